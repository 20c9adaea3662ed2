/*
 * Mutable width and height that GifView.fitSize adjusts in place for its caller.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

final class SizeHolder {
    int height;
    int width;
}
