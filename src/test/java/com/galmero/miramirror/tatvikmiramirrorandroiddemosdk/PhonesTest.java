/*
 * Robolectric tests for how MainActivity handles phones: joining and leaving, drawer rows and
 * header, preview tiles and their gestures, audio selection and volume, playback icons, the
 * floating button's auto-hide, pause and resume, and Wi-Fi P2P events. Library callbacks are
 * called directly on main.sdk, and their effects on the UI are checked after settle or idle has
 * run the main looper. MainActivity.clients is static and holds one entry besides the phones, so a
 * size of 1 means no phone is left.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import static com.galmero.miramirror.tatvikmiramirrorandroiddemosdk.Receiver.idle;
import static com.galmero.miramirror.tatvikmiramirrorandroiddemosdk.Receiver.join;
import static com.galmero.miramirror.tatvikmiramirrorandroiddemosdk.Receiver.resId;
import static com.galmero.miramirror.tatvikmiramirrorandroiddemosdk.Receiver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhonesTest {

    /**
     * Position 0 is the header, and phone rows follow in join order.
     */
    private static NavViewHolder row(MainActivity main, int position) {
        return (NavViewHolder) main.drawerList.findViewHolderForAdapterPosition(position);
    }

    /**
     * Builds a single-pointer event whose down time equals its event time, dispatches it to the
     * view and recycles it.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void phoneJoinAddsRowAndTileSelectsItForAudioAndClosesTheDrawer() {
        MainActivity main = Receiver.start();
        // The drawer is opened first to show that a join closes it.
        main.drawerLayout.openDrawer(GravityCompat.START);
        settle(main, 500);
        VideoSlot phone = join(main, 1, "02:00:00:00:00:01", "Phone One");
        settle(main, 500);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(2, main.drawerList.getAdapter().getItemCount());
        assertEquals("Phone One", row(main, 1).deviceName.getText().toString());
        assertEquals("02:00:00:00:00:01", row(main, 1).connectionId.getText().toString());
        assertTrue(phone.selected);
        // one phone fills the 320 x 470 screen's tile, 314 wide
        assertEquals(314, phone.textureView.getLayoutParams().width);
        assertEquals(View.VISIBLE, phone.textureView.getVisibility());
        assertEquals(View.VISIBLE, phone.label.getVisibility());
        // Only the first phone is selected on joining; later phones are not.
        VideoSlot second = join(main, 2, "02:00:00:00:00:02", "Phone Two");
        assertFalse(second.selected);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        // The button hides 10 s after the last touch, and 10100 ms of idle passes that mark.
        settle(main, 10100);
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void phoneLeavesByDropByDrawerEjectAndByDialogEject() {
        MainActivity main = Receiver.start();
        VideoSlot one = join(main, 1, "02:00:00:00:00:01", "Phone One");
        VideoSlot two = join(main, 2, "02:00:00:00:00:02", "Phone Two");
        join(main, 3, "02:00:00:00:00:03", "Phone Three");
        // Keeps the first tile's view, because the drop frees it and a later join must reuse it.
        View freedTile = one.textureView;

        // A drop takes the phone out of clients (4 to 3) and out of the drawer, zeroes its tile
        // width, hides its label and passes the selection to Phone Two.
        main.sdk.CBClientDrop(1);
        settle(main, 100);
        assertEquals(3, MainActivity.clients.size());
        assertEquals(0, freedTile.getLayoutParams().width);
        assertEquals(View.INVISIBLE, one.label.getVisibility());
        assertTrue(two.selected);
        assertEquals(3, main.drawerList.getAdapter().getItemCount());

        // Ejecting Phone Two from its row moves Phone Three up to row 1.
        row(main, 1).ejectButton.performClick();
        settle(main, 100);
        assertEquals(2, MainActivity.clients.size());
        assertEquals("Phone Three", row(main, 1).deviceName.getText().toString());

        // The next join gets the tile view that the drop freed.
        VideoSlot again = join(main, 4, "02:00:00:00:00:04", "Phone Four");
        assertSame(freedTile, again.textureView);

        PreviewLayout preview = main.previewContainer;
        // Ejects the phone at clients index 1 twice through the options dialog; each time the next
        // phone has moved into that index, and once no phone is left the drawer opens.
        for (int index = 0; index < 2; index++) {
            PreviewLayout.showOptionsDialog(preview, preview.views.indexOf(((VideoSlot) MainActivity.clients.get(1)).textureView));
            Receiver.latestDialog().findViewById(R.id.table_row1_bt_eject).performClick();
            settle(main, 600);
        }
        assertEquals(1, MainActivity.clients.size());
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void audioSelectionFollowsTheRowSpeakerAndTheDialogAudioButton() {
        MainActivity main = Receiver.start();
        VideoSlot one = join(main, 1, "02:00:00:00:00:01", "Phone One");
        VideoSlot two = join(main, 2, "02:00:00:00:00:02", "Phone Two");
        settle(main, 100);
        // The second row's speaker moves the selection to that phone and swaps the two icons.
        row(main, 2).audioIcon.performClick();
        settle(main, 100);
        assertFalse(one.selected);
        assertTrue(two.selected);
        assertEquals(R.drawable.ic_volume_off_white_36dp, resId(row(main, 1).audioIcon.getDrawable()));
        assertEquals(R.drawable.ic_volume_up_white_36dp, resId(row(main, 2).audioIcon.getDrawable()));

        PreviewLayout preview = main.previewContainer;
        // The options dialog for Phone One carries its name, and its audio button selects that
        // phone.
        PreviewLayout.showOptionsDialog(preview, preview.views.indexOf(one.textureView));
        Dialog options = Receiver.latestDialog();
        assertEquals("Phone One", ((TextView) options.findViewById(R.id.dialog_title_B)).getText().toString());
        options.findViewById(R.id.table_row2_bt_audio).performClick();
        settle(main, 100);
        assertTrue(one.selected);
        assertFalse(two.selected);
        assertEquals(R.drawable.ic_volume_up_white_36dp, resId(row(main, 1).audioIcon.getDrawable()));

        // the selected row's speaker deselects it: none is selected then
        row(main, 1).audioIcon.performClick();
        assertFalse(one.selected);
        assertFalse(two.selected);
    }

    @Test
    public void volumeFollowsTheSelectedPhoneOnLibraryScales() {
        MainActivity main = Receiver.start();
        join(main, 1, "02:00:00:00:00:01", "Phone One");
        join(main, 2, "02:00:00:00:00:02", "Phone Two");
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Library volume is set on a 0 to 31 scale and read on 0 to 30, mapped onto the music
        // stream's maximum. If the maximum were 15, 20 * 15 / 31 would truncate to 9, which reads
        // back as 9 * 30 / 15 = 18.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        main.sdk.CBVolumeLevel(1, 20f);
        assertEquals((int) (20f * max / 31f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((float) (audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 30 / max), main.sdk.CBGetVolumeLevel(1), 0f);
        // an unselected phone neither sets nor reads the volume
        main.sdk.CBVolumeLevel(2, 31f);
        assertEquals((int) (20f * max / 31f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Unselected and unknown ids both read 1.0.
        assertEquals(1.0f, main.sdk.CBGetVolumeLevel(2), 0f);
        assertEquals(1.0f, main.sdk.CBGetVolumeLevel(99), 0f);
        // At full stream volume the selected phone reads the top of its scale, 30.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        assertEquals(30f, main.sdk.CBGetVolumeLevel(1), 0f);
    }

    @Test
    public void playbackStateShowsLoadingPlayPauseHiddenAndTheCantPlayDialog() {
        MainActivity main = Receiver.start();
        VideoSlot phone = join(main, 1, "02:00:00:00:00:01", "Phone One");
        // Notify codes as checked here: 1 shows the loading animation, 2 the play icon, 3 the
        // pause icon with the animation hidden, 4 hides the icon and 13 opens the can't-play
        // dialog.
        main.sdk.CBNotify(1, 1);
        idle();
        assertEquals(View.VISIBLE, phone.previewView.getVisibility());
        assertEquals("loading_play.gif", phone.previewView.fileName);
        assertEquals(View.INVISIBLE, phone.playIcon.getVisibility());
        main.sdk.CBNotify(1, 2);
        idle();
        assertEquals(View.VISIBLE, phone.playIcon.getVisibility());
        assertEquals(android.R.drawable.ic_media_play, resId(phone.playIcon.getDrawable()));
        main.sdk.CBNotify(1, 3);
        idle();
        assertEquals(View.INVISIBLE, phone.previewView.getVisibility());
        assertEquals(android.R.drawable.ic_media_pause, resId(phone.playIcon.getDrawable()));
        main.sdk.CBNotify(1, 4);
        idle();
        assertEquals(View.INVISIBLE, phone.playIcon.getVisibility());
        main.sdk.CBNotify(1, 13);
        idle();
        Dialog dialog = Receiver.latestDialog();
        assertEquals("MiraMirror (Examplesoft)", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Notification: Can't Play This Video.", ((TextView) dialog.findViewById(R.id.dialog_password)).getText().toString());
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        assertFalse(dialog.isShowing());
        // playing (3), then paused (2), before any video frame
        main.sdk.CBNotify(1, 2);
        idle();
        assertEquals(android.R.drawable.ic_media_play, resId(phone.playIcon.getDrawable()));
    }

    @Test
    public void tileLabelShowsNameAndClockEverySecond() throws InterruptedException {
        MainActivity main = Receiver.start();
        VideoSlot phone = join(main, 1, "02:00:00:00:00:01", "Phone One");
        // The label is updated every second, so the test waits for the first bracketed clock:
        // name, two spaces, then HH:MM:SS.
        Receiver.await(() -> phone.label.getText().toString().contains("["));
        assertTrue(phone.label.getText().toString(), phone.label.getText().toString().matches("Phone One  \\[\\d\\d:\\d\\d:\\d\\d\\]"));
        // With both values set, the end shows first, 3725 s as 01:02:05, and then the start, 90.5
        // s truncated to 00:01:30.
        phone.startValue = 90.5;
        phone.endValue = 3725;
        Receiver.await(() -> phone.label.getText().toString().contains(" - "));
        assertEquals("Phone One  [01:02:05 - 00:01:30]", phone.label.getText().toString());
    }

    @Test
    public void drawerHeaderEditsTitleForInitAndFlipsBroadcastAndSecurity() {
        // The controller gives access to pause and resume, and the RecordingSdk lists the library
        // calls that follow.
        ActivityController<MainActivity> controller = Receiver.controller();
        MainActivity main = controller.get();
        Receiver.RecordingSdk sdk = Receiver.record(main);
        main.drawerLayout.openDrawer(GravityCompat.START);
        settle(main, 500);
        NavViewHolder header = row(main, 0);
        // The edit button focuses the title field and shows the soft keyboard.
        header.titleEditButton.performClick();
        settle(main, 150);
        assertTrue(header.titleEdit.isFocused());
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        header.titleEdit.setText("Living Room");
        // A pause and resume re-inits the library with the edited title.
        controller.pause().resume();
        assertTrue(sdk.calls.toString(), sdk.calls.contains("Init Living Room"));

        // Broadcast and security both start on, and each click flips the flag and its icon.
        header.broadcastButton.performClick();
        assertFalse(main.drawerAdapter.broadcastOn);
        assertEquals(R.drawable.radio_telescope_off, resId(header.broadcastButton.getDrawable()));
        header.broadcastButton.performClick();
        assertTrue(main.drawerAdapter.broadcastOn);
        assertEquals(R.drawable.radio_telescope_on, resId(header.broadcastButton.getDrawable()));
        header.securityButton.performClick();
        assertFalse(main.drawerAdapter.securityOn);
        assertEquals(R.drawable.security_locked, resId(header.securityButton.getDrawable()));
    }

    @Test
    public void tileGesturesRaiseDragPinchAndLongPress() {
        MainActivity main = Receiver.start();
        VideoSlot one = join(main, 1, "02:00:00:00:00:01", "Phone One");
        VideoSlot two = join(main, 2, "02:00:00:00:00:02", "Phone Two");
        settle(main, 100);
        PreviewLayout preview = main.previewContainer;
        long now = SystemClock.uptimeMillis();
        // The touch point is 20 px inside the second tile's top-left corner.
        float x = two.textureView.getX() + 20, y = two.textureView.getY() + 20;
        // the first touch ever only records its time; the next raises the touched tile
        touch(preview, MotionEvent.ACTION_DOWN, x, y, now);
        touch(preview, MotionEvent.ACTION_UP, x, y, now + 10);
        touch(preview, MotionEvent.ACTION_DOWN, x, y, now + 20);
        // The raised tile becomes activeIndex with a z of 100, while the other tile stays at 0.
        assertEquals(preview.views.indexOf(two.textureView), preview.activeIndex);
        assertEquals(100f, two.textureView.getZ(), 0f);
        assertEquals(0f, one.textureView.getZ(), 0f);
        // Five moves of 10 by 8 px drag the raised tile by 50 by 40, and its label and preview
        // view follow its x.
        float startX = two.textureView.getX(), startY = two.textureView.getY();
        for (int step = 1; step <= 5; step++)
            touch(preview, MotionEvent.ACTION_MOVE, x + 10 * step, y + 8 * step, now + 20 + step * 10);
        touch(preview, MotionEvent.ACTION_UP, x + 50, y + 40, now + 80);
        assertEquals(startX + 50, two.textureView.getX(), 1f);
        assertEquals(startY + 40, two.textureView.getY(), 1f);
        assertEquals(two.textureView.getX(), two.label.getX(), 0f);
        assertEquals(two.textureView.getX(), two.previewView.getX(), 0f);

        settle(main, 100);
        // Width before the pinch; a total scale of 1.5 must set the layout width to width * 1.5,
        // within 2 px.
        int width = two.textureView.getWidth();
        float cx = two.textureView.getX() + width / 2f, cy = two.textureView.getY() + two.textureView.getHeight() / 2f;
        now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(pinch(now, now, MotionEvent.ACTION_DOWN, 1, cx, cy, 100));
        preview.dispatchTouchEvent(pinch(now, now + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 100));
        // the detector begins on the first spread and scales by the next: 300 / 200, then 450 / 300
        preview.dispatchTouchEvent(pinch(now, now + 20, MotionEvent.ACTION_MOVE, 2, cx, cy, 150));
        preview.dispatchTouchEvent(pinch(now, now + 30, MotionEvent.ACTION_MOVE, 2, cx, cy, 225));
        preview.dispatchTouchEvent(pinch(now, now + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 225));
        preview.dispatchTouchEvent(pinch(now, now + 50, MotionEvent.ACTION_UP, 1, cx, cy, 225));
        assertEquals((int) (width * 1.5f), two.textureView.getLayoutParams().width, 2);

        // Holding a finger down past the long-press and tap timeouts opens the options dialog for
        // the tile under it. The speaker shows off because Phone Two is not selected.
        now = SystemClock.uptimeMillis();
        touch(preview, MotionEvent.ACTION_DOWN, cx, cy, now);
        settle(main, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
        Dialog options = Receiver.latestDialog();
        assertTrue(options.isShowing());
        assertEquals("Phone Two", ((TextView) options.findViewById(R.id.dialog_title_B)).getText().toString());
        assertEquals(R.drawable.ic_volume_off_white_36dp, resId(((android.widget.ImageButton) options.findViewById(R.id.table_row2_bt_audio)).getDrawable()));
    }

    /**
     * Builds a multi-touch event with pointer 0 at half to the left of the centre and pointer 1 at
     * half to the right, so the span is 2 * half. Precision is 1 and the other trailing fields are
     * 0.
     */
    private static MotionEvent pinch(long down, long time, int action, int pointers, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -half : half);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void fabOpensDrawerHidesTenSecondsAfterLastTouchAndWindowEventsCloseAndRelay() {
        ActivityController<MainActivity> controller = Receiver.controller();
        MainActivity main = controller.get();
        View fab = main.findViewById(R.id.fab);
        // The floating button opens the drawer, and losing window focus closes it.
        fab.performClick();
        settle(main, 500);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.onWindowFocusChanged(false);
        settle(main, 500);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        VideoSlot phone = join(main, 1, "02:00:00:00:00:01", "Phone One");
        // The touch at 9 s restarts the 10 s hide timer, so the button still shows at 18 s and is
        // gone by 19.5 s.
        settle(main, 9000);
        long now = SystemClock.uptimeMillis();
        touch(main.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 5, 5, now);
        touch(main.getWindow().getDecorView(), MotionEvent.ACTION_UP, 5, 5, now);
        settle(main, 9000);
        assertEquals(View.VISIBLE, fab.getVisibility());
        settle(main, 1500);
        assertEquals(View.GONE, fab.getVisibility());

        assertEquals(314, phone.textureView.getLayoutParams().width);
        // Turning to landscape shows the button again and lays the single tile out at the wider
        // 464 px.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
        idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(464, phone.textureView.getLayoutParams().width);
    }

    @Test
    public void pauseClosesLibraryAndRemovesEveryPhoneAndResumeInitsAgain() {
        ActivityController<MainActivity> controller = Receiver.controller();
        MainActivity main = controller.get();
        Receiver.RecordingSdk sdk = Receiver.record(main);
        join(main, 1, "02:00:00:00:00:01", "Phone One");
        join(main, 2, "02:00:00:00:00:02", "Phone Two");
        // Pause makes only the Close call and removes both phones; resume then calls Init with the
        // device model as title.
        controller.pause();
        idle();
        assertEquals("[Close]", sdk.calls.toString());
        assertEquals(1, MainActivity.clients.size());
        controller.resume();
        assertEquals("[Close, Init " + android.os.Build.MODEL + "]", sdk.calls.toString());
    }

    @Test
    public void wifiP2pBroadcastsConnectionInfoAndGroupClientsReachTheLibrary() {
        MainActivity main = Receiver.start();
        Receiver.RecordingSdk sdk = Receiver.record(main);
        // The sdk receiver's filter holds exactly these two P2P actions, so the peers-changed
        // broadcast sent below is never recorded.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == main.sdk) {
                assertTrue(wrapper.intentFilter.hasAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION));
                assertTrue(wrapper.intentFilter.hasAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
                assertEquals(2, wrapper.intentFilter.countActions());
            }
        }
        main.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION));
        main.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        main.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
        idle();
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        // Connection info is recorded as Info, and group info as one Device entry per client in
        // group order; a null group adds nothing.
        sdk.onConnectionInfoAvailable(info);
        WifiP2pGroup group = new WifiP2pGroup();
        for (String address : new String[] {"02:00:00:00:00:0b", "02:00:00:00:00:0a"}) {
            WifiP2pDevice device = new WifiP2pDevice();
            device.deviceAddress = address;
            ReflectionHelpers.callInstanceMethod(group, "addClient", ReflectionHelpers.ClassParameter.from(WifiP2pDevice.class, device));
        }
        sdk.onGroupInfoAvailable(group);
        sdk.onGroupInfoAvailable(null);
        assertEquals("[Broadcast " + WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION + ", Broadcast " + WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION
                + ", Info true, Device 02:00:00:00:00:0b, Device 02:00:00:00:00:0a]", sdk.calls.toString());
    }
}
