/*
 * Shared helpers that start MainActivity under Robolectric, act on it through its SDK callbacks
 * and drain the main looper so that tests read state only after posted UI work has run. A test
 * builds the activity with controller() or start(). It may then put a RecordingSdk in place with
 * record(), simulate phones with join(), and find their slots with slot(). Because slot() searches
 * the static MainActivity.clients, it sees whatever that list holds at the time, not just one
 * activity's phones. settle() and await() advance the looper's clock for animations and for work
 * posted from other threads.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the receiver started through Robolectric, and the looper and drawer settled. */
final class Receiver {

    /** The SDK with the library's entries recorded on their way in; each still calls the library. */
    static final class RecordingSdk extends GalmeroMiraMirrorSDK {
        /**
         * Synchronized so that entries added from several threads are not lost and can be read
         * while a test checks them.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        RecordingSdk(MainActivity activity) {
            super(activity);
        }

        @Override
        public int Init(MainActivity activity, String name) {
            // The entry is added before delegating, so a call shows up in the list even if the
            // library call after it throws.
            calls.add("Init " + name);
            return super.Init(activity, name);
        }

        @Override
        public int Close() {
            calls.add("Close");
            return super.Close();
        }

        @Override
        public int AudioFrameComplete(long id, long timestamp) {
            calls.add("Audio " + id + " " + timestamp);
            return super.AudioFrameComplete(id, timestamp);
        }

        @Override
        public int VideoFrameComplete(long id, long timestamp) {
            calls.add("Video " + id + " " + timestamp);
            return super.VideoFrameComplete(id, timestamp);
        }

        @Override
        public void onBoradCastReceive(Context context, Intent intent) {
            calls.add("Broadcast " + intent.getAction());
            super.onBoradCastReceive(context, intent);
        }

        @Override
        public void onConInfoAvailable(WifiP2pInfo info) {
            calls.add("Info " + info.groupFormed);
            super.onConInfoAvailable(info);
        }

        @Override
        public void onDeviceAvailable(WifiP2pDevice[] devices) {
            // Adds one entry per device, so an empty array records nothing but is still passed on.
            for (WifiP2pDevice device : devices)
                calls.add("Device " + device.deviceAddress);
            super.onDeviceAvailable(devices);
        }

        /**
         * Matches a whole entry exactly, so the argument must use the format built above, e.g.
         * "Video 1 2000".
         */
        boolean saw(String call) {
            return calls.contains(call);
        }
    }

    static ActivityController<MainActivity> controller() {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // whatever those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static MainActivity start() {
        return controller().get();
    }

    /** Started, with the SDK swapped for a recording one before any phone joins. */
    static RecordingSdk record(MainActivity main) {
        // Must run before join(), which calls through main.sdk; callbacks made before the swap are
        // not recorded.
        RecordingSdk sdk = new RecordingSdk(main);
        main.sdk = sdk;
        return sdk;
    }

    static VideoSlot join(MainActivity main, long id, String address, String name) {
        // Goes through the SDK's join callback, as the library would, instead of building a slot
        // directly.
        main.sdk.CBClientJoin(id, address, name);
        // Drains the looper so that the slot the callback posts is in the client list before
        // slot() looks for it.
        idle();
        return slot(id);
    }

    static VideoSlot slot(long id) {
        // Linear search of the shared static list where the first slot with a matching clientId
        // wins; it returns null when no slot has that id.
        for (Object client : MainActivity.clients)
            if (((VideoSlot) client).clientId == id)
                return (VideoSlot) client;
        return null;
    }

    static void idle() {
        // Runs everything already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run; the drawer's animation settles as a drawn window would scroll it. */
    static void settle(MainActivity main, long millis) {
        DrawerLayout drawer = main.drawerLayout;
        // Advances in 50 ms steps, so a time that is not a multiple of 50 rounds up (120 gives
        // three steps) and 0 gives none.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Without a call after each step the drawer's scroller would not advance, because
            // nothing draws the window in these tests.
            drawer.computeScroll();
        }
        idle();
    }

    static int resId(Drawable drawable) {
        // The resource a drawable came from, so tests can check which icon is shown.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits on another thread's work, letting the main looper run what it posts. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, which is about 10 seconds; it returns quietly if
        // the condition never holds, so the caller must assert it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // A last drain runs anything posted after the final check.
        idle();
    }

    private Receiver() {
    }
}
