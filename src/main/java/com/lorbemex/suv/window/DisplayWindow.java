/*
 * Drives one video tile. It takes stream callbacks from the p2p client, plays audio packets
 * through an AudioThread and feeds video frames to a DecodeThread, then shows decoded frames on a
 * GL view. That view is stacked with overlay, snapshot and background images. connect creates a
 * DeviceManager, logs in and asks for a ConnectRetryThread watchdog; the first packet of a stream
 * builds the audio and video formats, starts the decoder and, once, a FrameDrainThread. Decoded
 * frames travel as native handles through frameQueue, filled by FrameQueueCallback and emptied by
 * FrameDrainThread, both locking on the list. Package fields such as idleTicks, stallCount,
 * recordLimitHit, videoFormat and decodeLoopRunning are shared with those helper threads, and
 * release resets them.
 */
package com.lorbemex.suv.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;
import com.lorbemex.decoder.AudioCaptureThread;
import com.lorbemex.decoder.AudioThread;
import com.lorbemex.decoder.VideoDecoder;
import com.lorbemex.render.BasicGLSurfaceView;
import com.lorbemex.render.NativeGLRenderer;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.AudioConfig;
import com.lorbemex.suv.model.AudioPacket;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.model.VideoDataConfig;
import com.lorbemex.suv.model.VideoFormat;
import com.lorbemex.suv.model.VideoFrame;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

public final class DisplayWindow implements ClientCallback {
	/**
	 * Mode values for grabFrame: 0 sizes a new snapshot bitmap at full decoder size, 1 at a third
	 * of it.
	 */
	private static int modeLive = 0;
	private static int modeFreeze = 1;
	private final String tag = "DisplayWindow";
	/**
	 * In playback mode 13, when queueFrame reports more pending frames than this, onFrame closes
	 * playback and sets recordLimitHit until FrameQueueCallback.onQueueDrained restarts it.
	 */
	public static int maxPendingFrames = 150;
	public ImageView snapshotView;
	/**
	 * Overlay labels by index: 0 snapshot, 2 not connected, 4 and 5 success and failure suffixes,
	 * 7 and 8 the device and channel prefixes.
	 */
	String[] statusTexts = { "SNAP", "RECORD", "UNCONNECT",
			"LOGIN_SECCESS", " OK", " FAILED", "RECORDING", "DEV", "CH",
			"VOICE", "WAIT..." };
	int[] channelList = new int[0];
	VideoFormat videoFormat;
	private int connectMode;
	private boolean audioOn;
	private boolean twoWayTalk;
	public boolean streaming = false;
	BasicGLSurfaceView glView;
	private ImageView overlayView;
	private ImageView backgroundView;
	public String deviceId;
	public AudioThread audioThread;
	DeviceManager deviceManager;
	private Handler handler = new Handler();
	private SnapshotHelper snapshotHelper;
	private boolean frameSendPaused;
	/**
	 * While true, onFrame copies every video frame into snapshotView through grabFrame.
	 */
	boolean frozen = false;
	private byte[] dayRecords;
	Calendar calendar;
	int year;
	int month;
	int day;
	int hour;
	private int minute, second;
	public DeviceInfo device;
	DecodeThread streamPlayer = null;
	/**
	 * Watchdog ticks, one per second, without a frame before ConnectRetryThread stops the stream
	 * and retries.
	 */
	static int idleLimit = 10;
	int idleTicks = 0;
	/**
	 * Counted up by the watchdog and reset to 0 by grabFrame and resize. At 2 or more, onFrame
	 * shows the GL view again and parks it at -100, where the watchdog no longer counts because it
	 * only increments non-negative values.
	 */
	int stallCount = 0;
	/**
	 * Cleared by freeze; onFrame ignores packets while false, and FreezeTimeoutThread polls it to
	 * detect unfreeze.
	 */
	public boolean displayActive = true;
	private Bitmap lastBitmap = null;
	public int channelId;
	private Context context;
	public StatusOverlay statusOverlay;
	private AudioCaptureThread micCapture;
	public boolean waitingForCallback = false;
	/**
	 * Stream time in ms where the current playback minute began; 0 means unset, so the next
	 * frame's timestamp becomes the base.
	 */
	long minuteBaseTs = 0;
	private Runnable clearTipRunnable = new ResetTipTask(this);
	/**
	 * Native YUV render-frame handles passed from FrameQueueCallback to FrameDrainThread; every
	 * access locks on the list itself.
	 */
	ArrayList<Integer> frameQueue;
	private Timer timer;
	/**
	 * Set while a ConnectRetryThread runs, so scheduleRetry starts at most one at a time.
	 */
	boolean reconnectRunning = false;
	private AudioConfig audioFormat;
	/**
	 * freezeRunning is true while a FreezeTimeoutThread waits; freezeTicks counts its one-second
	 * checks.
	 */
	boolean freezeRunning = false;
	int freezeTicks = 0;
	private FrameLayout rootLayout;
	private WindowCallback channelCallback;
	private LoginFailCallback loginFailCallback;

