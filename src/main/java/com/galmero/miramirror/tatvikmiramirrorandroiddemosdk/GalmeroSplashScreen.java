/*
 * Phone splash screen that animates the logo and then opens MainActivity. onCreate sets up a
 * fullscreen, screen-on window and starts a grow-then-shrink scale animation; onResume schedules
 * SplashRunnable to run after 4000 ms, the length of the animation, and onPause cancels it.
 * Tapping anywhere on the content goes to SplashClickListener instead. launchMainActivity starts
 * the main screen and finishes this one.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class GalmeroSplashScreen extends AppCompatActivity
{
    ImageView splashLogo;
    private Runnable hideRunnable;
    private Handler handler;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView (R.layout.activity_splash_screen);
        splashLogo = (ImageView) findViewById (R.id.splash_galmero_logo);

        // Both scales pivot on the view's centre: the first grows the logo from 0 to 1.25 over
        // 2000 ms, and the second, starting at 2000 ms, shrinks it from 1.25 to 0.75 over another
        // 2000 ms, so the set spans 4000 ms.
        ScaleAnimation scaleUpAnimation = new ScaleAnimation(0.0f, 1.25f, 0.0f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnimation.setDuration(2000);

        ScaleAnimation scaleDownAnimation = new ScaleAnimation(1.25f, 0.75f, 1.25f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDownAnimation.setStartOffset(2000);
        scaleDownAnimation.setDuration(2000);

        AnimationSet animSet = new AnimationSet(true);
        // Passing true to the set's constructor makes both child animations use this linear
        // interpolator.
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addAnimation(scaleUpAnimation);
        animSet.addAnimation(scaleDownAnimation);

        splashLogo.startAnimation(animSet);

        handler = new Handler();
        hideRunnable = new SplashRunnable(this);
        View contentView = findViewById(android.R.id.content);        contentView.setOnClickListener(new SplashClickListener(this));
    }

    @Override
    public void onResume(){
        super.onResume();

        // Posted on every resume and removed on every pause, so the 4000 ms wait restarts in full
        // when the screen comes back.
        handler.postDelayed(hideRunnable, 4000);
    }

    @Override
    public void onPause(){
        super.onPause();

        handler.removeCallbacks(hideRunnable);

        // Only onCreate starts the animation, so after a pause the logo is not animated again.
        splashLogo.setAnimation(null);
        splashLogo.clearAnimation();
    }

    static void launchMainActivity(GalmeroSplashScreen screen)
    {
        screen.startActivity(new Intent(screen, MainActivity.class));
        screen.splashLogo.setAnimation(null);
        screen.splashLogo.clearAnimation();
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        screen.finish();
    }
}
