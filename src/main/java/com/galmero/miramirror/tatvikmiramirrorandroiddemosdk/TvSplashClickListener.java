package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

/**
 * Tapping the TV splash runs the same launchMainActivity step as TvSplashRunnable.
 */
final class TvSplashClickListener implements View.OnClickListener {
    private GalmeroSplashScreenTV splashScreen;

    TvSplashClickListener(GalmeroSplashScreenTV galmeroSplashScreenTV) {
        this.splashScreen = galmeroSplashScreenTV;
    }

    public final void onClick(View view) {
        GalmeroSplashScreenTV.launchMainActivity(this.splashScreen);
    }
}
