/*
 * Runs one audio decode thread for a video slot: frames queued by other threads go into a
 * MediaCodec AAC decoder, and decoded PCM goes to the owning slot's queueFrame. The call order is
 * constructor, then initDecoder, then start(), and finally shutdown from another thread. The run
 * loop alternates between feeding one queued frame to the codec and draining one output buffer. It
 * ends on the four-byte end marker or when stopped is set, then releases the codec. The stopped
 * and decoderOk flags and the bounded input queue are shared between the feeding threads, shutdown
 * and the decode thread.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class AudioDecoder extends Thread {
    VideoSlot owner;
    /**
     * The constructor bounds this queue to 16 frames. put blocks when it is full and take blocks
     * when it is empty, which makes the decode thread wait for input.
     */
    BlockingQueue inputQueue;
    private byte[] csd0;
    /**
     * shutdown sets this from another thread, and volatile makes the decode loop see it on its
     * next pass.
     */
    private volatile boolean stopped = false;
    private volatile boolean paused = false;
    private MediaCodec codec = null;
    private MediaFormat format = null;
    private int sampleRate;
    private int channelCount;
    /**
     * Set false when initDecoder fails or the decode loop exits. shutdown queues the end marker
     * and joins only while it is true.
     */
    Boolean decoderOk = true;
    /**
     * When true, the input dequeue timeout is 0 instead of 100 ms. run overwrites it with each
     * frame's isSync flag.
     */
    private boolean lowLatency = false;
    private int codecType = 11;

    public AudioDecoder(byte[] csd0, VideoSlot owner, boolean lowLatency, int codecType) {
        this.inputQueue = new ArrayBlockingQueue(16);
        this.csd0 = csd0;
        this.owner = owner;
        this.lowLatency = lowLatency;
        this.codecType = codecType;
    }

    public final void shutdown() {
        synchronized (this) {
            VideoFrame inputBuffer = new VideoFrame();

            inputBuffer.timestamp = 0;
            this.stopped = true;
            // marker frame that tells the decoding thread to end the stream
            byte[] endOfStream = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD};

            try {
                if (this.decoderOk) {
                    this.owner.releaseAudioThread();

                    inputBuffer.frameBuffer = ByteBuffer.wrap(endOfStream);
                    inputBuffer.startTime = 0;

                    // A full queue would block put forever if the decode thread were waiting
                    // elsewhere, so one frame is evicted first. Its completion is still reported
                    // unless its timestamp is 0.
                    if (this.inputQueue.size() >= 16) {
                        VideoFrame dropped = (VideoFrame) this.inputQueue.take();
                        if (dropped.timestamp != 0) {
                            this.owner.sdk.AudioFrameComplete(this.owner.clientId, dropped.timestamp);
                        }
                    }
                    this.inputQueue.put(inputBuffer);

                    // Waits for run to stop and release the codec. The marker or the stopped flag
                    // ends the loop.
                    this.join();
                }
            } catch (InterruptedException ignored) {
            }
            // Frames left behind after the decoder has ended are dropped without any completion
            // callback.
            this.inputQueue.clear();
        }
    }

    /**
     * Must return 0 before start(), because run uses the codec created here. Codec types 11 and 12
     * build a 48 kHz, two-channel AAC format with csd0 as its codec-specific data. On any
     * exception the partly built codec is stopped and released, decoderOk becomes false and -1 is
     * returned.
     */
    public final int initDecoder() {
        if (codecType == 11 || codecType == 12) {
            this.format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2);
            final ByteBuffer bbPps = ByteBuffer.wrap(this.csd0);
            format.setByteBuffer("csd-0", bbPps);
        }
        this.format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        try {
            if (codecType == 11 || codecType == 12) {
                this.codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            }
            this.codec.configure(this.format, null, null, 0);
            this.codec.start();
            return 0;
        } catch (Exception e) {
            Log.v("imirror", "Decoder Creation Failed");
            if (this.codec != null) {
                try {
                    this.codec.stop();
                } catch (Exception ignored) {
                }
                try {
                    this.codec.release();
                } catch (Exception ignored) {
                }
                this.codec = null;
            }
            this.decoderOk = false;
        }
        return -1;
    }

    @Override
    public final void run() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        ByteBuffer[] inputBuffers = this.codec.getInputBuffers();
        ByteBuffer[] outputBuffers = this.codec.getOutputBuffers();
        this.decoderOk = true;
        VideoFrame frame = null;
        int timeout = 100000;

        while (!this.stopped) {
            try {
                //process input
                int inIndex = codec.dequeueInputBuffer((this.lowLatency ? 0 : timeout));
                if (inIndex >= 0) {
                    ByteBuffer buffer = inputBuffers[inIndex];
                    frame = null;
                    try {
                        // Blocks until a frame arrives, so an empty queue stalls the loop here
                        // with an input buffer already held.
                        frame = (VideoFrame) this.inputQueue.take();
                        // check if stream is ending
                        if (frame.frameBuffer.hasArray()) {
                            byte[] endOfStream = frame.frameBuffer.array();
                            // Only a heap-backed buffer of exactly these four bytes counts as the
                            // end marker. It is queued as an empty buffer flagged end-of-stream,
                            // and the loop exits at once.
                            if (endOfStream.length == 4
                                    && endOfStream[0] == (byte) 0xAA
                                    && endOfStream[1] == (byte) 0xBB
                                    && endOfStream[2] == (byte) 0xCC
                                    && endOfStream[3] == (byte) 0xDD
                                    ) {
                                codec.queueInputBuffer(inIndex,
                                        0,
                                        0,
                                        0,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                break;
                            }
                        }
                        // The next pass's input timeout follows this frame's isSync flag.
                        this.lowLatency = frame.isSync;
                        buffer.clear();
                        // flip, then limit to frame.length, then rewind leaves position 0 and
                        // limit equal to the length. put therefore copies exactly frame.length
                        // bytes into the codec buffer.
                        frame.frameBuffer.flip();
                        frame.frameBuffer.limit(frame.length);
                        frame.frameBuffer.rewind();
                        buffer.put(frame.frameBuffer);
                        // MediaCodec takes presentation times in microseconds, so startTime is
                        // multiplied by 1000.
                        codec.queueInputBuffer(inIndex,
                                0,
                                frame.length,
                                (long) (frame.startTime * 1000),
                                0);
                        frame.frameBuffer.clear();
                        // Completion is reported for each frame taken from the queue, on both the
                        // success path and the exception path below.
                        this.owner.sdk.AudioFrameComplete(this.owner.clientId,
                                frame.timestamp);
                    } catch (Exception e) {
                        if (frame != null) {
                            this.owner.sdk.AudioFrameComplete(this.owner.clientId,
                                    frame.timestamp);
                        }
                        // The dequeued input buffer goes back to the codec empty.
                        try {
                            // A dequeued input buffer must be returned to the codec, so it is
                            // queued back with zero length.
                            codec.queueInputBuffer(inIndex, 0, 0, 0, 0);
                        } catch (Exception ignored) {
                        }
                        Log.v("imirror", "Decoder input buffer Exception");
                        try {
                            Thread.sleep(22);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                //process output
                int outIndex = codec.dequeueOutputBuffer(info, 100000);


                // INFO_TRY_AGAIN_LATER means no output arrived within 100 ms. The loop then goes
                // back to feeding input.
                switch (outIndex) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        outputBuffers = this.codec.getOutputBuffers();
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        MediaFormat newFormat = codec.getOutputFormat();
                        // sampleRate and channelCount are only known after the first format
                        // change. Until then they keep their default of 0 when passed to
                        // queueFrame.
                        this.sampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        this.channelCount = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        inputBuffers = this.codec.getInputBuffers();
                        outputBuffers = this.codec.getOutputBuffers();
                        break;
                    default:
                        if (outIndex >= 0) {
                            ByteBuffer buffer = outputBuffers[outIndex];
                            // The array starts zeroed and is filled from the codec only when the
                            // slot is selected. An unselected slot still gets a frame of the same
                            // size, but it is silent.
                            byte[] outData = new byte[info.size];
                            Arrays.fill(outData, (byte) 0);
                            if (this.owner.selected) {
                                buffer.get(outData);
                            }
                            buffer.clear();
                            // The length passed is info.offset + info.size. For example, offset 0
                            // and size 4096 give 4096.
                            this.owner.queueFrame(this.lowLatency,
                                    this.sampleRate,
                                    this.channelCount,
                                    outData,
                                    info.offset + info.size,
                                    info.presentationTimeUs);
                            codec.releaseOutputBuffer(outIndex, false);
                        }
                        break;
                }

                // end of stream reached on the output side
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // After end of stream the loop keeps running until stopped is set, and sleeps
                    // 22 ms on each such pass.
                    Log.d("imirror", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    try {
                        Thread.sleep(22);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.v("imirror", "Audio Decoder Ecepation " + e.getMessage());
                try {
                    Thread.sleep(22);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Cleanup runs whether the loop ended on the marker or on the stopped flag. Each stop and
        // release failure is ignored, so the slot is always told the audio thread is released.
        this.decoderOk = false;
        if (this.codec != null) {
            try {
                this.codec.stop();
            } catch (Exception ignored) {
            }
            try {
                this.codec.release();
            } catch (Exception ignored) {
            }
            this.codec = null;
        }
        this.owner.releaseAudioThread();
    }
}
