/*
 * Mutable rectangle of position and size, all zero at construction and filled in by callers; the
 * activity reference is only stored.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

final class DisplayBounds
{
    public  int                 x;
    public  int                 y;
    public  int                 width;
    public  int                 height;

    private MainActivity        activity;

    DisplayBounds(MainActivity activity) {
        this.activity = activity;
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }
}
