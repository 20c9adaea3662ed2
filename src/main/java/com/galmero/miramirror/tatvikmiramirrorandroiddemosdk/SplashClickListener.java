package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

/**
 * Tapping the splash runs the same launchMainActivity step as SplashRunnable.
 */
final class SplashClickListener implements View.OnClickListener {
    private GalmeroSplashScreen splashScreen;

    SplashClickListener(GalmeroSplashScreen galmeroSplashScreen) {
        this.splashScreen = galmeroSplashScreen;
    }

    public final void onClick(View view) {
        GalmeroSplashScreen.launchMainActivity(this.splashScreen);
    }
}
