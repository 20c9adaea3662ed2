/*
 * Decoder thread for one video slot. Callers push VideoFrame objects into a 16-frame blocking
 * queue with enqueueFrame. run() feeds them into a MediaCodec, AVC for types 0 and 1 and VP8
 * otherwise, which renders onto a Surface made from the slot's TextureView. Output buffers are
 * rendered or dropped as holder.throttle decides, and output format changes update the slot's size
 * and lay the tiles out again. shutdown() posts a four-byte marker frame that ends the loop and
 * then joins the thread, and run() releases the codec and surface on exit.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * This thread decodes H.264 or VP8 frames from a FIFO queue and renders the frames to a rendering surface.
 * 
 */
public final class VideoDecoder extends Thread {

	/**
	 * Decoder instance decode and rendering target surface
	 */
	private MediaCodec codec = null;
	private Surface surface = null;
	private MediaFormat format = null;
	private MainActivity activity = null;

	/**
	 * Queue state
	 */
	private BlockingQueue frameQueue = null;
	/**
	 * Set by shutdown and checked once per loop pass. It is not seen while the loop is blocked in
	 * take(), so the marker frame is what wakes the loop.
	 */
	private volatile boolean stopped = false;
	private boolean ready = false;

	/**
	 * Running state
	 */
	private volatile boolean running = true;

	/**
	 * Only stores state; the codec is built in run() on the decoder thread. The view's
	 * SurfaceTexture must already exist, and for the AVC types config is split into csd buffers in
	 * run().
	 */
	public VideoDecoder(MainActivity activity, TextureView view, VideoSlot holder, byte[] config, int width, int height,
			boolean sync, int type) {

		surface = new Surface(view.getSurfaceTexture());

		this.width = width;
		this.height = height;

		/**
		 * Create a decoder input queue to hold a number of frames
		 */
		frameQueue = new ArrayBlockingQueue(16);

		this.activity = activity;
		ready = false;
		this.holder = holder;

		codecConfig = config;
		this.sync = sync;

		codecType = type;
	}

	/**
	 * Stops decoding. After this occurs the decoder is no
	 * longer useable.
	 */
	public final void shutdown() {
		synchronized (this) {
			stopped = true;

			VideoFrame frame = new VideoFrame();
			if (running) {
				try {
					// End-of-stream marker frame
					frame.frameBuffer = ByteBuffer.wrap(new byte[] { (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD });
					frame.startTime = 0.0;
					frame.timestamp = 0;
					// With all 16 slots full, the oldest frame is removed to make room, so the put
					// below does not wait. That frame is reported complete unless its timestamp is
					// 0.
					if (frameQueue.size() >= 16) {
						VideoFrame frameold = (VideoFrame) frameQueue.take();
						if (frameold.timestamp != 0) {
							holder.sdk.VideoFrameComplete(holder.clientId, frameold.timestamp);
						}
					}
					frameQueue.put(frame);
					// join waits for run() to take the marker and release the codec and surface.
					join();
				} catch (InterruptedException e) {
				}
			}

			frameQueue.clear();

		}
	}

	/**
	 * This queues new frames to be decoded.
	 */
	public final void enqueueFrame(VideoFrame frame) {
		synchronized (this) {
			try {
				// put blocks while the queue is full and holds this object's lock until the
				// decoder takes a frame; any exception drops the frame silently.
				frameQueue.put(frame);
			} catch (Exception e) {
			}
		}
	}

	int rotation = 0;

	/**
	 * Input frame size
	 */
	private int width = 0;
	private int height = 0;

	private int x = 0;
	private int y = 0;
	private int w = 0;

	private int lastFlags = 0;
	private boolean muted = false;

	private double timeScale = 0.0;

	private byte[] codecConfig = null;
	private boolean sync = false;

	private int codecType = 0;

	private VideoSlot holder = null;

	/**
	 * Maps a presentation time in microseconds, as a string, to that frame's duration string. It
	 * is filled for each queued input and emptied as matching outputs arrive.
	 */
	private NavigableMap pendingTimestamps = new TreeMap();

	@Override
	public final void run() {

		if (codecType == 0 || codecType == 1) {
			format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
			byte[] frameBytes = codecConfig;
			try {
				// Scans backward for the last 00 00 00 01 start code that begins after index 0.
				// The bytes before it become csd-0, and the rest, start code included, become
				// csd-1. For example, a 30-byte config with that code at index 18 gives an 18-byte
				// csd-0 and a 12-byte csd-1. With no match, no csd is set.
				int offset = codecConfig.length - 1;
				int offset1 = 0;
				int offset2 = 0;
				ByteBuffer csd0 = null;
				ByteBuffer csd1 = null;
				while (offset > 0 && offset > 3) {
					if (frameBytes[offset] == 0x1 && frameBytes[offset - 1] == 0 && frameBytes[offset - 2] == 0
							&& frameBytes[offset - 3] == 0) {
						offset1 = offset - 3;
						offset2 = offset1;
						csd0 = ByteBuffer.allocate(offset2);
						csd1 = ByteBuffer.allocate(codecConfig.length - offset2);
						csd0.put(frameBytes, 0, offset2).position(0);
						csd1.put(frameBytes, offset1, codecConfig.length - offset1).position(0);
						break;
					}
					--offset;
				}
				if (csd0 != null && csd1 != null) {
					format.setByteBuffer("csd-0", csd0);
					format.setByteBuffer("csd-1", csd1);
				}
			} catch (Exception e) {
			}
		} else {
			format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_VP8, width, height);
		}
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

		/**
		 * Create arrays of buffers to move raw frames in and out of the hardware codec.
		 */
		ByteBuffer[] codecInputBuffers = null;
		MediaCodec.BufferInfo info = null;

		try {
			/**
			 * Surface should be valid now
			 */
			surface.isValid();

			/**
			 * Create this platform's codec and start it.
			 */
			if (codecType == 0 || codecType == 1) {
				codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			} else {
				codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_VP8);
			}
			// Passing the Surface makes the codec draw decoded frames itself, so output bytes are
			// never read here; releaseOutputBuffer only chooses between rendering and dropping.
			codec.configure(format, surface, null, 0);
			codec.start();

			/**
			 * Create a buffer for decoder events.
			 */
			info = new MediaCodec.BufferInfo();

			codecInputBuffers = codec.getInputBuffers();
			codec.getOutputBuffers();
		} catch (Exception e) {
			Log.v("imirror", "Decoder Creation Failed");
			if (codec != null) {
				try {
					codec.stop();
				} catch (Exception e1) {
				}
				try {
					codec.release();
				} catch (Exception e1) {
				}
				codec = null;
			}
		}

