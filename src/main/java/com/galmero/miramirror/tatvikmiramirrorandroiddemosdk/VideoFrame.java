/*
 * Mutable carrier for one media packet buffer and its timing fields, queued to either the video or
 * the audio decoder.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import java.nio.ByteBuffer;

public final class VideoFrame
{
    public ByteBuffer frameBuffer;
    public long timestamp;
    public double startTime;
    public double endTime;
    public double duration;
    int length;
    boolean isSync;
    boolean isAudioFlag;
}
