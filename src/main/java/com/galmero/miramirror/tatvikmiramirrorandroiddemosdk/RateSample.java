/*
 * Mutable two-field record of a count and a float, with package-private access.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

public final class RateSample
{
    int count;
    float z;
}
