/*
 * Bridges Android Wi-Fi Direct events and a native mirroring library to the activity's client
 * slots. The constructor subscribes to P2P state and connection broadcasts, and the broadcast,
 * connection and group listeners hand their data straight to native methods. The native side
 * reports back through the CB methods: join and drop go to the activity, video and audio packets
 * are routed by client id to the matching slot's decoders, and playback notices update slot flags
 * and post UI work. Packets that are not handed to a decoder are acknowledged here through
 * VideoFrameComplete or AudioFrameComplete.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;

public class GalmeroMiraMirrorSDK extends BroadcastReceiver implements WifiP2pManager.ChannelListener, WifiP2pManager.ConnectionInfoListener, WifiP2pManager.GroupInfoListener {

    private final IntentFilter intentFilter = new IntentFilter();
    public MainActivity m_MainAcitivity = null;

    public GalmeroMiraMirrorSDK(MainActivity oActivity)
    {
        m_MainAcitivity = oActivity;

        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);

        // Registering in the constructor means broadcasts can arrive as soon as the object exists;
        // the static initializer has already loaded the native library by then, so onReceive can
        // call into it.
        m_MainAcitivity.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each matching broadcast is passed unfiltered to native code together with its context.
        onBoradCastReceive(context, intent);
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        onConInfoAvailable(info);
    }

    @Override
    public void onGroupInfoAvailable(WifiP2pGroup group) {
        if (group != null) {
            // A null group or a null client list passes nothing on; an empty list still reaches
            // native code as a zero-length array.
            Collection<WifiP2pDevice> collDevice = group.getClientList();
            if (collDevice != null) {
                WifiP2pDevice[] cliDevice = new WifiP2pDevice[collDevice.size()];
                Iterator<WifiP2pDevice> it = collDevice.iterator();
                // The collection is copied through its iterator because the native method takes an
                // array; size is read on every pass, so the collection must not change during the
                // copy.
                for (int i = 0; i < collDevice.size(); i++) {
                    cliDevice[i] = it.next();
                }
                onDeviceAvailable(cliDevice);
            }
        }
    }

    @Override
    public void onChannelDisconnected() {
    }

    static
    {
        // Runs once when the class is initialised, before any native method below can be called;
        // if the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class is
        // unusable.
        System.loadLibrary("GalmeroMiraMirrorJniDemoLib");
    }

    /**
     * These are implemented in the library loaded above; the FrameComplete pair is what every
     * packet the receive callbacks do not queue ends with.
     */
    public native void onConInfoAvailable(WifiP2pInfo info);
    public native void onBoradCastReceive(Context context, Intent intent);
    public native void onDeviceAvailable(WifiP2pDevice[] arrDevices);

    public native int Init(MainActivity oObject, String cfg);
    public native int Close();
    public native int RemoveClient(long clientId);

    public native int AudioFrameComplete(long ClientId, long TimeStamp);
    public native int VideoFrameComplete(long ClientId, long TimeStamp);

    //CallBack functions for Client Join/Drop...
    public void CBClientJoin(long ClientId, String clientMacAddress, String clientName)
    {
        Log.i("MiraMirror", "Client " + clientName + " Joined With ID " + clientMacAddress);
        // addClient receives the numeric id, which the later packet and notice callbacks match
        // against each slot's clientId.
        m_MainAcitivity.addClient(ClientId, clientMacAddress, clientName);
    }

    public void CBClientDrop(long ClientId)
    {
        m_MainAcitivity.removeClient(ClientId);
    }

    //CallBack function for trial version limit reached.
    public void CBTrialLimitReached()
    {
        // Posted with runOnUiThread so the dialog is built on the UI thread whatever thread calls
        // this.
        m_MainAcitivity.runOnUiThread(new PasswordDialogRunnable(m_MainAcitivity));
    }

    public void CBInitVideo(long ClientId, int type, int codec, int videoWidth, int videoHeight)
    {
        // Only the client id is forwarded; type, codec and size are not used here.
        MainActivity.resetClient(ClientId);
    }

    public void CBInitAudio(long ClientId, int audioType, int audioDataType, int TrkIndex, int codec, int samplingRate)
    {
        MainActivity.handleClientEvent(ClientId, audioType, audioDataType);
    }

    public void CBDeinitVideo(long ClientId, int type, int codec)
    {
        MainActivity.resetClientFlag(ClientId);
    }

    public void CBDeinitAudio(long ClientId, int packetType, int codec)
    {
        // Only the id and codec reach the static helper; packetType is dropped.
        MainActivity.handleClientCommand(ClientId, codec);
    }

    //Getting encoded packet and packet information.
    public void CBReceiveVideo(final long ClientId, int StreamId, int packetType, int codec, int sVideo, int sVidoe1, ByteBuffer packet, int packetSize, double pts, double dts, double sample_durtion, long timestamp)
    {
        // Linear scan over the activity's slots; the first slot with a nonzero matching id handles
        // the packet and the method returns. If none matches, the packet is neither queued nor
        // acknowledged.
        for(int i = 0; i < m_MainAcitivity.clients.size(); i++)
        {
            VideoSlot client = (VideoSlot) m_MainAcitivity.clients.get(i);

            if(client.clientId != 0 && client.clientId == ClientId)
            {
                // StreamId 1 sets the slot's visible flag, the frame's isSync and the new
                // decoder's flag alike; pts and sample_durtion are kept on the slot as startValue
                // and endValue.
                boolean isSync = (StreamId == 1);
                client.visible=isSync;
                client.startValue=pts;
                client.endValue=sample_durtion;

                try
                {
                    // Only types 0 and 1 reach the decoder; any other type falls through to the
                    // acknowledgement below and is dropped.
                    if (packetType==0||packetType==1) {

                        // packet type 1 carries the codec configuration: restart the decoder
                        if (packetType == 1) {

                            if (client.decoder != null) {
                                // The old decoder is shut down and cleared before a replacement is
                                // built, so the slot holds one decoder at a time.
                                client.decoder.shutdown();
                                client.decoder = null;
                            }
                                int archiveLength = packetSize;
                                byte[] codecConfig=new byte[archiveLength];
                                // get copies packetSize bytes from the buffer's current position
                                // and advances it by that much; too few remaining bytes throws
                                // BufferUnderflowException, which the catch logs and acknowledges.
                                // The same advanced buffer is then queued below as the frame.
                                packet.get(codecConfig);
                                // The decoder draws into the slot's textureView and receives the
                                // slot itself, the config bytes, sVideo, sVidoe1, the sync flag
                                // and the packet type.
                                client.decoder=new VideoDecoder(m_MainAcitivity, client.textureView, client, codecConfig, sVideo, sVidoe1, StreamId == 1, packetType);
                                client.decoder.start();
                        }
                        if (client.decoder!=null) {

                            // codec is stored as the decoder's rotation on every packet, so the
                            // latest packet's value always overwrites the previous one.
                            client.decoder.rotation=codec;
                            // Field mapping: pts goes to startTime, dts to duration and
                            // sample_durtion to endTime; isAudioFlag is true only for the type 1
                            // configuration packet.
                            VideoFrame videoFrame=new VideoFrame();
                            videoFrame.frameBuffer=packet;
                            videoFrame.timestamp=timestamp;
                            videoFrame.endTime=sample_durtion;
                            videoFrame.isAudioFlag=(packetType==1);
                            videoFrame.startTime=pts;
                            videoFrame.duration=dts;
                            videoFrame.length=packetSize;
                            videoFrame.isSync=(StreamId==1);
                            // Once enqueued the frame is not acknowledged by this method, and the
                            // buffer is passed along as is rather than copied.
                            client.decoder.enqueueFrame(videoFrame);
                        }
                        else
                        {
                            // Type 0 packets that arrive before any configuration packet has built
                            // a decoder are acknowledged and discarded.
                            client.sdk.VideoFrameComplete(client.clientId,timestamp);
                        }
                        return;
                    }
                    client.sdk.VideoFrameComplete(client.clientId,timestamp);
                    return;
                }
                catch (Exception e)
                {
                    // A failing packet is logged and still acknowledged.
                    android.util.Log.v("imirror","Video data Queue put error");
                    client.sdk.VideoFrameComplete(client.clientId,timestamp);
                    return;
                }
            }
        }

    }

    public void CBReceiveAudio(final long ClientId,int AudioInfoType, int packetType, ByteBuffer packet, int packetSize, double duration_time, double dts, long timeStamp, String nameSpace, String streamName, String AudioInfo)
    {
        // Same first-match scan as the video path; an unmatched client id leaves the packet
        // unacknowledged.
        for(int i = 0; i < m_MainAcitivity.clients.size(); i++)
        {
            VideoSlot client = (VideoSlot) m_MainAcitivity.clients.get(i);

            if(client.clientId != 0 && client.clientId == ClientId)
            {
                // Type 12 rebuilds the decoder and type 11 is queued to it; any other type skips
                // this block and is acknowledged at once below.
                if(packetType==11||packetType==12) {
                    // packet type 12 carries the codec configuration: restart the decoder
                    if (packetType==12)
                    {
                        // The old audio decoder is shut down and the audio thread released
                        // before a new decoder is built.
                        if (client.audioDecoder != null) {
                            client.audioDecoder.shutdown();
                            client.audioDecoder = null;
                        }
                        // releaseAudioThread runs even when no decoder existed, and always before
                        // the config bytes are copied.
                        client.releaseAudioThread();
                        int archiveLength = packetSize;
                        byte[] codecConfig=new byte[archiveLength];
                        // Copies packetSize bytes and advances the buffer's position, as on the
                        // video path.
                        packet.get(codecConfig);
                        // AudioInfoType 1 sets the decoder's sync flag, matching isSync on the
                        // packets queued below.
                        client.audioDecoder=new AudioDecoder(codecConfig, client, AudioInfoType == 1, packetType);
                        int initResult = client.audioDecoder.initDecoder();
                        // If initDecoder returns nonzero, the audio decoder stays assigned but
                        // is not started. Later packets then take the not-running branch and are
                        // acknowledged straight away.
                        if (initResult==0)
                        {
                            client.audioDecoder.start();
                        }
                        // The configuration packet is acknowledged here whatever initDecoder
                        // returned.
                        m_MainAcitivity.sdk.AudioFrameComplete(client.clientId,timeStamp);
                        return;
                    }

                    // With no audio decoder the packet is dropped and not acknowledged.
                    if (client.audioDecoder != null) {
                        // startTime takes duration_time and endTime takes dts; the frame keeps the
                        // caller's buffer rather than a copy.
                        VideoFrame gtPacket = new VideoFrame();
                        gtPacket.frameBuffer = packet;
                        gtPacket.timestamp = timeStamp;
                        gtPacket.endTime = dts;
                        gtPacket.isAudioFlag = (packetType == 1);
                        gtPacket.startTime = duration_time;
                        gtPacket.length = packetSize;
                        gtPacket.isSync = (AudioInfoType == 1);
                        AudioDecoder audioDecoder = client.audioDecoder;
                        // Locking on the audio decoder keeps the decoderOk check and the put
                        // together, against other code that also synchronizes on it.
                        synchronized (audioDecoder) {
                            try {
                                if (audioDecoder.decoderOk) {
                                    audioDecoder.inputQueue.put(gtPacket);
                                } else {
                                    // decoder not running: release the frame right away
                                    ((Buffer) gtPacket.frameBuffer).clear();
                                    // clear resets the buffer's position and limit before the
                                    // frame is acknowledged through the decoder's owner slot and
                                    // that slot's sdk.
                                    audioDecoder.owner.sdk.AudioFrameComplete(audioDecoder.owner.clientId, gtPacket.timestamp);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    return;
                }

                m_MainAcitivity.sdk.AudioFrameComplete(client.clientId,timeStamp);
                return;
            }
        }
    }

    //Getting / Setting Volume level.
    public void CBVolumeLevel(long clientId, float Volume)
    {
        // Matches on a non-null name, the id and the selected flag, so only a selected slot's
        // client can change the device volume.
        for(int i = 0; i < m_MainAcitivity.clients.size(); i++)
        {
            VideoSlot holder = (VideoSlot) m_MainAcitivity.clients.get(i);

            if(holder.name != null && holder.clientId == clientId && holder.selected == true)
            {
                AudioManager audioManager = (AudioManager) m_MainAcitivity.getSystemService(Context.AUDIO_SERVICE);
                // Volume is read on a 0 to 31 scale and mapped onto the music stream's range,
                // truncating toward zero: with a maximum of 15, Volume 31 gives 15 and Volume 16
                // gives 7 (240 / 31 = 7.74). Flag 0 shows no system volume UI.
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        (int)(  Volume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 31.0f), 0);

                return;
            }
        }
    }

    public float CBGetVolumeLevel(long clientId)
    {
        for(int i = 0; i < m_MainAcitivity.clients.size(); i++)
        {
            VideoSlot holder = (VideoSlot) m_MainAcitivity.clients.get(i);

            if(holder.name != null && holder.clientId == clientId && holder.selected == true)
            {
                AudioManager audioManager = (AudioManager) m_MainAcitivity.getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int amxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Integer math on a 0 to 30 scale: current 7 of a maximum 15 gives 210 / 15 = 14,
                // returned as 14.0.
                return ((currentVolume * 30) / amxVol);
            }
        }

        // With no selected slot for this id the caller gets 1.0.
        return 1.0f;
    }

    public void CBShowPassword(long ClientId, String Password, String sServer)
    {
    }

    public int CBPasswordRequested(long ClientId, String sServer)
    {
        return 0;
    }

    //Callback for client playback state notifications.
    public void CBNotify(final long clientId, int notifyInfo)
    {
        // Notices 1 to 4 post UI work for every slot with the matching id, since these loops do
        // not stop at the first match: 1 enables the slot and posts LoadingGifRunnable, 2 posts
        // ShowPlayIconRunnable, 3 posts ShowPauseIconRunnable, 4 disables it and posts
        // HidePlayerOverlayRunnable. Other values post nothing in this switch.
        switch(notifyInfo){
            case 1:
                for(int i = 0; i < m_MainAcitivity.clients.size(); i++){
                    VideoSlot holder = (VideoSlot) m_MainAcitivity.clients.get(i);
                    if(holder.clientId != 0 && holder.clientId == clientId){
                        holder.enabled = true;
                        m_MainAcitivity.runOnUiThread(new LoadingGifRunnable(m_MainAcitivity, holder));
                    }
                }
                break;
            case 2:
                for(int i = 0; i < m_MainAcitivity.clients.size(); i++){
                    VideoSlot holder = (VideoSlot) m_MainAcitivity.clients.get(i);
                    if(holder.clientId != 0 && holder.clientId == clientId){
                        m_MainAcitivity.runOnUiThread(new ShowPlayIconRunnable(m_MainAcitivity, holder));
                    }
                }
                break;
            case 3:
                for(int i = 0; i < m_MainAcitivity.clients.size(); i++){
                    VideoSlot holder = (VideoSlot) m_MainAcitivity.clients.get(i);
                    if(holder.clientId != 0 && holder.clientId == clientId){
                        m_MainAcitivity.runOnUiThread(new ShowPauseIconRunnable(m_MainAcitivity, holder));
                    }
                }
                break;
            case 4:
                for(int i = 0; i < m_MainAcitivity.clients.size(); i++){
                    VideoSlot holder = (VideoSlot) m_MainAcitivity.clients.get(i);
                    if(holder.clientId != 0 && holder.clientId == clientId){
                        holder.enabled = false;
                        m_MainAcitivity.runOnUiThread(new HidePlayerOverlayRunnable(m_MainAcitivity, holder));
                    }
                }
                break;
        }

        //handling pause/play event based on clientId.
        for(int i = 0; i < m_MainAcitivity.clients.size(); i++) {
            VideoSlot holder = (VideoSlot) m_MainAcitivity.clients.get(i);
            if(holder.clientId != 0 && holder.clientId == clientId) {
                if (notifyInfo == 2) {
                    if(holder.running) {
                        // shift the base time by the time spent paused; before the first frame
                        // there is no base time yet
                        if(holder.baseTime != null) {
                            long activeBase = holder.baseTime.get();
                            // compareAndSet retries until no other thread changed baseTime in
                            // between. Example: baseTime 10000, frameTime 50000 and a pause at
                            // 53000 give a baseTime of 13000.
                            while(!holder.baseTime.compareAndSet(activeBase, activeBase + System.currentTimeMillis() - holder.frameTime)) {
                                activeBase = holder.baseTime.get();
                            }
                        }
                        holder.running = false;
                    }
                } else if(notifyInfo == 3) {
                    holder.running = true;
                    // frameTime marks the resume moment, which the pause branch subtracts from the
                    // current time.
                    holder.frameTime = System.currentTimeMillis();
                } else if(notifyInfo==13)
                {
                    holder.activity.runOnUiThread(new PlayErrorTask(holder));
                }
            }
        }
    }
    public double CBGetCurrentPlaybackTime(long clientId) {
        // Delegates to the static MainActivity.getClientValue for this id.
        return MainActivity.getClientValue(clientId);
    }
};
