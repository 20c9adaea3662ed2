package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

/**
 * Tapping the TV splash runs the same access$300 step as TvSplashRunnable.
 */
final class TvSplashClickListener implements View.OnClickListener {
    private GalmeroSplashScreenTV splashScreen;

    TvSplashClickListener(GalmeroSplashScreenTV galmeroSplashScreenTV) {
        this.splashScreen = galmeroSplashScreenTV;
    }

    public final void onClick(View view) {
        GalmeroSplashScreenTV.access$300(this.splashScreen);
    }
}
