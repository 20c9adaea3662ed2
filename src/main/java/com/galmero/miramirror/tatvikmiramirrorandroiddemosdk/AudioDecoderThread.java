/*
 * Plays a stream of audio packets for one VideoSlot through an AudioTrack on its own thread. A
 * producer calls enqueue, which puts packets on a bounded queue of 16. run takes them, writes
 * their PCM bytes to the track and reports each packet's key-frame flag and sequence to the slot's
 * adjustTiming. startTrack must run before start(), because run skips its loop when no track
 * exists. If startTrack failed, playing is false, so enqueue sends packets straight to
 * adjustTiming and no audio is produced. stopAndJoin ends the loop by queuing a four-byte marker
 * and then waits for the thread to finish.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class AudioDecoderThread extends Thread {
    /**
     * Holds at most 16 packets. put blocks when the queue is full and take blocks when it is
     * empty, which is how run waits for data.
     */
    private BlockingQueue queue = null;
    private AudioTrack audioTrack = null;
    private int bufferSize;
    private int channelConfig;
    /**
     * Stays true until startTrack fails or run finishes. enqueue and stopAndJoin read it to decide
     * whether a consumer is still taking from the queue.
     */
    private Boolean playing = Boolean.valueOf(true);
    private VideoSlot row;
    private int sampleRate;
    /**
     * Volatile so that run, on its own thread, sees the flag that stopAndJoin sets. The loop
     * checks it before each take.
     */
    private volatile boolean stopped = false;

    public AudioDecoderThread(VideoSlot videoSlot, int sampleRate, int channelNo, int bufferSize) {
        this.queue = new ArrayBlockingQueue(16);
        this.row = videoSlot;
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
        // Maps a channel count to an AudioTrack output mask. For example, 3 gives stereo plus
        // front centre, while 7, 0 or any other unlisted count falls back to stereo.
        switch (channelNo) {
            case 1:
                this.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                return;
            case 2:
                this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                return;
            case 3:
                this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
                return;
            case 4:
                this.channelConfig = AudioFormat.CHANNEL_OUT_QUAD;
                return;
            case 5:
                this.channelConfig = AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY;
                return;
            case 6:
                this.channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
                return;
            case 8:
                this.channelConfig = AudioFormat.CHANNEL_OUT_7POINT1;
                return;
            default:
                this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                return;
        }
    }

    public final void stopAndJoin() {
        synchronized (this) {
            Packet packet = new Packet();
            // Set before the marker is queued, so run stops either when it takes the marker or at
            // its next loop check, whichever comes first.
            this.stopped = true;
            try {
                // End-of-stream marker recognised by run()
                byte[] marker = new byte[4];
                marker[0] = (byte) 0xAA;
                marker[1] = (byte) 0xBB;
                marker[2] = (byte) 0xCC;
                marker[3] = (byte) 0xDD;
                // Skipped when startTrack failed or run has already ended, since then no loop is
                // reading the queue and join is not needed.
                if (playing.booleanValue()) {
                    packet.data = marker;
                    packet.sequence = 0;
                    packet.timestamp = 0;
                    // A full queue would make put block. Taking the oldest packet makes room, and
                    // holding this object's lock keeps enqueue from refilling the slot first.
                    if (this.queue.size() >= 16) {
                        this.queue.take();
                    }
                    this.queue.put(packet);
                    // Returns once run has stopped and released the track.
                    join();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public final void enqueue(Packet packet) {
        synchronized (this) {
            try {
                if (playing.booleanValue()) {
                    // Blocks while the queue holds 16 packets, until run takes one. Because this
                    // object's lock is held meanwhile, stopAndJoin waits too.
                    this.queue.put(packet);
                } else {
                    // Without playback the packet's audio is dropped, but its key-frame flag and
                    // sequence still reach the slot's timing.
                    this.row.adjustTiming(packet.isKeyFrame, packet.sequence);
                }
            } catch (Exception e) {
            }
        }
    }

    public final int startTrack() {
        try {
            // Opens the track for 16-bit PCM in stream mode, using the buffer size given to the
            // constructor.
            this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate, this.channelConfig, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize, AudioTrack.MODE_STREAM);
            this.audioTrack.play();
            return 0;
        } catch (Exception e) {
            try {
                if (this.audioTrack != null) {
                    this.audioTrack.stop();
                    this.audioTrack.release();
                    this.audioTrack = null;
                }
            } catch (Exception ignored) {
            }
            this.audioTrack = null;
            // Turns playback off so enqueue diverts packets to adjustTiming and stopAndJoin skips
            // the marker. The -1 return tells the caller the track could not start.
            this.playing = Boolean.valueOf(false);
            return -1;
        }
    }

    public final void run() {
        byte[] data;
        if (this.audioTrack != null) {
            this.playing = Boolean.valueOf(true);
            while (!this.stopped) {
                try {
                    Packet packet = (Packet) this.queue.take();
                    data = packet.data;
                    // Compares content, not the reference, so any four-byte packet holding these
                    // bytes ends playback.
                    if (packet.data.length == 4 && data[0] == (byte) 0xAA && data[1] == (byte) 0xBB && data[2] == (byte) 0xCC && data[3] == (byte) 0xDD) {
                        break;
                    }
                    // Unselected rows play silence
                    if (!this.row.selected) {
                        // Zeroing keeps writes, and so the track's timing, flowing while muting
                        // the row. It overwrites the packet's own array.
                        Arrays.fill(data, (byte) 0);
                    }
                    if (this.audioTrack != null) {
                        // In stream mode this write blocks until the bytes fit the track's buffer,
                        // which paces the loop to playback speed.
                        this.audioTrack.write(data, 0, data.length);
                    }
                    this.row.adjustTiming(packet.isKeyFrame, packet.sequence);
                } catch (Exception e) {
                    // A failing packet is logged and skipped, and the loop goes on.
                    Log.v("imirror", "Decoder input buffer Exception");
                }
            }
        }
        // Cleared before the track is released, so later enqueue calls route packets to
        // adjustTiming instead of a queue that nobody reads.
        this.playing = Boolean.valueOf(false);
        try {
            if (this.audioTrack != null) {
                this.audioTrack.stop();
                this.audioTrack.release();
                this.audioTrack = null;
            }
        } catch (Exception ignored) {
        }
    }
}
