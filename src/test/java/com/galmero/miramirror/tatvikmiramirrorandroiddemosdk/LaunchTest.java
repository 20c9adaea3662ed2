/*
 * Robolectric tests for start-up: both splash screens, the first MainActivity launch and library
 * init, the demo-limit dialog and the rate-app prompt. Time moves only when pass, settle or idle
 * runs the paused main looper, so delayed posts fire at exact points. The rating counters live in
 * the "apprater" SharedPreferences; launchedBefore seeds them and each Receiver.start moves them
 * on. Every test relies on the shared Receiver helpers start, settle, idle and latestDialog.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import static com.galmero.miramirror.tatvikmiramirrorandroiddemosdk.Receiver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Runs every task on the main looper that falls due within the given milliseconds; the splash
     * timers fire only through this.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Checks the hand-off both splash screens make on timeout or tap: a started MainActivity and
     * the splash itself finishing.
     */
    private static void assertOpensReceiver(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneSplashAnimatesThenOpensReceiverAfterFourSecondsOrATap() {
        GalmeroSplashScreen splash = Robolectric.buildActivity(GalmeroSplashScreen.class).create().start().resume().get();
        assertNotNull(splash.splashLogo.getAnimation());
        splash.splashLogo.clearAnimation();
        // 3900 ms is just short of the four-second mark and 4100 ms is just past it, so the
        // receiver has to start between the two checks.
        pass(3900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        pass(200);
        assertOpensReceiver(splash);

        // A fresh instance tests the tap path, where a click on the content view starts the
        // receiver with no time passing.
        GalmeroSplashScreen tapped = Robolectric.buildActivity(GalmeroSplashScreen.class).create().start().resume().get();
        tapped.findViewById(android.R.id.content).performClick();
        assertOpensReceiver(tapped);
    }

    @Test
    public void tvSplashCyclesLoadingTextThenOpensReceiverAfterTwoSecondsOrATap() {
        GalmeroSplashScreenTV tv = Robolectric.buildActivity(GalmeroSplashScreenTV.class).create().start().resume().get();
        // Each 250 ms tick adds a dot up to three and then drops back to none, so the fifth tick
        // shows one dot again.
        String[] expected = {"Loading.", "Loading..", "Loading...", "Loading", "Loading."};
        for (String text : expected) {
            pass(250);
            assertEquals(text, tv.loadText.getText().toString());
        }
        // The five ticks used 1250 ms, and 800 ms more goes past the two-second mark.
        assertNull(shadowOf(tv).getNextStartedActivity());
        pass(800);
        assertOpensReceiver(tv);

        GalmeroSplashScreenTV tapped = Robolectric.buildActivity(GalmeroSplashScreenTV.class).create().start().resume().get();
        tapped.findViewById(android.R.id.content).performClick();
        assertOpensReceiver(tapped);
    }

    @Test
    public void receiverStartBuildsDrawerHiddenSlotsFabAndInitsTheLibrary() {
        // settle gives the drawer list 100 ms so that the header view holder can be found at
        // position 0.
        MainActivity main = Receiver.start();
        Receiver.settle(main, 100);
        RecyclerView.ViewHolder header = main.drawerList.findViewHolderForAdapterPosition(0);
        // The header title defaults to the device model.
        assertEquals(android.os.Build.MODEL, ((NavViewHolder) header).titleEdit.getText().toString());
        // Four tile slots exist before any phone joins, and every slot's label starts hidden.
        assertEquals(4, main.previewContainer.views.size());
        for (Object label : main.previewContainer.textViews)
            assertEquals(View.INVISIBLE, ((View) label).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        boolean registered = false;
        // The sdk object itself must be one of the registered broadcast receivers; the flag ORs
        // the result over every registration.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            registered |= wrapper.broadcastReceiver == main.sdk;
        assertTrue(registered);
        // A successful Init reports the demo limit, as the library does at every start.
        TextView message = Receiver.latestDialog().findViewById(R.id.dialog_password);
        assertEquals("Demo Limit Reached!!\nApplication Is Exiting!", message.getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void emptyDeviceModelIsRefusedByInitSoTheReceiverShowsInternalErrorAndFinishes() {
        // The empty model is the only difference from a normal start, so the toast and the finish
        // both come from it.
        ShadowBuild.setModel("");
        MainActivity main = Receiver.start();
        assertEquals("Internal Error", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void demoLimitDialogOkClosesTheApp() {
        MainActivity main = Receiver.start();
        Dialog dialog = Receiver.latestDialog();
        // The demo dialog hides its install button, and OK ends the activity; idle lets the
        // dismissal run before the checks.
        assertEquals("MiraMirror (Galmero)", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.install_pro_btn).getVisibility());
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    /**
     * Preferences file the rating prompt reads and writes; mode 0 is private.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    /**
     * Seeds the counters as if the app had launched the given number of times with the first
     * launch daysAgo days back, in milliseconds (4 days is 345,600,000 ms). commit writes them
     * before the next start reads them.
     */
    private static void launchedBefore(long launches, long daysAgo) {
        prefs().edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * 24 * 60 * 60 * 1000).commit();
    }

    /** Starts the receiver once more and returns the rating dialog that this launch showed, or null. */
    private static Dialog launchRatingDialog() {
        // Only dialogs shown after this index belong to this launch, and the rating dialog is the
        // one with a rate button.
        int before = ShadowDialog.getShownDialogs().size();
        Receiver.start();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
            if (dialog.findViewById(R.id.dialog_rate_btn) != null)
                return dialog;
        return null;
    }

    @Test
    public void ratingPromptOffersRateLaterAndNever() {
        // Six launches four days back make this start the seventh and past the three-day wait, so
        // the prompt shows.
        launchedBefore(6, 4);
        Dialog rating = launchRatingDialog();
        assertNotNull(rating);
        rating.findViewById(R.id.dialog_rate_btn).performClick();
        // Rate opens the store page for this package and dismisses the prompt.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.galmero.miramirror.tatvikmiramirrorandroiddemosdk"), market.getData());
        assertFalse(rating.isShowing());

        // Neither rate nor later stops the prompt: each following start shows it again.
        rating = launchRatingDialog();
        rating.findViewById(R.id.dialog_later_btn).performClick();
        assertFalse(rating.isShowing());

        rating = launchRatingDialog();
        rating.findViewById(R.id.dialog_never_btn).performClick();
        assertFalse(rating.isShowing());
        // Never sets the flag, and after that a start neither prompts nor counts the launch.
        assertTrue(prefs().getBoolean("dontshowagain", false));
        long launches = prefs().getLong("launch_count", 0);
        assertNull(launchRatingDialog());
        assertEquals(launches, prefs().getLong("launch_count", 0));
    }

    @Test
    public void ratingPromptWaitsForSevenLaunchesAndThreeDays() {
        // On a fresh install the first six starts count up without a prompt.
        for (int launch = 1; launch <= 6; launch++)
            assertNull(launchRatingDialog());
        assertEquals(6, prefs().getLong("launch_count", 0));
        // the seventh launch on the day of the first
        assertNull(launchRatingDialog());
        // Six launches two days back: the seventh start is counted, but the wait is not over.
        launchedBefore(6, 2);
        assertNull(launchRatingDialog());
        // Five launches three days back make this start only the sixth, with no prompt. The count
        // is then six, so the next start is the seventh and prompts.
        launchedBefore(5, 3);
        assertNull(launchRatingDialog());
        assertNotNull(launchRatingDialog());
    }
}