		/**
		 * Mark as running.
		 */
		running = true;

		/**
		 * Main Loop
		 */
		VideoFrame frame = null;
		while (!stopped) {
			/**
			 * Process new frames.
			 */
			if (codec != null) {
				try {
					/**
					 * Pre-Process incoming new frames, enqueue them to the hardware codec.
					 */
					int inputBufferIndex = codec.dequeueInputBuffer(100000);
					// Each pass waits up to 100 ms for a free input buffer, then blocks in take()
					// for the next frame.
					if (inputBufferIndex >= 0) {
						ByteBuffer codecInputBuffer = codecInputBuffers[inputBufferIndex];
						frame = null;

						try {

							frame = (VideoFrame) frameQueue.take();

							// Check for the end-of-stream marker frame
							boolean frameCheck = false;
							// Only a four-byte array-backed buffer holding exactly the bytes
							// shutdown writes counts as the marker. It sends an end-of-stream
							// input and leaves the loop.
							if (frame.frameBuffer.hasArray()) {
								byte[] buffer = frame.frameBuffer.array();
								if (buffer.length == 4) {
									if (buffer[0] == (byte) 0xAA && buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xCC
											&& buffer[3] == (byte) 0xDD) {
										frameCheck = true;
									}
								}
							}

							if (frameCheck) {
								codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
								frame = null;
								break;
							}

							// The frame's sync flag overwrites the field and goes to
							// holder.throttle along with whichever output buffer is dequeued next.
							sync = frame.isSync;
							codecInputBuffer.clear();
							// After flip, limit and rewind, the buffer spans bytes 0 to
							// frame.length - 1, so exactly frame.length bytes are copied wherever
							// the writer left its position.
							frame.frameBuffer.flip();
							frame.frameBuffer.limit(frame.length);
							frame.frameBuffer.rewind();

							codecInputBuffer.put(frame.frameBuffer);
							// startTime in seconds becomes microseconds, so 1.25 gives 1250000,
							// which the codec returns as presentationTimeUs on the matching
							// output.
							long timeStamp = (long) (frame.startTime * 1000000.0);

							/**
							 * Enqueue the raw frame to the codec input buffer.
							 */

							if (pendingTimestamps.size() > 64) {
								// Past 64 entries the whole map is emptied, so unmatched times
								// cannot pile up. Outputs whose entry was lost reach throttle with
								// a duration of -1.
								pendingTimestamps.clear();
							}
							pendingTimestamps.put(String.valueOf(timeStamp), String.valueOf(frame.duration));

							codec.queueInputBuffer(inputBufferIndex, 0, frame.length, timeStamp, 0);
							frame.frameBuffer.clear();

							holder.sdk.VideoFrameComplete(holder.clientId, frame.timestamp);

						} catch (Exception e) {
							// The frame is still reported complete when queuing fails, and the
							// dequeued input buffer goes back to the codec empty.
							if (frame != null) {
								holder.sdk.VideoFrameComplete(holder.clientId, frame.timestamp);
							}
							try {
								codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
							} catch (Exception e1) {
							}

							try {
								Thread.sleep(33);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}

							Log.v("imirror", "Decoder input buffer Exception");
						}
					}

					/**
					 * Post-Process output buffers from the hardware codec.
					 */
					int outputBufferIndex = codec.dequeueOutputBuffer(info, 100000);
					if (outputBufferIndex >= 0) {
						/**
						 * Output buffer ready to be processed.
						 */
						double timeMillisSource = -1.0;
						String timeString = (String) pendingTimestamps.remove(String.valueOf(info.presentationTimeUs));
						if (timeString != null) {
							timeMillisSource = Double.valueOf(timeString);
						}

						boolean drop = holder.throttle(sync, info.presentationTimeUs, timeMillisSource);
						if (drop) {
							// release the buffer without rendering it
							codec.releaseOutputBuffer(outputBufferIndex, false);
						} else {
							codec.releaseOutputBuffer(outputBufferIndex, true);
						}

					}
					if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
						/**
						 * Output buffers have changed.
						 */
						codec.getOutputBuffers();
					}
					// Once the decoded size is known, the slot takes the new width and height, the
					// tiles are laid out again, and the slot's preview view is hidden on the UI
					// thread.
					if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						MediaFormat newFormat = codec.getOutputFormat();
						int newWidth, newHeight;
						newWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
						newHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);

						holder.width = newWidth;
						holder.height = newHeight;
						activity.layoutTiles();

						activity.runOnUiThread(new HideOverlayRunnable(this, holder));
					}
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						// end of stream
						Log.d("imirror", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
						try {
							Thread.sleep(33);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					// If a codec call throws, one queued frame is taken and dropped without a
					// completion report; from here, only the marker ends the loop.
					VideoFrame frame1 = null;
					try {

						frame1 = (VideoFrame) frameQueue.take();

						boolean frameCheck = false;
						if (frame1.frameBuffer.hasArray()) {
							byte[] buffer = frame1.frameBuffer.array();
							if (buffer.length == 4) {
								if (buffer[0] == (byte) 0xAA && buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xCC
										&& buffer[3] == (byte) 0xDD) {
									frameCheck = true;
								}
							}
						}

						if (frameCheck) {
							break;
						}

					} catch (Exception e1) {
						Log.v("imirror", "Decoder input buffer Exception");
					}
				}
			} else {

				// Without a codec, frames are taken and dropped one per pass until the marker
				// arrives, so the queue keeps draining.
				try {

					VideoFrame frame1 = (VideoFrame) frameQueue.take();

					boolean frameCheck = false;
					if (frame1.frameBuffer.hasArray()) {
						byte[] buffer = frame1.frameBuffer.array();
						if (buffer.length == 4) {
							if (buffer[0] == (byte) 0xAA && buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xCC
									&& buffer[3] == (byte) 0xDD) {
								frameCheck = true;
							}
						}
					}

					if (frameCheck) {
						break;
					}

				} catch (Exception e) {
					Log.v("imirror", "Decoder input buffer Exception");
				}

			}
		}

		// Stop and release errors are ignored, so the surface release and the running flag still
		// follow.
		if (codec != null) {
			try {
				codec.stop();
			} catch (Exception e1) {
			}
			try {
				codec.release();
			} catch (Exception e) {
			}
			codec = null;
		}
		surface.release();

		// A later shutdown call then skips posting the marker and joining.
		running = false;
	}
}
