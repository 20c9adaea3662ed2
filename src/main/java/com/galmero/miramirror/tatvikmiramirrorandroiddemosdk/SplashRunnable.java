package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

/**
 * Runs the splash screen's access$000 step, the same one a click triggers.
 */
final class SplashRunnable implements Runnable {
    private GalmeroSplashScreen splashScreen;

    SplashRunnable(GalmeroSplashScreen galmeroSplashScreen) {
        this.splashScreen = galmeroSplashScreen;
    }

    public final void run() {
        GalmeroSplashScreen.access$000(this.splashScreen);
    }
}