	public DisplayWindow(Context context, int overlayRes, int backgroundRes,
			LoginFailCallback callback) {
		this.context = context;
		this.loginFailCallback = callback;
		this.device = null;
		this.frameQueue = new ArrayList<>();
		this.glView = new BasicGLSurfaceView(this.context);
		this.glView
				.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.glView.initRenderer();
		this.rootLayout = new FrameLayout(this.context);
		this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Children draw in the order added, so the background, overlay and snapshot images all sit
		// above the GL view.
		this.rootLayout.addView(this.glView);
		this.statusOverlay = new StatusOverlay(this.context, this.rootLayout);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		this.overlayView = new ImageView(this.context);
		this.overlayView.setLayoutParams(params);
		this.overlayView.setBackgroundResource(overlayRes);
		this.overlayView.bringToFront();
		this.snapshotView = new ImageView(this.context);
		this.snapshotView.setLayoutParams(params);
		this.backgroundView = new ImageView(this.context);
		this.backgroundView.setLayoutParams(params);
		this.backgroundView.setBackgroundResource(backgroundRes);
		this.rootLayout.addView(this.backgroundView);
		this.rootLayout.addView(this.overlayView);
		this.rootLayout.addView(this.snapshotView);
		// The overlay starts hidden. While it stays hidden, the per-minute onMinutePassed callback in
		// onFrame is not sent.
		this.hideOverlay();
	}

	/**
	 * Copies the current decoded picture into a bitmap kept on snapshotHelper and returns it. It
	 * returns null when there is no device, no ready player or no decoder. The mode picks the size
	 * only when the bitmap is first created, e.g. 1920x1080 in mode 1 gives 640x360; later calls
	 * reuse that bitmap whatever mode they pass. Resetting stallCount tells the watchdog a frame
	 * was seen. The snapshot view is updated only when the centre pixel is non-zero, so such a
	 * frame leaves the previous image shown.
	 */
	private Bitmap grabFrame(int mode) {
		Bitmap result = null;
		if (this.device != null && this.streamPlayer != null
				&& this.streamPlayer.result != 0) {
			if (this.snapshotHelper == null) {
				this.snapshotHelper = new SnapshotHelper(this.context);
			}

			SnapshotHelper helper = this.snapshotHelper;
			VideoDecoder decoder = this.streamPlayer.getDecoder();
			Bitmap frame;
			if (decoder == null) {
				frame = null;
			} else {
				if (helper.bitmap == null) {
					// the frozen preview only needs a third of the frame size
					if (mode == 1) {
						helper.bitmap = Bitmap.createBitmap(
								decoder.getFrameWidth() / 3,
								decoder.getFrameHeight() / 3,
								Bitmap.Config.ARGB_8888);
					} else if (mode == 0) {
						helper.bitmap = Bitmap.createBitmap(
								decoder.getFrameWidth(),
								decoder.getFrameHeight(),
								Bitmap.Config.ARGB_8888);
					}
				}
				if (decoder != null) {
					decoder.drawFrame(helper.bitmap);
				}
				frame = helper.bitmap;
			}
			this.lastBitmap = frame;
			this.stallCount = 0;
			if (lastBitmap != null) {
				int centerPixel = this.lastBitmap.getPixel(lastBitmap.getWidth() / 2,
						lastBitmap.getHeight() / 2);
				if (centerPixel != 0) {
					this.snapshotView.setImageBitmap(this.lastBitmap);
				}
				result = this.lastBitmap;
			}
		}

		return result;
	}

