/*
 * Shows a push alarm as a floating popup over other apps. onMessage pulls custom_content from the
 * JSON message, and showNotice attaches the popup, matches the deviceID against DeviceCache and
 * fills in the type, channel and time. The layout and manager are static and shared with the click
 * and touch listeners, and a non-null windowManager means the popup is attached. Its static
 * windowManager and its deviceId and channel hide the same-named superclass fields, so
 * ReceiverClickListener works on separate state.
 */
package com.lorbemex.suv.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送报警--显示悬浮窗
 */
public class PushNoticeReceiver extends PushMessageReceiver {
	private final String tag = "PushNoticeReceiver";

	/** 推送设置 */
	private AppSettings pushSettings;

	/** 窗口显示类 */
	static WindowManager windowManager = null;
	/** 布局 */
	static RelativeLayout popupLayout = null;
	/**
	 * These refer to views inside the shared static layout and are looked up again on each
	 * showNotice.
	 */
	TextView nameView;
	TextView typeView;
	TextView channelView;
	TextView timeView;
	Button actionButton;

	/** 报警类型 */
	String alarmType;
	/** 设备id */
	String deviceId;
	/** 通道号 */
	int channel;
	/** 时间 */
	String dateTime;
	/**
	 * Set only when the matched cached device reports connected, and reset each time customContent
	 * is parsed.
	 */
	private boolean subscribed = false;

	public PushNoticeReceiver() {

	}

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		Log.e(tag, "recvbind");
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContent) {
		super.onNotificationClicked(context, title, description, customContent);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// 自定义内容的json串
		String customContent = "";
		Log.e(tag, "message = " + message);
		// A null message shows nothing. On a parse failure customContent keeps its initial value,
		// the parse in showNotice fails, and the popup is detached.
		if (message != null) {
			try {

				JSONObject json = new JSONObject(message);

				// The title value is discarded; the call only demands the key, and if it is
				// missing custom_content is never read.
				json.getString("title");
				customContent = json.getString("custom_content");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			showNotice(context, customContent);
		}
	}

	/**
	 * 悬浮窗显示警报
	 * 
	 * @param context
	 * @param customContent
	 */
	private void showNotice(Context context, String customContent) {
		// Settings are created once per receiver instance and reused for later messages.
		if (pushSettings == null) {
			pushSettings = new AppSettings(context);
		}

		if (!pushSettings.isPushAccepted()) {
			System.out.println("不推送");
			return;
		}
		// A phone-type window sits over other apps, and the not-focusable flag leaves key input
		// with the app underneath; it spans the full width at the top.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.type = WindowManager.LayoutParams.TYPE_PHONE;
		lp.format = 1;
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.x = 0;
		lp.y = -50;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.windowAnimations = android.R.style.Animation_Toast;
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated once and kept in a static field, so every later alarm reuses the
		// same views.
		if (popupLayout == null) {
			popupLayout = (RelativeLayout) inflater.inflate(
					R.layout.popwindow, null);
		}
		// If the popup is already attached it is removed first, because adding a view that is
		// already attached to a window manager throws.
		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		} else {
			windowManager.removeView(popupLayout);
		}
		windowManager.addView(popupLayout, lp);
		nameView = (TextView) popupLayout
				.findViewById(R.id.textView5p);
		timeView = (TextView) popupLayout
				.findViewById(R.id.TextView9p);
		channelView = (TextView) popupLayout
				.findViewById(R.id.textView6p);
		typeView = (TextView) popupLayout
				.findViewById(R.id.textView7p);
		actionButton = (Button) popupLayout.findViewById(R.id.goin);

		// A missing key ends parsing here, and the popup is detached as for an unknown device.
		try {

			JSONObject json = new JSONObject(customContent);
			deviceId = json.getString("deviceID");
			subscribed = false;
			// 布局会被复用，先清掉上一条报警的设备名
			nameView.setText("");
			// The first cached device whose non-null cloud id equals deviceID wins; devices
			// without a cloud id are skipped.
			for (int i = 0; i < DeviceCache.getDevices().size(); i++) {
				if (DeviceCache.getDevices().get(i).getCloudId() == null) {
					continue;
				}
				if (DeviceCache.getDevices().get(i).getCloudId()
						.equals(deviceId)) {
					// 显示报警信息
					nameView.setText(DeviceCache.getDevices().get(i).getName());
					if (DeviceCache.getDevices().get(i).isConnected()) {
						subscribed = true;
					}
					break;
				}
			}
			// An empty name means no cached device matched. The manager is nulled so the next
			// alarm fetches it again instead of removing a detached view.
			if (nameView.getText() == null || nameView.getText().equals("")) {
				windowManager.removeView(popupLayout);// 取消悬浮窗
				windowManager = null;
				System.out.println("找不到设备，删除该条报警");
				return;
			}
			if (!subscribed) {
				windowManager.removeView(popupLayout);// 取消悬浮窗
				windowManager = null;
				System.out.println("本地显示该设备未订阅报警");
				return;
			}
			// The reused layout still holds the previous alarm, so the button and type are reset.
			// Only types 2, 5 and 8 show the button, and other types leave the type text empty.
			actionButton.setVisibility(View.GONE);
			typeView.setText("");


			// 报警类型
			alarmType = json.getInt("type") + "";

			// 这几种报警显示进入按钮
			if (alarmType.equals("2")) {
				actionButton.setVisibility(View.VISIBLE);
				typeView.setText(context.getString(R.string.motion_detect));
			} else if (alarmType.equals("3")) {
				typeView.setText(context.getString(R.string.video_sight_loss));
			} else if (alarmType.equals("4")) {
				typeView.setText(context.getString(R.string.dev_exception));
			} else if (alarmType.equals("5")) {
				actionButton.setVisibility(View.VISIBLE);
				typeView.setText(context.getString(R.string.video_tamper));
			} else if (alarmType.equals("6")) {
				typeView.setText(context.getString(R.string.hdd_formate));
			} else if (alarmType.equals("7")) {
				typeView.setText(context.getString(R.string.user_login));
			} else if (alarmType.equals("8")) {
				actionButton.setVisibility(View.VISIBLE);
				typeView.setText(context.getString(R.string.switch_quantity_probe));
			}

			// The channel is kept in a field that NoticeClickListener copies when the button is
			// tapped.
			channel = json.getInt("channel");
			channelView.setText(channel + "");
			dateTime = json.getString("dateTime");
			timeView.setText(dateTime);

		} catch (JSONException e) {
			// This is also reached when customContent is not a JSON object. No listeners are
			// attached on this path.
			e.printStackTrace();
			windowManager.removeView(popupLayout);
			windowManager = null;
			return;
		}
		// New listeners are attached for each shown alarm and capture this receiver with its
		// current deviceId and channel.
		actionButton.setOnClickListener(new NoticeClickListener(this, context));
		popupLayout.setOnTouchListener(new NoticeTouchListener(this));

	}

}
