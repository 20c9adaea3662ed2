/*
 * Robolectric tests for the media callbacks on MainActivity.sdk. Video and audio packets go in
 * through CBReceiveVideo and CBReceiveAudio, and the RecordingSdk from Receiver.record is checked
 * for the acknowledgements, each named by kind, client id and timestamp. Decoders run on their own
 * threads, so results are awaited rather than read at once. Receiver.join adds a phone and returns
 * its VideoSlot, which holds the decoders, tile views and selection state.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import static com.galmero.miramirror.tatvikmiramirrorandroiddemosdk.Receiver.await;
import static com.galmero.miramirror.tatvikmiramirrorandroiddemosdk.Receiver.join;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Payloads the tests send: the video config with type 1, the frame with type 0 and the audio
     * config with type 12.
     */
    private static final byte[] VIDEO_CONFIG = {0, 0, 0, 1, 0x67, 1, 2, 3, 0, 0, 0, 1, 0x68, 4, 5};
    private static final byte[] VIDEO_FRAME = {0, 0, 0, 1, 0x65, 9, 9, 9};
    private static final byte[] AUDIO_CONFIG = {0x11, (byte) 0x90};

    /**
     * Sends one 640 x 360 video packet for the client. A copy of the bytes is wrapped each time,
     * so no packet shares a buffer with the constant, and timestamp is the value the
     * acknowledgement reports.
     */
    private static void video(MainActivity main, long id, int type, byte[] data, double pts, double dts, long timestamp) {
        main.sdk.CBReceiveVideo(id, 1, type, 0, 640, 360, ByteBuffer.wrap(data.clone()), data.length, pts, dts, 0.0, timestamp);
    }

    /**
     * Sends one audio packet for the client; all arguments other than id, type, data and timestamp
     * are the same in every call.
     */
    private static void audio(MainActivity main, long id, int type, byte[] data, long timestamp) {
        main.sdk.CBReceiveAudio(id, 0, type, ByteBuffer.wrap(data.clone()), data.length, 0.5, 0.5, timestamp, null, null, null);
    }

    /**
     * Builds the address from the id, so id 7 gives 02:00:00:00:00:07.
     */
    private static VideoSlot phoneWithSurface(MainActivity main, long id) {
        VideoSlot phone = join(main, id, "02:00:00:00:00:0" + id, "Phone " + id);
        // the GPU's part: a TextureView gets its SurfaceTexture when drawn on a device
        phone.textureView.setSurfaceTexture(new SurfaceTexture(0));
        return phone;
    }

    @Test
    public void videoIsDecodedAcknowledgedTimedAndReLaysTheTile() throws Exception {
        MainActivity main = Receiver.start();
        Receiver.RecordingSdk sdk = Receiver.record(main);
        VideoSlot phone = phoneWithSurface(main, 7);
        // Video init uses the same 640 x 360 size; after it come one config packet and three
        // frames with timestamps 100 to 103.
        main.sdk.CBInitVideo(7, 0, 0, 640, 360);
        video(main, 7, 1, VIDEO_CONFIG, 0, 0, 100);
        video(main, 7, 0, VIDEO_FRAME, 1.5, 2.5, 101);
        video(main, 7, 0, VIDEO_FRAME, 1.6, 2.6, 102);
        video(main, 7, 0, VIDEO_FRAME, 1.7, 2.7, 103);
        // Waits for the last acknowledgement and for the playback clock, which follows the dts
        // values, to reach 2.6.
        await(() -> sdk.saw("Video 7 103") && main.sdk.CBGetCurrentPlaybackTime(7) >= 2.6);
        // a frame's output is taken when the next one goes in: the last one shown is the 2.6 s frame
        assertEquals(2.6, main.sdk.CBGetCurrentPlaybackTime(7), 0.0);
        assertTrue(sdk.saw("Video 7 100") && sdk.saw("Video 7 101") && sdk.saw("Video 7 102"));
        // The slot takes the stream width from the packets.
        assertEquals(640, phone.width);
        // a 640 x 360 picture in the 314 x 470 tile
        assertEquals(314, phone.textureView.getLayoutParams().width);
        // Height keeps the picture's aspect: 314 * 360 / 640 = 176.6, truncated to 176.
        assertEquals(176, phone.textureView.getLayoutParams().height);
        // Keeps the decoder so its thread can be checked after deinit clears the slot's reference.
        VideoDecoder decoder = phone.decoder;
        main.sdk.CBDeinitVideo(7, 0, 0);
        assertNull(phone.decoder);
        assertFalse(decoder.isAlive());
        // An unknown client id reads -1.
        assertEquals(-1.0, main.sdk.CBGetCurrentPlaybackTime(99), 0.0);
    }

    @Test
    public void audioPlaysTheSelectedPhoneAndSilenceForOthers() throws Exception {
        // Collects every buffer written to the shadow AudioTrack; access is synchronized because
        // the audio thread adds while the test thread reads.
        List<byte[]> played = new ArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.add(data.clone());
            }
        });
        MainActivity main = Receiver.start();
        Receiver.RecordingSdk sdk = Receiver.record(main);
        VideoSlot selected = join(main, 8, "02:00:00:00:00:08", "Phone Eight");
        VideoSlot other = join(main, 9, "02:00:00:00:00:09", "Phone Nine");
        byte[] pcm = new byte[64];
        Arrays.fill(pcm, (byte) 7);
        // Runs the same sequence for the selected phone and then for the other; only the selected
        // phone plays its samples, and the other writes zeros of the same length.
        for (VideoSlot phone : new VideoSlot[] {selected, other}) {
            synchronized (played) {
                played.clear();
            }
            main.sdk.CBInitAudio(phone.clientId, 0, 0, 0, 0, 48000);
            // A type 12 config starts the decoder, and three type 11 packets stamped 201 to 203
            // follow.
            audio(main, phone.clientId, 12, AUDIO_CONFIG, 200);
            assertTrue(phone.audioDecoder.isAlive());
            for (long timestamp = 201; timestamp <= 203; timestamp++)
                audio(main, phone.clientId, 11, pcm, timestamp);
            // At least two buffers must reach the track before the first one is compared.
            await(() -> sdk.saw("Audio " + phone.clientId + " 203") && played.size() >= 2);
            assertTrue(sdk.saw("Audio " + phone.clientId + " 200"));
            synchronized (played) {
                assertArrayEquals(phone.selected ? pcm : new byte[64], played.get(0));
            }
        }
        // Deinit clears the other phone's audio decoder.
        main.sdk.CBDeinitAudio(9, 0, 12);
        assertNull(other.audioDecoder);
        // the library's init with event 9 drops the running decoder as well
        main.sdk.CBInitAudio(8, 1, 9, 0, 0, 48000);
        assertNull(selected.audioDecoder);
    }

    @Test
    public void videoConfigRestartsTheDecoderFramesReachItAndOtherTypesAreAcknowledgedAtOnce() throws Exception {
        MainActivity main = Receiver.start();
        Receiver.RecordingSdk sdk = Receiver.record(main);
        VideoSlot phone = phoneWithSurface(main, 7);
        // Before any config there is no decoder: a type 0 frame and a type 5 packet are both
        // acknowledged at once, and none is created.
        video(main, 7, 0, VIDEO_FRAME, 1.0, 1.0, 50);
        assertTrue(sdk.saw("Video 7 50"));
        video(main, 7, 5, VIDEO_FRAME, 1.0, 1.0, 51);
        assertTrue(sdk.saw("Video 7 51"));
        assertNull(phone.decoder);
        video(main, 7, 1, VIDEO_CONFIG, 0, 0, 52);
        VideoDecoder first = phone.decoder;
        assertNotNull(first);
        // A second config replaces the decoder and stops the first one's thread.
        video(main, 7, 1, VIDEO_CONFIG, 0, 0, 53);
        assertNotSame(first, phone.decoder);
        assertFalse(first.isAlive());
        // frames too large for the codec's input buffers are acknowledged and leave them free
        for (long timestamp = 70; timestamp < 82; timestamp++)
            video(main, 7, 0, new byte[4096], 1.0, 1.0, timestamp);
        // A normal frame after the twelve oversized ones must still be decoded and acknowledged.
        video(main, 7, 0, VIDEO_FRAME, 1.1, 1.1, 54);
        await(() -> sdk.saw("Video 7 54"));
        assertTrue(sdk.saw("Video 7 81") && sdk.saw("Video 7 54"));
        // a packet for no known phone is dropped unacknowledged
        video(main, 99, 0, VIDEO_FRAME, 1.2, 1.2, 55);
        assertFalse(sdk.saw("Video 99 55"));
        main.sdk.CBDeinitVideo(7, 0, 0);
    }

    @Test
    public void audioConfigRestartsTheDecoderFramesReachItAndOtherTypesAreAcknowledgedAtOnce() throws Exception {
        MainActivity main = Receiver.start();
        Receiver.RecordingSdk sdk = Receiver.record(main);
        VideoSlot phone = join(main, 8, "02:00:00:00:00:08", "Phone Eight");
        byte[] frame = new byte[16];
        // Unlike video, a type 11 packet with no decoder goes unacknowledged, while type 3 is
        // acknowledged at once.
        audio(main, 8, 11, frame, 60);
        assertFalse(sdk.saw("Audio 8 60"));
        audio(main, 8, 3, frame, 61);
        assertTrue(sdk.saw("Audio 8 61"));
        assertNull(phone.audioDecoder);
        audio(main, 8, 12, AUDIO_CONFIG, 62);
        assertTrue(sdk.saw("Audio 8 62"));
        AudioDecoder first = phone.audioDecoder;
        assertNotNull(first);
        // Config again replaces the decoder and ends the old thread.
        audio(main, 8, 12, AUDIO_CONFIG, 63);
        assertNotSame(first, phone.audioDecoder);
        assertFalse(first.isAlive());
        // Data that reaches the decoder is acknowledged from its thread, so the test awaits it.
        audio(main, 8, 11, frame, 64);
        await(() -> sdk.saw("Audio 8 64"));
        assertTrue(sdk.saw("Audio 8 64"));
        main.sdk.CBDeinitAudio(8, 0, 12);
    }
}
