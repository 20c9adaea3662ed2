package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

/**
 * Runs the splash screen's launchMainActivity step, the same one a click triggers.
 */
final class SplashRunnable implements Runnable {
    private GalmeroSplashScreen splashScreen;

    SplashRunnable(GalmeroSplashScreen galmeroSplashScreen) {
        this.splashScreen = galmeroSplashScreen;
    }

    public final void run() {
        GalmeroSplashScreen.launchMainActivity(this.splashScreen);
    }
}