	/**
	 * Starts a ConnectRetryThread unless one has already set reconnectRunning.
	 */
	final void scheduleRetry(int mode) {
		if (!this.reconnectRunning) {
			(new ConnectRetryThread(this, mode)).start();
		}

	}

	@Override
	public final int onLogin(int result, String mac, int channels) {
		if (result == 7 && this.device != null) {
			if (channelCallback != null) {
				channelCallback.onPlaybackStopped();
				this.release();
			} else {
				this.release();
				if (this.loginFailCallback != null) {
					this.loginFailCallback.onLoginFailed(this);
				}

				this.statusOverlay
						.setInfoText(this.statusTexts[2]);
				if (this.device != null) {
					this.device.pinned = false;
					this.device = null;
				}
			}
		}

		return 0;
	}

	@Override
	public final void onNotLoggedIn() {
		// Assumes device is non-null whenever deviceManager is set.
		if (this.deviceManager != null && this.device.slot == -1) {
			this.release();
			if (this.loginFailCallback != null) {
				this.loginFailCallback.onLoginFailed(this);
			}

			this.statusOverlay
					.setInfoText(this.statusTexts[2]);
			this.device.pinned = false;
			this.device = null;
		}

	}

	@Override
	public final void onColorSaved(int result) {
	}

	@Override
	public final void onDiskConfigSaved(int exConfigResult, int diskResult) {
	}

