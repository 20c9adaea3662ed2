/*
 * Drives the start sequence by hand, moving the main looper's clock itself, and saves the window
 * of each stage as a PNG through picture(). The receiver dialog's title and password text are
 * printed to the console. Each stage depends on the one before: the splash's started intent opens
 * the receiver, and the receiver's SDK receives the phone join.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here: the launcher splash screen, then the receiver
 * that it opens, then one phone joining as the native library reports it. Run it with
 * mvn -q test -Dtest=StartApp; the pictures go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The activity is not made visible yet, so its animation can be cleared before the first
        // draw.
        ActivityController<GalmeroSplashScreen> splash =
                Robolectric.buildActivity(GalmeroSplashScreen.class).create().start().resume();
        // Clearing the logo's animation draws it in a fixed state rather than at whatever point
        // the animation has reached.
        splash.get().splashLogo.clearAnimation();
        // visible() attaches and lays out the window, so the decor view has a size to draw into.
        splash.visible();
        picture(splash.get(), "1-splash.png");
        // Four seconds of looper time let the splash run its delayed start, and the intent it
        // fired is then taken from the shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();

        // Building the receiver from that intent passes on whatever the splash put into it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one the receiver showed during setup; its text views are found
        // by id.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println(((TextView) dialog.findViewById(R.id.dialog_title)).getText());
        System.out.println(((TextView) dialog.findViewById(R.id.dialog_password)).getText());
        picture(main, "2-receiver.png");

        main.sdk.CBClientJoin(1, "02:00:00:00:00:01", "Phone One");
        shadowOf(Looper.getMainLooper()).idle();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        // Twenty 50 ms steps run one second of the drawer animation; computeScroll after each step
        // moves the drawer, since nothing else draws the window here.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        picture(main, "3-phone-joined.png");
    }

    private static void picture(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, so the activity must already be visible; a
        // zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        // mkdirs() does nothing when the directory already exists, so repeated runs overwrite the
        // same files.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getPath());
    }
}
