package com.lorbemex.suv.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorbemex.decoder.DecodeCallback;
import com.lorbemex.decoder.VideoDecoder;
import com.lorbemex.suv.model.VideoFrame;

/**
 * 解码线程类
 * 在独立的线程中处理视频解码，避免阻塞UI线程
 */
public final class DecodeThread extends Thread {
	/**
	 * These codes must match the case labels in DecodeHandler.
	 */
	private final int MSG_INIT = 0;					// 初始化解码器消息
	private final int MSG_FRAME = 1;				// 解码帧消息
	private final int MSG_SNAPSHOT = 2;				// 截图消息
	private final int MSG_DEVICE_SNAPSHOT = 3;		// 设备截图消息
	private final int MSG_FRAME_DIRECT = 4;			// 直接帧传输消息
	private Handler handler;
	Context context;
	VideoDecoder decoder;
	DecodeCallback callback;
	public int result = 0;
	private Looper looper;							// 线程消息循环
	/**
	 * Once set, droppable frames keep being discarded until a non-droppable frame is queued and
	 * clears it.
	 */
	boolean closing = false;						// 是否正在丢帧
	/** Changed only while holding this thread's lock, since frames are queued from other threads. */
	int pendingCount = 0;								// 待处理消息数
	boolean accepting = false;							// 是否接受新消息

	/**
	 * 构造函数
	 * @param callback 解码回调
	 * @param context 上下文
	 */
	public DecodeThread(DecodeCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
		this.decoder = null;
	}

	/**
	 * 队列帧数据
	 * @param frame 视频帧
	 * @return 队列位置或错误码
	 */
	public final synchronized int queueFrame(VideoFrame frame) {
		// Below 30 pending, accepting is re-enabled. After a -3, every call returns -2 until the
		// backlog falls below 30.
		if (this.pendingCount < 30) {
			this.accepting = true;
		}

		if (!this.accepting) {
			return -2;
		}

		// Above 30 pending, or while closing, droppable frames are discarded and -1 is returned. A
		// non-droppable frame above 300 stops acceptance and returns -3. For example, 301 gives
		// -3.
		if((this.pendingCount > 30 || this.closing) && frame.isDroppable()) {
			this.closing = true;
		} else if(this.pendingCount > 300) {
			this.accepting = false;
			return -3;
		} else {
			this.closing = false;
			Message message = new Message();
			message.what = MSG_FRAME;
			message.obj = frame;
			if (this.handler != null) {
				this.handler.sendMessage(message);
				this.pendingCount = this.pendingCount + 1;
				return this.pendingCount;
			}
		}

		return -1;
	}

	/**
	 * 获取解码器实例
	 * @return 解码器实例
	 */
	public final VideoDecoder getDecoder() { return decoder; }

	/**
	 * 初始化解码器
	 * @param videoWidth 视频宽度
	 * @param videoHeight 视频高度
	 * @param frameRate 帧率
	 */
	public final void init(int videoWidth, int videoHeight, int frameRate) {
		// Before run() creates the handler, the decoder is built synchronously on the caller's
		// thread. After that it is built on the decode thread through MSG_INIT.
		if(this.handler != null) {
			Message message = new Message();
			message.what = MSG_INIT;
			// data stays null, so the decoder gets no config bytes. mode carries the frame rate.
			DecodeRequest decodeData = new DecodeRequest(this, (byte)0);
			decodeData.mode = frameRate;
			decodeData.width = videoWidth;
			decodeData.height = videoHeight;
			decodeData.data = null;
			message.obj = decodeData;
			this.handler.sendMessage(message);
		} else {
			this.decoder = new VideoDecoder();
			this.decoder.setAvcParams(null, videoWidth, videoHeight, frameRate);
		}
	}

	/**
	 * 队列截图
	 * @param filename 截图文件名
	 */
	public final synchronized void queueSnapshot(String filename) {
		// The handler must exist, meaning run() has started and release() has not been called, or
		// this throws NullPointerException.
		Message message = new Message();
		message.what = MSG_SNAPSHOT;
		message.obj = filename;
		this.handler.sendMessage(message);
		this.pendingCount++;
	}

	/**
	 * 直接队列帧（跳过缓冲）
	 * @param vf 视频帧
	 * @return 队列位置或错误码
	 */
	public final synchronized int queueFrameDirect(VideoFrame vf) {
		// Direct frames are accepted only while 30 or fewer are pending, whatever their
		// droppability. Refusal or a missing handler returns -1.
		if(this.pendingCount > 30) {
			this.accepting = false;
		} else {
			this.accepting = true;
		}

		if(!this.accepting && this.pendingCount == 1) {
			this.accepting = true;
		}

		if(this.accepting) {
			this.closing = false;
			Message message = new Message();
			message.what = MSG_FRAME_DIRECT;	// 使用直接传递消息
			message.obj = vf;
			if (this.handler != null) {
				this.handler.sendMessage(message);
				this.pendingCount++;
				return this.pendingCount;
			}
		}

		return -1;
	}

	/**
	 * 释放资源
	 */
	public final void release() {
		// Clearing handler first makes queueFrame and queueFrameDirect return -1 afterwards.
		// quit() then ends the loop in run(), which closes the decoder.
		this.handler = null;
		this.callback = null;
		if (looper != null) {
			looper.quit();
			looper = null;
		}
	}

	/**
	 * 队列设备截图
	 * @param filename 截图文件名
	 */
	public final synchronized void queueDeviceSnapshot(String filename) {
		Message message = new Message();
		message.what = MSG_DEVICE_SNAPSHOT;
		message.obj = filename;
		this.handler.sendMessage(message);
		this.pendingCount++;
	}

	/**
	 * 线程主函数
	 */
	@Override
	public final void run() {
		Looper.prepare();
		looper = Looper.myLooper();
		// The handler is bound to this thread's looper, so every message is processed here.
		handler = new DecodeHandler(this);
		Looper.loop();

		// The decoder is closed on this thread, and only after the loop has quit.
		if (decoder != null) {
			decoder.close();
			decoder = null;
		}
	}
}