	/**
	 * A width of 0 changes nothing. The snapshot view is 2 px smaller each way, e.g. 320x240
	 * becomes 318x238. One params object is shared by the root, GL, overlay and background views,
	 * so the gravity set after the first two calls is part of the params all of them hold.
	 */
	public final void resize(int index, int width, int height) {
		this.stallCount = 0;
		if (width != 0) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(width - 2, height - 2);
			this.rootLayout.setLayoutParams(params);
			this.glView.setLayoutParams(params);
			params.gravity = Gravity.CENTER;
			this.overlayView.setLayoutParams(params);
			this.snapshotView.setLayoutParams(innerParams);
			this.backgroundView.setLayoutParams(params);
			this.statusOverlay.resize(index, width, height);
		}

	}

	/**
	 * Stores the playback start and mirrors it into a fresh Calendar. The month is 1-based here
	 * and becomes Calendar's 0-based month, so 3 is stored as 2 (March). connect in mode 13 and
	 * onFrame's minute tracking use this calendar, so it must be set first.
	 */
	public final void setTimestamp(int year, int month, int day, int hour,
			int minute, int second) {
		this.calendar = Calendar.getInstance();
		this.year = year;
		this.calendar.set(Calendar.YEAR, this.year);
		this.month = month;
		this.calendar.set(Calendar.MONTH, this.month - 1);
		this.day = day;
		this.calendar.set(Calendar.DAY_OF_MONTH, this.day);
		this.hour = hour;
		this.calendar.set(Calendar.HOUR_OF_DAY, this.hour);
		this.minute = minute;
		this.calendar.set(Calendar.MINUTE, this.minute);
		this.second = second;
		this.calendar.set(Calendar.SECOND, this.second);
	}

	@Override
	public final void onChannelConfig(ChannelConfig config) {
	}

	@Override
	public final void onColorConfig(ColorConfig config) {
	}

	@Override
	public final void onDeviceExConfig(DeviceExConfig config) {
	}

	@Override
	public final void onFrame(FramePacket packet) {
		idleTicks = 0;
		if (packet != null && this.streaming && this.displayActive) {
			// Built on the first packet after release has cleared audioFormat: 8000 Hz, 16-bit,
			// 40-byte frames. codecType is filled later from each audio packet's encode_type.
			if (audioFormat== null) {
				audioFormat = new AudioConfig();
				this.audioFormat.codecId = 164;
				this.audioFormat.frameSize = 40;
				this.audioFormat.bufferSize = 65536;
				this.audioFormat.sampleRate = 8000;
				this.audioFormat.bitsPerSample = 16;
				this.audioThread = new AudioThread();
				this.micCapture = new AudioCaptureThread();
				this.audioThread.startPlayback(this.audioFormat);
			}

			// A null videoFormat marks a new or released stream. The decoder thread is created if
			// missing, and the size is taken from this packet at a fixed 30 fps. Pinning the
			// device keeps ConnectRetryThread waiting rather than ending its loop early.
			if (this.videoFormat == null) {
				FrameQueueCallback callback = new FrameQueueCallback(this);
				if (this.streamPlayer == null) {
					this.streamPlayer = new DecodeThread( callback, this.context);
					this.streamPlayer.start();
				}

				this.statusOverlay.setInfoText("");
				VideoDataConfig config = new VideoDataConfig();
				config.videoFormat.width = (short)packet.width;
				config.videoFormat.height = (short)packet.height;
				config.videoFormat.framerate = 30;
				this.statusOverlay.hideProgress();
				if (this.device != null) {
					this.device.pinned = true;
				}

				this.videoFormat = config.videoFormat;
				Log.e(tag, "(1)mWidth="+(int) config.videoFormat.width +"mHeight"+(int) config.videoFormat.height);
				Log.d(tag, "mVideoDataFormat.mFramerate="+config.videoFormat.framerate);

				// Outside playback mode 13, a device with audio enabled gets a StreamStartThread,
				// which queues a device snapshot shortly after the stream starts.
				if (connectMode != 13
						&& this.device != null && this.device.isAudioEnabled()) {
					StreamStartThread starter = new StreamStartThread(this);
					starter.start();
				}
			}

			if (this.streamPlayer.isAlive()) {
				if (this.videoFormat == null) {
					return;
				}

				AudioPacket audioPacket;
				if (packet.frame_type == 2) {
					this.audioFormat.codecType = (short)packet.encode_type;
					audioPacket = new AudioPacket();
					// Timestamp in ms, e.g. ts_sec 12 and ts_usec 345000 give 12345.
					long ts = (long) (packet.ts_sec * 1000 + packet.ts_usec / 1000);
					audioPacket.setTimestamp(ts);
					audioPacket.setData(packet.data);
					
					// When audio is off, audio packets are dropped here and never reach the video
					// path below.
					if (this.audioOn ) {
						if(this.audioFormat == null)
							return;
						else {
							this.audioThread.audioParams  = this.audioFormat;
							this.audioThread.playData(audioPacket.toBytes());
							return;
						}
					} else {
						return;
					}
				}

				// When frozen, every frame goes to the still image. Otherwise, once stallCount
				// reaches 2 (two watchdog ticks without a grab, or set by FreezeTimeoutThread),
				// the GL view returns and the still bitmap is dropped. stallCount then goes to
				// -100, which disables this branch until grabFrame resets it.
				if (this.frozen) {
					this.grabFrame(modeLive);
				} else if (this.stallCount >= 2) {
					this.glView.setVisibility(View.VISIBLE);
					this.snapshotView.setImageBitmap((Bitmap) null);
					this.stallCount = -100;
					if (this.snapshotHelper != null
							&& this.snapshotHelper.bitmap != null) {
						this.snapshotHelper.bitmap.recycle();
						this.snapshotHelper.bitmap = null;
					}
				}

				VideoFrame frame = new VideoFrame();
				frame.setFrameNo(packet.frame_no);
				frame.setFrameType(packet.frame_type);
				frame.setTimestamp(packet.ts_sec * 1000 + packet.ts_usec / 1000);
				// Keeps the playback calendar in step with stream time. Each 60000 ms of
				// timestamps moves it forward one minute and, if the overlay is shown, calls
				// onMinutePassed.
				if(channelCallback != null ){
				if(minuteBaseTs == 0){
					minuteBaseTs = (long) (packet.ts_sec * 1000 + packet.ts_usec / 1000);
				}
				lastTs = (long) (packet.ts_sec * 1000 + packet.ts_usec / 1000);
				// e.g. with a base of 1000, a frame at 61000 moves the calendar one minute forward
				// and becomes the new base.
				if(lastTs - minuteBaseTs >= 60000){
					calendar.setTimeInMillis(calendar.getTimeInMillis()+60000);
					if(overlayShown){
						channelCallback.onMinutePassed();
					}
					minuteBaseTs = lastTs;
				}
				}

				frame.setData(packet.data);
				if (!this.displayActive) {
					return;
				}
				// decodeLoopRunning is set before the null checks, so this block runs once per
				// stream until release clears it. The decoder is initialised with the stream size
				// only if videoParamsSet was clear; then the thread that renders queued frames is
				// started.
				if (!this.decodeLoopRunning) {
					this.decodeLoopRunning = true;
					if(this.streamPlayer == null || this.videoFormat == null)
						return;
					else {
						Log.e(tag, channelId+"setVideoParams:");
						if(!videoParamsSet ){
							videoParamsSet = true;
						this.streamPlayer.init(this.videoFormat.width, this.videoFormat.height, VideoDecoder.DEFAULT_VALUE);
						}
					}
					FrameDrainThread drainThread = new FrameDrainThread(this);
					drainThread.start();
				}
				
				this.statusOverlay.clearOverlay();
				
				// Key frames always pass and clear the gap flag. A non-key frame passes only if
				// its number is lastFrameNo + 1 and no gap is pending. Otherwise it is dropped,
				// and the gap stays set until the next key frame arrives.
				if(frame.getFrameNo()==lastFrameNo+1 && !frameGap
						|| frame.isKeyFrame()){
					lastFrameNo = frame.getFrameNo();
					frameGap = false;
				} else{
					// e.g. after frame 10, frame 12 sets the gap and is dropped; frame 13 is
					// dropped too, although it follows 12, until a key frame arrives.
					frameGap = true;
					return;
				}
				
				// Only live mode 1 records. The recorder gets a clone of the frame data, so it
				// never shares the array that is passed on to the decoder.
				if (snapshotHelper != null && connectMode == 1
						&& isRecording() ) {
					this.snapshotHelper.recordFrame(
							(byte[]) ((byte[]) frame.getData().clone()),
							frame.getTimestamp());
				}
				
				
				// In playback mode 13, queueFrame returns the pending count, and negative results
				// are ignored. Above maxPendingFrames (e.g. 151 with the default 150), playback is
				// closed once and recordLimitHit stays set until onQueueDrained resumes it. Other
				// modes use queueFrameDirect.
				if (!this.frameSendPaused && this.streamPlayer != null) {
						if(connectMode == 13){
						int pending = this.streamPlayer.queueFrame(frame);
						//设备不能发太多。平衡一下。
						if (pending >= 0 ){
							if (pending > maxPendingFrames && !recordLimitHit) {
								System.out.println(this.device.getName() +"  "+channelId+"\u8d85\u8fc7300\uff0c\u505c\u6b62\u4f20\u8f93\u5f55\u50cf");
								this.deviceManager.closePlayback();
								recordLimitHit = true;
							}
						}
						}else {
							this.streamPlayer.queueFrameDirect(frame);
						}
				}
			}

		}
	}

	@Override
	public final void onNetworkConfig(NetworkConfig config) {
	}

	/**
	 * A null device is ignored. deviceManager is created once and reused by later connects until
	 * release or disconnect clears it.
	 */
	public final void connect(DeviceInfo device, int id, int mode) {
		if (device != null) {
			System.out.println("startConnect  =" + id);
			this.stallCount = 0;
			this.frozen = false;
			this.glView.setBackgroundColor(0);
			this.device = device;
			this.channelId = id;
			this.statusOverlay.clearOverlay();
			this.statusOverlay.setLabels(this.statusTexts[7] + ":"
					+ device.getName(), this.statusTexts[8]
					+ ":" + this.channelId);
			if (this.deviceManager == null) {
				this.deviceManager = new DeviceManager(this.device, id, mode,
						this);
				this.deviceManager.streamEnabled = true;
			}

		
			// Mode 13 sends the time from setTimestamp to the manager and resets minute tracking
			// and the record limit. The calendar must already exist. Mode 11 requests a day's
			// records, answered in onDayRecords. Mode 1 turns on live streaming.
			if (mode == 13) {
				this.streaming = true;
				this.minuteBaseTs = 0;
				this.recordLimitHit = false;
				this.deviceManager.setPlaybackTime(this.year, this.month, this.day,
						this.hour, this.minute, this.second);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, second);
			} else if (mode == 11) {
				this.statusOverlay.setInfoText("");
				this.dayRecords = null;
				this.deviceManager.setPlaybackDate(this.year, this.month,
						this.day);
			} else if (mode == 1) {
				this.deviceManager.streamEnabled = true;
				this.streaming = true;
				this.statusOverlay.setInfoText("connecting....");
			}

			this.deviceManager.login();
			// A watchdog is requested only when idleTicks is 0 and the mode is not 11;
			// scheduleRetry still refuses a second one while reconnectRunning is set.
			if (this.idleTicks == 0 && mode != 11) {
				this.scheduleRetry(mode);
			}

			// connectMode is stored only after login, so onFrame compares against the previous
			// mode until this runs.
			this.connectMode = mode;
		}
	}

	/**
	 * Readies the window for callback-driven use without connecting. It stores the callback that
	 * onLogin, onDayRecords and onFrame's minute tracking report to, and shows the labels. device
	 * is dereferenced here, so it must not be null.
	 */
	public final void attach(DeviceInfo device, int id, WindowCallback callback) {
		channelCallback = callback;
		this.waitingForCallback = true;
		this.device = device;
		this.channelId = id;
		this.statusOverlay.setLabels(
				this.statusTexts[7] + ":" + device.getName(),
				this.statusTexts[8] + ":" + id);
	}

	/**
	 * Setting false does not show the GL view again; that happens in onFrame's stallCount branch
	 * or in unfreeze.
	 */
	public final void setFrozen(boolean frozen) {
		this.frozen = frozen;
		if (this.frozen) {
			this.glView.setVisibility(View.GONE);
		}

	}

	@Override
	public final void onDayRecords(byte[] records) {
		this.deviceManager = null;
		this.dayRecords = records;
		if (this.dayRecords != null) {
			this.channelCallback.onRecordSearchDone(this.channelId + " " + 0);
		} else {
			this.channelCallback.onRecordSearchDone(this.channelId + " " + -1);
		}
	}

	/**
	 * Returns true whenever a device is set, even if no snapshot could be queued; the tip shows
	 * success or failure either way.
	 */
	public final boolean takeSnapshot(String path) {
		boolean sent = false;
		if (this.device != null) {
			if (this.streamPlayer != null && this.streamPlayer.result != 0) {
				this.streamPlayer.queueSnapshot(path);
				this.statusOverlay.setCenterText(this.statusTexts[0]
						+ this.statusTexts[4]);
			} else {
				this.statusOverlay.setCenterText(this.statusTexts[0]
						+ this.statusTexts[5]);
			}

			// ResetTipTask clears the centre tip after 500 ms.
			this.handler.postDelayed(this.clearTipRunnable, 500L);
			sent = true;
		}

		return sent;
	}

	/**
	 * Only decides whether onFrame plays audio packets; the talk state shows "1" or "0" to match.
	 */
	public final void toggleAudio() {
		if (this.device != null) {
			this.audioOn = !this.audioOn;
			if (this.audioOn) {
				this.statusOverlay.setTalkState("1");
			} else {
				this.statusOverlay.setTalkState("0");
			}
		}
	}

	/**
	 * Any state except -1 starts capturing microphone audio into deviceManager, creating the audio
	 * format if none exists yet.
	 */
	@Override
	public final void onVoiceStarted(int voiceHandle) {
		if (voiceHandle != -1) {
			if (this.micCapture == null) {
				this.micCapture = new AudioCaptureThread();
			}

			if(audioFormat == null ) {
				audioFormat = new AudioConfig();
				audioFormat.codecId = 164;
				audioFormat.frameSize = 40;
				audioFormat.bufferSize = 65536;
				audioFormat.sampleRate = 8000;
				audioFormat.bitsPerSample = 16;
				this.audioThread = new AudioThread();
				this.micCapture = new AudioCaptureThread();
			}

			this.micCapture
					.setDeviceManager(this.deviceManager);
			this.micCapture.startRecording(this.audioFormat);

				
		}
	}

	/**
	 * Returns false without a device or manager; true only means the command was handed to the
	 * manager.
	 */
	public final boolean ptzControl(int command, int action) {
		boolean sent;
		if (this.device == null || this.deviceManager == null) {
			sent = false;
		} else {
			this.deviceManager.ptzControl(command, action);
			sent = true;
		}

		return sent;
	}

	/**
	 * Clears any recording in progress before starting a new file, sized from the decoder and
	 * using the stream framerate. On success the video state becomes "1", which makes isRecording true
	 * and onFrame append frames.
	 */
	public final boolean startRecording(String path) {
		boolean saved = false;
		if (device != null && streamPlayer != null
				&& streamPlayer.getDecoder() != null && videoFormat != null) {

			if (snapshotHelper != null) {
				snapshotHelper.clear();
			} else {
				snapshotHelper = new SnapshotHelper(this.context);
			}
			int width = streamPlayer.getDecoder().getFrameWidth();
			int height = streamPlayer.getDecoder().getFrameHeight();
			int ret = snapshotHelper.startRecording(path, width,
					height, videoFormat.framerate);
			// Any non-negative result from the helper counts as success.
			if (ret >=0) {
				this.statusOverlay.setVideoState("1");
				saved = true;
			}
		}

		return saved;
	}

	@Override
	public final void onChannelConfigSaved(int result) {
	}

	public final boolean isAudioOn() {
		return this.audioOn;
	}

	/**
	 * The static DeviceManager flags are shared by every window, so while any voice open or close
	 * is in progress the toggle is refused and only logged. Turning talk on also turns playback on
	 * and asks the manager to open voice; onVoiceStarted then starts the microphone. Turning it
	 * off stops the microphone, closes voice and mutes playback.
	 */
	public final void toggleTwoWayTalk() {
		if (this.device != null) {
			if (!DeviceManager.voiceOpening
					&& !DeviceManager.voiceClosing) {
				this.twoWayTalk = !this.twoWayTalk;
				if (this.twoWayTalk) {
					this.audioOn = true;
					if (this.deviceManager != null && this.device != null) {
						this.deviceManager.openVoice();
						this.statusOverlay.setTalkState("2");
					}
				} else {
					this.audioOn = false;
					if (this.deviceManager != null && this.device != null) {
						if (this.micCapture != null) {
							this.micCapture.stopRecording();
							this.micCapture = null;
						}

						this.deviceManager.closeVoice();
						this.statusOverlay.setTalkState("0");
						this.twoWayTalk = false;
					}
				}
			} else {
				System.out.println("other talking is running........"
						+ DeviceManager.voiceHandle + "    "
						+ DeviceManager.voiceOpening + "  "
						+ DeviceManager.voiceClosing);
			}

		}
	}

	@Override
	public final void onNetworkConfigSaved(int result) {
	}

	@Override
	public final void onTimeSaved(int result) {
	}

	public final boolean isTwoWayTalking() {
		return this.twoWayTalk;
	}

	public final void showOverlay() {
		overlayShown = true;
		this.overlayView.setVisibility(View.VISIBLE);
	}

	public final void hideOverlay() {
		overlayShown = false;
		this.overlayView.setVisibility(View.GONE);
	}

	public final boolean isConnected() {
		return this.device != null;
	}

	public final void resumeFrameSend() {
		this.frameSendPaused = false;
	}

	public final View getRootLayout() {
		return this.rootLayout;
	}

	/**
	 * True while the video state is "1", which startRecording sets and stopRecording clears.
	 */
	public final boolean isRecording() {
		return this.statusOverlay != null ? this.statusOverlay
				.getVideoState().equals("1") : false;
	}

	/**
	 * Clears the helper's recording and sets state "0", so isRecording turns false and onFrame
	 * stops appending frames.
	 */
	public final void stopRecording() {
		if (this.snapshotHelper != null) {
			this.snapshotHelper.clear();
		}

		this.statusOverlay.setVideoState("0");
	}

	public final Calendar getCalendar() {
		return this.calendar;
	}

	/**
	 * closePlayback runs first because release nulls deviceManager.
	 */
	public final void disconnect() {
		if (this.deviceManager != null) {
			this.deviceManager.closePlayback();
			this.deviceManager.streamEnabled = false;
			this.deviceManager = null;
		}

		this.release();
		this.videoFormat = null;
		this.device = null;
		this.channelId = -1;
		this.dayRecords = null;
	}
	/**
	 * Set when onFrame starts the FrameDrainThread and by that thread. release clears it, and the
	 * drain loop then exits after its current pass.
	 */
	boolean decodeLoopRunning = false;
	/**
	 * Tears down everything a stream built and resets the shared flags. The player is released
	 * first, then recording and the still bitmap are cleared. Then the manager, microphone,
	 * formats, timer and audio output are stopped, and any native frames left in frameQueue are
	 * freed under its lock. Nulling videoFormat also makes a running FrameDrainThread empty the
	 * queue and exit. Gap tracking restarts from frame number 0.
	 */
	public final void release() {
		this.decodeLoopRunning = false;
		this.waitingForCallback = false;
		this.statusOverlay.setOverlayText(deviceId);
		this.snapshotView.setImageBitmap((Bitmap) null);
		this.statusOverlay.setVideoState("0");
		if (this.streamPlayer != null) {
			this.videoParamsSet = false;
			this.recordLimitHit =false;
			this.glView.clearScreen();
			this.streamPlayer.release();
			this.streamPlayer = null;
		}

		this.stopRecording();
		if (this.snapshotHelper != null) {
			if (this.snapshotHelper.bitmap != null) {
				this.snapshotHelper.bitmap.recycle();
				this.snapshotHelper.bitmap = null;
			}

			this.snapshotHelper = null;
		}

		if (this.deviceManager != null) {
			this.deviceManager.streamEnabled = false;
			this.deviceManager.stopLiveAsync();
			this.deviceManager.closeVoice();
			this.statusOverlay.setTalkState("0");
			this.twoWayTalk = false;
			this.deviceManager = null;
		}

		if (this.micCapture != null) {
			this.micCapture.stopRecording();
			this.micCapture = null;
		}

		this.videoFormat = null;
		this.audioFormat = null;

		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}

		if (this.audioThread != null) {
			this.audioThread.release();
			this.audioThread = null;
		}

		// Each native frame is freed with FreeYUVRenderFrame before its handle leaves the list.
		synchronized (this.frameQueue) {
			while (this.frameQueue.size() > 0) {
				NativeGLRenderer.FreeYUVRenderFrame(this.frameQueue
						.get(0));
				this.frameQueue.remove(0);
			}

		}

		this.audioOn = false;
		this.statusOverlay.setTalkState("0");
		this.twoWayTalk = false;
		this.statusOverlay.clearAll();
		twoWayTalk = false;
		lastFrameNo = 0;
		frameGap = false;
	}

	public final int getChannelId() {
		return this.channelId;
	}

	public final byte[] getDayRecords() {
		return this.dayRecords;
	}

	/**
	 * Returns null when no decoded frame is available; a newly created bitmap uses the full
	 * decoder size.
	 */
	public final Bitmap getSnapshot() {
		return this.grabFrame(modeLive);
	}

	/**
	 * Pauses display without closing the stream. It keeps the last frame as a still, stops
	 * recording, hides the GL view and clears displayActive so onFrame drops packets. A
	 * FreezeTimeoutThread then waits about 5 s for unfreeze before stopping live view. A second
	 * freeze while one is waiting starts no new thread.
	 */
	public final void freeze() {
		if (this.device != null && this.deviceManager != null && streaming) {
			System.out.println("freezeWindow   " + channelId);
			this.grabFrame(modeFreeze);
			this.stopRecording();
			this.displayActive = false;
			this.glView.setVisibility(View.GONE);
			this.frozen = false;
			if (freezeRunning) {
				System.out.println("\u5df2\u5f00\u59cb\uff0c\u8fd4\u56de");
			} else {
				FreezeTimeoutThread timeoutThread = new FreezeTimeoutThread(this);
				timeoutThread.start();
			}

		}
	}

	private boolean videoParamsSet = false;
	private boolean overlayShown;
	boolean recordLimitHit = false;

	/**
	 * Does nothing for channel 0 or without a device. If the freeze timer has finished and
	 * videoFormat is cleared, it reconnects in live mode 1. Otherwise a waiting
	 * FreezeTimeoutThread sees displayActive and sets stallCount to 2, so onFrame brings back the
	 * GL view.
	 */
	public final void unfreeze() {
		if (this.device != null && this.channelId != 0) {
			this.displayActive = true;
			this.frozen = false;
			this.glView.setVisibility(View.VISIBLE);

			if (!this.freezeRunning && this.videoFormat == null) {
				this.connect(this.device, this.channelId,
						1);
			}

		}
	}

	// 防丢帧
	long lastFrameNo = 0;
	/**
	 * Set when a frame is dropped for a gap in numbering; only a key frame or release clears it.
	 */
	boolean frameGap = false;
	/**
	 * Playback timestamp in ms of the latest frame; onQueueDrained uses lastTs minus minuteBaseTs
	 * to move the calendar before resuming.
	 */
	long lastTs = 0;

}
