/*
 * Holds a TV splash screen reference for the static launch step.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

/**
 * Runs GalmeroSplashScreenTV.launchMainActivity, the same step TvSplashClickListener takes on click.
 */
final class TvSplashRunnable implements Runnable {
    /**
     * Set once in the constructor and passed unchanged on every run.
     */
    private GalmeroSplashScreenTV splashScreen;

    TvSplashRunnable(GalmeroSplashScreenTV galmeroSplashScreenTV) {
        this.splashScreen = galmeroSplashScreenTV;
    }

    public final void run() {
        GalmeroSplashScreenTV.launchMainActivity(this.splashScreen);
    }
}
