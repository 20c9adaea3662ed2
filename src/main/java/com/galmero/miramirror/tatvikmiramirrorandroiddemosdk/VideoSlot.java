/*
 * Holds one client's views, identity and playback clock. throttle blocks the caller until a
 * frame's presentation time, measured against baseTime. adjustTiming moves baseTime toward a
 * reported offset in 50 ms steps. queueFrame creates an AudioDecoderThread on first use and hands
 * it packets. baseTime is null until the first throttle call, and it is reset to null when a frame
 * is more than a second early, so the next call re-anchors the clock. releaseResources shuts down
 * both decoders and the audio thread, and a later queueFrame creates a new thread.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;

public final class VideoSlot
{
    public GalmeroMiraMirrorSDK sdk;
    public TextureView textureView;
    public TextView label;
    public ImageView playIcon;
    public GifView previewView;
    public BorderView overlayView;
    public String name;
    public long clientId;
    public String text;
    public boolean selected;
    public boolean enabled;
    public double startValue;
    public double endValue;
    public boolean visible;
    boolean isActive;
    int height;
    int width;
    public Timer timer;
    /**
     * Wall-clock milliseconds that correspond to presentation time zero. A frame is due at
     * baseTime plus its time in milliseconds.
     */
    AtomicLong baseTime;
    VideoDecoder decoder;
    AudioDecoder audioDecoder;
    double timestamp;
    final MainActivity activity;
    private float alpha;
    private long lastTime;
    private int state;
    /**
     * Holds the latest offset passed to adjustTiming, which is compared against baseTime to
     * measure drift.
     */
    private AtomicLong offsetTime;
    boolean running;
    long frameTime;
    private AudioDecoderThread audioThread;
    /**
     * Nulling the field after stopAndJoin lets the next queueFrame build a fresh thread.
     */
    public void releaseAudioThread()
    {
        if (this.audioThread != null)
        {
            this.audioThread.stopAndJoin();
            this.audioThread = null;
        }
    }

    /**
     * The thread is created from the first call's sampleRate and channels, with half of size (for
     * example, 4096 becomes 2048). It is started only when startTrack returns 0. Each call wraps
     * data, setState as the key-frame flag, and sequence in a Packet, and any exception from
     * enqueue is swallowed. The method always returns false.
     */
    public boolean queueFrame(boolean setState, int sampleRate, int channels, byte[] data, int size, long sequence) {
        if(this.audioThread == null) {
            int halfSize = size / 2;
            if(this.audioThread != null) {
                this.audioThread.stopAndJoin();
                this.audioThread = null;
            }
            this.audioThread = new AudioDecoderThread(this, sampleRate, channels, halfSize);
            if(this.audioThread.startTrack() == 0) {
                this.audioThread.start();
            }
        }

        if(this.audioThread != null) {
            try {
                Packet packet = new Packet();
                packet.data = data;
                packet.isKeyFrame = setState;
                packet.sequence = sequence;
                this.audioThread.enqueue(packet);
            } catch (Exception e) {
            }

        }
        return false;
    }

    public VideoSlot(MainActivity activity)
    {
        this.activity = activity;
        this.textureView = null;
        this.label = null;
        this.playIcon = null;
        this.previewView = null;
        this.overlayView = null;
        this.name = null;
        this.clientId = 0L;
        this.text = null;
        this.alpha = 0.0F;
        this.selected = false;
        this.enabled = false;
        this.startValue = 0.0D;
        this.endValue = 0.0D;
        this.lastTime = 0L;
        this.visible = true;
        this.state = 0;
        this.baseTime = null;
        this.offsetTime = new AtomicLong();
        this.frameTime = 0L;
        this.running = false;
        this.audioThread = null;
        this.decoder = null;
        this.audioDecoder = null;
        this.timestamp = 0.0D;
    }
    /**
     * Stops the video decoder, then the audio decoder, then joins the audio thread. Each field is
     * nulled, so repeat calls do nothing.
     */
    public void releaseResources() {
        if(this.decoder != null) {
            this.decoder.shutdown();
            this.decoder = null;
        }

        if(this.audioDecoder != null) {
            this.audioDecoder.shutdown();
            this.audioDecoder = null;
        }

        this.releaseAudioThread();
    }
    // Waits until the frame's presentation time; returns true and resets the clock when the frame is more than a second ahead.
    public boolean throttle(boolean skipWait, long presentationTime, double timestampSeconds) {
        // presentationTime is divided by 1000 here and by 1,000,000 below, so it is treated as
        // microseconds.
        long targetMs = presentationTime / 1000L;
        if(this.baseTime == null) {
            // The first frame makes the anchor point, so that frame is due immediately. For
            // example, a frame at 2,000,000 µs at wall time 10,000 ms gives baseTime 8000, and the
            // next frame at 2,040,000 µs is due at 10,040.
            this.baseTime = new AtomicLong(System.currentTimeMillis() - targetMs);
        }

        boolean reset;
        while(true) {
            if(!skipWait) {
                long delay = this.baseTime.get() + targetMs - System.currentTimeMillis();
                // A frame more than a second early is not waited for. Clearing baseTime makes the
                // next call re-anchor, and true reports the reset.
                if(delay > 1000L) {
                    this.baseTime = null;
                    reset = true;
                    break;
                }

                // This test is equivalent to delay >= 10, so late frames and delays under 10 ms
                // pass through without sleeping. Delays over 100 ms are slept in 100 ms slices and
                // recomputed each time. For example, a delay of 250 sleeps 100, then 100, then
                // about 50.
                if(delay >= 1000L || delay >= 10L) {
                    if(delay > 100L) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            reset = false;
            break;
        }

        // A positive timestamp from the caller takes precedence. Otherwise the value comes from
        // presentationTime, so 2,040,000 µs becomes 2.04 s.
        if(timestampSeconds > 0.0D) {
            this.timestamp = timestampSeconds;
        } else {
            this.timestamp = (double)presentationTime / 1000000.0D;
        }

        return reset;
    }
    // Stores the latest offset and nudges the base time by 50 ms when the drift exceeds 100 ms.
    public boolean adjustTiming(boolean skip, long offset) {
        // With skip set, neither the offset nor the clock changes.
        if(!skip) {
            long current = this.offsetTime.get();
            while(!this.offsetTime.compareAndSet(current, offset)) {
                current = this.offsetTime.get();
            }
            if(this.baseTime != null) {
                // For example, baseTime 8000, offset 2000 and a current time of 10,250 give a
                // drift of -250. That exceeds 100, so baseTime moves to 8050, and each call
                // corrects at most 50 ms.
                long drift = this.baseTime.get() + this.offsetTime.get() - System.currentTimeMillis();
                if(Math.abs(drift) > 100L) {
                    long step;
                    if(drift < 0L) {
                        step = 50L;
                    } else {
                        step = -50L;
                    }

                    long base = this.baseTime.get();
                    while(!this.baseTime.compareAndSet(base, base + step)) {
                        base = this.baseTime.get();
                    }
                }
            }
        }

        return true;
    }
}
