/*
 * TV splash screen with no logo animation: it opens MainActivity after a 2000 ms delay or on a tap
 * through TvSplashClickListener. A second handler runs LoadingAnimator 250 ms after each resume,
 * and loadText is package-visible. onPause cancels both pending runnables and onResume posts them
 * again, so both delays restart from zero each time.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class GalmeroSplashScreenTV extends Activity
{
    TextView loadText;
    private Runnable hideRunnable;
    private Handler handler;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash_screen);

        loadText = (TextView)findViewById(R.id.splash_load_text);
        handler = new Handler();

        hideRunnable = new TvSplashRunnable(this);

        timerHandler = new Handler();
        timerRunnable = new LoadingAnimator(this);

        View contentView = findViewById(android.R.id.content);
        contentView.setOnClickListener(new TvSplashClickListener(this));
    }

    Handler timerHandler;
    Runnable timerRunnable;
    /**
     * Delay in milliseconds before LoadingAnimator first runs after each resume.
     */
    private final long loadDelay = 250;

    @Override
    protected void onResume(){
        super.onResume();
        handler.postDelayed(hideRunnable, 2000);
        timerHandler.postDelayed(timerRunnable, loadDelay);
    }

    @Override
    protected void onPause(){
        super.onPause();
        handler.removeCallbacks(hideRunnable);
        timerHandler.removeCallbacks(timerRunnable);
    }

    static void launchMainActivity(GalmeroSplashScreenTV tv)
    {
        tv.startActivity(new Intent(tv, MainActivity.class));
        // finish drops the splash from the back stack, so Back from MainActivity does not come
        // back here.
        tv.finish();
    }
}
