/*
 * Handles messages queued by DecodeThread on that thread's own looper, so every decoder call
 * happens on one thread. Code 0 replaces the decoder with a new one set up from a DecodeRequest.
 * Codes 1 and 4 decode a VideoFrame and report a nonzero result. Codes 2 and 3 save a snapshot
 * from the current decoder. Every code except 0 lowers the owner's pendingCount under the owner's
 * lock, matching the increment made when the message was queued.
 */
package com.lorbemex.suv.window;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorbemex.decoder.DecodeCallback;
import com.lorbemex.decoder.VideoDecoder;
import com.lorbemex.suv.model.VideoFrame;

final class DecodeHandler extends Handler {
    final DecodeThread owner;
    DecodeHandler(DecodeThread thread) {
        owner = thread;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Read once: release() may clear the callback while this message is handled.
        final DecodeCallback callback = owner.callback;

        switch(msg.what) {
            case 0: // 初始化解码器
                // The previous decoder is closed before a new one is made, so a repeated init does
                // not leave the old one open.
                if(owner.decoder != null) {
                    owner.decoder.close();
                }
                owner.decoder = new VideoDecoder();
                DecodeRequest decodeData = (DecodeRequest) msg.obj;
                owner.decoder.setAvcParams(decodeData.data, decodeData.width, decodeData.height, decodeData.mode);
                break;
            case 1: // 解码帧
                VideoFrame videoFrame = (VideoFrame) msg.obj;
                synchronized (owner) { owner.pendingCount--; }
                // Below 30 pending messages the callback is told the queue has drained, which is
                // the same threshold at which queueFrame starts accepting frames again.
                if(owner.pendingCount < 30 && callback != null) {
                    callback.onQueueDrained();
                }

                if(owner.decoder != null) {
                    // The result is kept in owner.result, which DecodeThread exposes publicly; a
                    // zero result reports nothing.
                    owner.result = owner.decoder.decodeFrame(videoFrame.getData());
                    if(owner.result != 0 && callback != null) {
                        // 解码结果非0时通知回调
                        videoFrame.onDecoded();
                        callback.onFrameDecoded(owner.result);
                    }
                }
                break;
            case 2: // 截图
                synchronized (owner) { owner.pendingCount--; }
                String snapFilename = (String) msg.obj;
                Log.e("snap ", "filename " + snapFilename);
                new SnapshotHelper(owner.context).saveSnapshot(snapFilename, owner.decoder, 0);
                break;
            case 3: // 设备截图
                synchronized (owner) { owner.pendingCount--; }
                String deviceFilename = (String) msg.obj;
                Log.e("snap_dev", "filename " + deviceFilename);
                if(deviceFilename != null) {
                    // The last argument is 1 here and 0 for the ordinary snapshot, and only this
                    // case skips a null filename.
                    new SnapshotHelper(owner.context).saveSnapshot(deviceFilename, owner.decoder, 1);
                }
                break;
            case 4: // 直接解码帧
                // Same decode path as code 1 but without the drain notification.
                VideoFrame vf = (VideoFrame) msg.obj;
                synchronized (owner) { owner.pendingCount--; }
                if(owner.decoder != null) {
                    owner.result = owner.decoder.decodeFrame(vf.getData());
                    if(owner.result != 0 && callback != null) {
                        // 解码结果非0时通知回调
                        vf.onDecoded();
                        callback.onFrameDecoded(owner.result);
                    }
                }
                break;
        }
    }
}
