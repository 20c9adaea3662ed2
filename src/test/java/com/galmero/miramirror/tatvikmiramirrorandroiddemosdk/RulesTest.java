/*
 * Robolectric tests that pin the receiver's rules: tile layouts for one to four phones in both
 * orientations, aspect fitting, pinch and drag limits, the video clock's anchoring, the tile
 * border, the label clock and selection on rejoin and removal. Each test starts a fresh
 * MainActivity through Receiver and drives it through the SDK callbacks that the native library
 * would call, draining the looper before each assertion.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import static com.galmero.miramirror.tatvikmiramirrorandroiddemosdk.Receiver.idle;
import static com.galmero.miramirror.tatvikmiramirrorandroiddemosdk.Receiver.join;
import static com.galmero.miramirror.tatvikmiramirrorandroiddemosdk.Receiver.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Flattens the first count tiles into x, y, width, height quadruples so that a whole layout is
     * compared with one assertion; tiles past count are ignored.
     */
    private static int[] tiles(MainActivity main, int count) {
        int[] bounds = new int[count * 4];
        for (int i = 0; i < count; i++) {
            DisplayBounds tile = main.tiles[i];
            System.arraycopy(new int[] {tile.x, tile.y, tile.width, tile.height}, 0, bounds, i * 4, 4);
        }
        return bounds;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void tilesAreLaidOutForOneToFourPhonesInPortraitAndLandscape() {
        ActivityController<MainActivity> controller = Receiver.controller();
        MainActivity main = controller.get();
        // One row per phone count, each listing x, y, width, height for each tile in the order the
        // phones joined.
        int[][] portrait = {
            {0, 0, 354, 640},
            {2, 2, 354, 272, 2, 322, 354, 272},
            {2, 2, 132, 272, 224, 2, 132, 272, 2, 322, 352, 272},
            {2, 2, 132, 272, 224, 2, 132, 272, 2, 336, 132, 256, 224, 336, 132, 256}};
        // Only one to three phones are checked in landscape, because the loop below starts by
        // dropping the fourth.
        int[][] landscape = {
            {0, 0, 634, 354},
            {2, 2, 272, 312, 364, 2, 272, 312},
            {2, 2, 272, 132, 364, 2, 272, 132, 2, 182, 632, 132}};
        for (int count = 1; count <= 4; count++) {
            // Phones get ids 1 to 4, and each join drains the looper so the relayout it posts has
            // run before the tiles are read.
            join(main, count, "02:00:00:00:00:0" + count, "Phone " + count);
            assertArrayEquals("portrait " + count, portrait[count - 1], tiles(main, count));
        }
        // a phone leaving re-lays the rest on the rotated screen
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        for (int count = 4; count > 1; count--) {
            // Dropping the highest id first leaves ids 1 to count-1, matching the rows of the
            // landscape table.
            main.sdk.CBClientDrop(count);
            idle();
            assertArrayEquals("landscape " + (count - 1), landscape[count - 2], tiles(main, count - 1));
        }
    }

    /** A pinch whose factor and focus are given, as the detector reports them. */
    private static final class Pinch extends ScaleGestureDetector {
        /**
         * Returned for every query, so each onScale call sees one fixed factor.
         */
        private final float factor;
        /**
         * Used for both X and Y, so the pinch is centred at (focus, focus).
         */
        private final float focus;

        Pinch(Context context, float factor, float focus) {
            // A no-op listener is enough, because no touch events reach this detector and
            // ScaleListener only reads the overridden getters.
            super(context, new SimpleOnScaleGestureListener());
            this.factor = factor;
            this.focus = focus;
        }

        @Override
        public float getScaleFactor() {
            return factor;
        }

        @Override
        public float getFocusX() {
            return focus;
        }

        @Override
        public float getFocusY() {
            return focus;
        }
    }

    @Test
    public void tileSizeKeepsItsAspectPinchIsClampedAndDragKeeps150PixelsOnScreen() {
        SizeHolder size = new SizeHolder();
        size.width = 800;
        size.height = 800;
        // A 1600x900 source in an 800x800 box keeps the width and scales the height to
        // 800*900/1600 = 450; a 900x1600 source gives a width of 450 the same way.
        GifView.fitSize(1600, 900, size);
        assertEquals(450, size.height);
        assertEquals(800, size.width);
        // Only the height is reset here; the width is still 800 from the call before.
        size.height = 800;
        GifView.fitSize(900, 1600, size);
        assertEquals(450, size.width);
        size.width = 960;
        size.height = 540;
        // The 640x360 source has the same aspect as the 960x540 box, so the size is left
        // unchanged.
        GifView.fitSize(640, 360, size);
        assertEquals(960, size.width);
        assertEquals(540, size.height);

        MainActivity main = Receiver.start();
        VideoSlot phone = join(main, 1, "02:00:00:00:00:01", "Phone One");
        settle(main, 100);
        PreviewLayout preview = main.previewContainer;
        // The scale listener acts on the view at activeIndex, so that index is pointed at this
        // phone's tile.
        preview.activeIndex = preview.views.indexOf(phone.textureView);
        ScaleListener scale = new ScaleListener(preview);
        TextureView view = phone.textureView;
        assertEquals(314, view.getWidth());
        // A factor of 3.1 gives 628 = 2 x 314, so the width grows to no more than twice the tile's
        // laid-out width.
        assertTrue(scale.onScale(new Pinch(main, 3.1f, 100)));
        assertEquals(628, view.getLayoutParams().width);
        assertEquals(940, view.getLayoutParams().height);
        settle(main, 100);
        // Shrinking by 0.3 stops back at 314, the laid-out width, and goes no smaller.
        assertTrue(scale.onScale(new Pinch(main, 0.3f, 100)));
        assertEquals(314, view.getLayoutParams().width);
        settle(main, 100);
        // With the focus at (5000, 5000), far beyond the 314-pixel tile, onScale returns false and
        // leaves the size unchanged.
        assertFalse(scale.onScale(new Pinch(main, 1.5f, 5000)));
        assertEquals(314, view.getLayoutParams().width);

        DragCallback drag = new DragCallback(preview);
        // At least 150 pixels stay visible: the left edge goes no further left than 150 minus the
        // width (here -164) and no further right than the preview's width minus 150, while a value
        // in between, such as 40, passes unchanged.
        assertEquals(150 - view.getWidth(), drag.clampViewPositionHorizontal(view, -1000, 0));
        assertEquals(preview.getWidth() - 150, drag.clampViewPositionHorizontal(view, 5000, 0));
        assertEquals(40, drag.clampViewPositionHorizontal(view, 40, 0));
        assertEquals(150 - view.getHeight(), drag.clampViewPositionVertical(view, -1000, 0));
        assertEquals(preview.getHeight() - 150, drag.clampViewPositionVertical(view, 5000, 0));
    }

    @Test
    public void videoClockAnchorsResetsNudgesAndShiftsByPausedTime() throws InterruptedException {
        MainActivity main = Receiver.start();
        VideoSlot phone = join(main, 1, "02:00:00:00:00:01", "Phone One");
        long now = System.currentTimeMillis();
        // The second argument is in microseconds, so 2,000,000 sets the anchor to now minus 2000
        // ms and the timestamp to 2.0 seconds; false means the frame is kept.
        assertFalse(phone.throttle(false, 2_000_000L, 0));
        long base = phone.baseTime.get();
        // A 200 ms tolerance covers the time between reading the clock here and the call.
        assertEquals(now - 2000, base, 200.0);
        assertEquals(2.0, phone.timestamp, 0.0);
        // 50 ms ahead waits and keeps the anchor; the source's own seconds win when given
        assertFalse(phone.throttle(false, 2_050_000L, 3.25));
        assertEquals(base, phone.baseTime.get());
        assertEquals(3.25, phone.timestamp, 0.0);
        assertTrue(System.currentTimeMillis() >= base + 2040);
        // over a second ahead drops the anchor, and the next frame anchors anew
        assertTrue(phone.throttle(false, 3_500_000L, 0));
        assertNull(phone.baseTime);
        assertFalse(phone.throttle(true, 2_000_000L, 0));
        base = phone.baseTime.get();

        // the audio clock's offset drifting past 100 ms moves the anchor 50 ms towards it
        assertTrue(phone.adjustTiming(false, 2000 - 150));
        assertEquals(base + 50, phone.baseTime.get());
        phone.adjustTiming(false, 2000 + 350);
        assertEquals(base, phone.baseTime.get());
        phone.adjustTiming(false, 2000 + 100);
        // After a drift of exactly 100 ms and a call with true, the anchor is still at base.
        phone.adjustTiming(true, 0);
        assertEquals(base, phone.baseTime.get());

        // paused (3), then playing (2): the anchor moves on by the time spent paused
        main.sdk.CBNotify(1, 3);
        Thread.sleep(200);
        main.sdk.CBNotify(1, 2);
        long shift = phone.baseTime.get() - base;
        assertTrue(String.valueOf(shift), shift >= 200 && shift < 1000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tileBorderOutlinesTheTileAndLeavesItsInsideClear() {
        // NATIVE graphics mode makes the draw produce real pixels that can be read back.
        BorderView border = new BorderView(RuntimeEnvironment.getApplication());
        border.layout(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        border.draw(new Canvas(bitmap));
        // Points within three pixels of the left and bottom edges have the border colour, while
        // the centre stays fully transparent.
        assertEquals(0xFFF0F0F0, bitmap.getPixel(2, 30));
        assertEquals(0xFFF0F0F0, bitmap.getPixel(50, 57));
        assertEquals(0, bitmap.getPixel(50, 30));
    }

    @Test
    public void labelClockShowsTheSourceTimeOfDay() {
        MainActivity main = Receiver.start();
        VideoSlot phone = join(main, 1, "02:00:00:00:00:01", "Phone One");
        // Cancelling the slot's own timer stops a scheduled run from overwriting the label that
        // this single direct run sets.
        phone.timer.cancel();
        phone.endValue = 3725;
        // 3725 seconds is 1 h 2 min 5 s, hence "01:02:05"; a UTC calendar keeps the machine's time
        // zone from shifting the hours.
        new PlaybackTimerTask(main, Calendar.getInstance(TimeZone.getTimeZone("UTC")), phone).run();
        idle();
        assertEquals("Phone One  [01:02:05]", phone.label.getText().toString());
    }

    @Test
    public void rejoinReplacesTheOldEntryAndRemovalHandsTheSelectionOn() {
        MainActivity main = Receiver.start();
        VideoSlot first = join(main, 1, "02:00:00:00:00:01", "Phone One");
        TextureView tile = first.textureView;
        // Same address with a new id: the new slot reuses the old tile view and takes over the
        // selection, and the list stays at two entries with the new slot at index 1.
        VideoSlot again = join(main, 9, "02:00:00:00:00:01", "Phone One Again");
        assertEquals(2, MainActivity.clients.size());
        assertSame(again, MainActivity.clients.get(1));
        assertSame(tile, again.textureView);
        assertTrue(again.selected);

        join(main, 2, "02:00:00:00:00:02", "Phone Two");
        VideoSlot three = join(main, 3, "02:00:00:00:00:03", "Phone Three");
        main.onRowSelected(3);
        assertTrue(three.selected);
        assertFalse(again.selected);
        // Dropping a phone that is not selected leaves the selection where it is.
        main.sdk.CBClientDrop(2);
        assertTrue(three.selected);
        assertFalse(again.selected);
        // Dropping the selected phone hands the selection to another remaining phone, here the
        // rejoined one.
        main.sdk.CBClientDrop(3);
        assertTrue(again.selected);
    }
}
