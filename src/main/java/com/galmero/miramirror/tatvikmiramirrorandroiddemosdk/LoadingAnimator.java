/*
 * Animates the splash screen's loading text with zero to three trailing dots, then re-posts the
 * splash screen's timerRunnable on its handler.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

final class LoadingAnimator implements Runnable {
    private int index = 0;
    private GalmeroSplashScreenTV splashScreen;

    LoadingAnimator(GalmeroSplashScreenTV galmeroSplashScreenTV) {
        this.splashScreen = galmeroSplashScreenTV;
    }

    public final void run() {
        // The index advances before the text is shown, so the first run shows "Loading." and the
        // count of dots cycles 1, 2, 3, 0.
        this.index = (this.index + 1) % 4;
        switch (this.index) {
            case 0:
                this.splashScreen.loadText.setText("Loading");
                break;
            case 1:
                this.splashScreen.loadText.setText("Loading.");
                break;
            case 2:
                this.splashScreen.loadText.setText("Loading..");
                break;
            case 3:
                this.splashScreen.loadText.setText("Loading...");
                break;
        }
        // Re-posts timerRunnable 250 ms later, so the dots advance four times a second for as long
        // as the posting continues.
        this.splashScreen.timerHandler.postDelayed(this.splashScreen.timerRunnable, 250);
    }
}
