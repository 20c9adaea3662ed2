/*
 * Drawer toggle that refreshes the activity's drawer list each time the drawer finishes opening or
 * closing, then lets the base class update its own indicator state.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class DrawerToggleListener extends ActionBarDrawerToggle
{
    private MainActivity activity;

    DrawerToggleListener(MainActivity        mainActivity,
                         Activity            activity,
                         DrawerLayout        dl,
                         Toolbar             toolBar,
                         final int           openres,
                         final int           closeres) {

        // The base class receives the second activity argument and fixed open and close strings;
        // the MainActivity argument is kept separately for its adapter and list.
        super(activity, dl, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.activity = mainActivity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {

        // notifyDataSetChanged makes the adapter rebind its rows and invalidate forces a redraw,
        // so entries changed while the drawer moved show current data.
        activity.drawerAdapter.notifyDataSetChanged();
        activity.drawerList.invalidate();
        super.onDrawerOpened(drawerView);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {

        activity.drawerAdapter.notifyDataSetChanged();
        activity.drawerList.invalidate();
        super.onDrawerClosed(drawerView);
    }
}
