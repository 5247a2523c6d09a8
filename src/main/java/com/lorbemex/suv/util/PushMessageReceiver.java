/*
 * Receives push-service callbacks and turns each pushed alarm into either an overlay popup or a
 * status-bar notification. onBind and onUnbind save or clear the user id; onMessage reads
 * custom_content from the JSON body and passes it to showPopup. showPopup checks the push settings
 * and either draws the overlay or hands off to showNotification. Both paths look up the alarm's
 * deviceID among DeviceCache devices, fill in name, type, channel and time, and add an
 * AlarmRecord. Entering live view sets the static pushDeviceId and pushChannel before
 * SuperMEyeActivity starts; the notification path does this through ButtonBroadcastReceiver.
 */
package com.lorbemex.suv.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.lorbemex.suv.business.ShowAlarmActivity;
import com.lorbemex.suv.business.SuperMEyeActivity;
import com.lorbemex.suv.data.AlarmRecord;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends FrontiaPushMessageReceiver{
    /**
     * Written just before SuperMEyeActivity starts, from the popup button or
     * ButtonBroadcastReceiver; null and -1 until then.
     */
    public static String pushDeviceId = null;
    public static int pushChannel = -1;
    
    /**
     * Alarm fields are overwritten by each message and read again at button-click time, so a click
     * uses the values of the latest message this instance handled.
     */
    String deviceId;
    String deviceNameText;
	TextView channelView;
	int channel;
	TextView deviceNameView;
	TextView dateTimeView;
	String dateTime;
	TextView alarmTypeView;
	String alarmType;
	/**
	 * In showNotification only types 2 to 8 set this, so other types keep the text from before, or
	 * null.
	 */
	String alarmTypeText = null;
	Context context;
	private AppSettings bindSettings;
	/**
	 * Created on the first showPopup and reused; bindSettings is made anew on each bind and
	 * unbind.
	 */
	private AppSettings settings;
	private boolean subscribed = false;
	/**
	 * Static, shared across instances. windowManager is non-null exactly while popupView is added
	 * to the window, since each removeView sets it back to null.
	 */
	static WindowManager windowManager = null;
	static RelativeLayout popupView = null;
	/**
	 * Registered at most once per instance; later notifications reuse it.
	 */
	private ButtonBroadcastReceiver buttonReceiver = null;
    Button goInButton;

    /**
     * 绑定结果回调，广播并保存返回的user id。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值
     * @param appid
     *            应用id
     * @param userId
     *            应用user id
     * @param channelId
     *            应用channel id
     * @param requestId
     *            请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        Log.e("PushMessageReceiver", "userId = " + userId);
        // Broadcasts the user id under action on_bindresult, extra on_platUid, then saves it in
        // settings.
        Intent intent = new Intent();
        intent.setAction("on_bindresult");
        intent.putExtra("on_platUid", userId);
        context.sendBroadcast(intent);
        bindSettings = new AppSettings(context);
		bindSettings.setPlatUserId(userId);
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        // Stays empty when parsing fails; the empty string then fails parsing again in showPopup
        // or showNotification if it gets that far.
        String messageString = "";
        Log.e("PushMessageReceiver", "receive message!!");
        Log.d("PushMessageReceiver", new StringBuffer().append("tags:").append(
            "message:" + message + "\n").toString());

        try {
            JSONObject jsonMessage = new JSONObject(message);
            // The title value is unused, but a body without title throws here and custom_content
            // is never read.
            jsonMessage.getString("title");
            messageString = jsonMessage.getString("custom_content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        showPopup(context, messageString);
    }
    
    private void showPopup(Context context, String customContentString){
		if (settings == null) {
			settings = new AppSettings(context);
		}
		// With push turned off nothing is shown or recorded.
		if (!settings.isPushAccepted()) {
			System.out.println("不推送"); 
			return;
		}
		// 非弹窗方式时改用通知栏
		if (settings.getNotifyStyle() != 0) {
			// Any nonzero style uses the status bar; only style 0 goes on to the overlay.
			showNotification(context, customContentString);
			return;
		}
		
    	WindowManager.LayoutParams params = new WindowManager.LayoutParams() ;  
	      // A system-alert overlay drawn over other apps, which needs the overlay permission.
	      params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT ;
	      
	      params.format = PixelFormat.RGBA_8888 ;
	      
	  	  // Takes no key focus, so the app underneath keeps key input.
	  	  params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	      
	      params.gravity = Gravity.LEFT | Gravity.TOP;
	      params.x = 0;
	      // Anchored top-left, moved up 50 pixels.
	      params.y = -50;
	      
	      // 设置悬浮窗口长宽数据    
	      params.width = WindowManager.LayoutParams.FILL_PARENT;
	      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	      
	      //设置弹出动画
	      params.windowAnimations = android.R.style.Animation_Toast;
	      LayoutInflater inflater = LayoutInflater.from(context);
	    	
	      // One view is inflated and reused for every message, so each alarm rewrites the same
	      // text views.
	      if(popupView == null)
	    	popupView = (RelativeLayout) inflater.inflate(R.layout.popwindow, null);
	      // A non-null windowManager means the view is still added; it is removed first because
	      // adding an already-added view throws.
	      if(windowManager == null)
	        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	      else if(windowManager!=null)windowManager.removeView(popupView);
	      // Added before the body is parsed; each early return below removes it again.
	      windowManager.addView(popupView, params);
	      deviceNameView = (TextView)popupView.findViewById(R.id.textView5p);
	      dateTimeView = (TextView)popupView.findViewById(R.id.TextView9p);
	      channelView = (TextView)popupView.findViewById(R.id.textView6p);
	      alarmTypeView = (TextView)popupView.findViewById(R.id.textView7p);
	      goInButton = (Button)popupView.findViewById(R.id.goin);
	      //解析报警信息
	      JSONObject customJson;
	      try {

	    	customJson = new JSONObject(customContentString);
	    	deviceId = customJson.getString("deviceID");
	    	//匹配报警设备名
	      	subscribed = false;
			// Linear search of cached devices by cloud id; null ids are skipped and the first
			// match wins.
			for (int i = 0; i < DeviceCache.getDevices()
                    .size(); i++) {
				if (DeviceCache
                        .getDevices().get(i).getCloudId() != null && DeviceCache
                        .getDevices().get(i).getCloudId().equals(deviceId)) {
					deviceNameView.setText(DeviceCache.getDevices().get(i)
                            .getName());
					// subscribed becomes true only for a matching device that is connected.
					if(DeviceCache.getDevices().get(i).isConnected())
						subscribed = true;
					break;
				}
			}
			// The popup is removed and nothing is recorded when the name view is empty.
			if (deviceNameView.getText() == null || deviceNameView.getText().equals("")) {
				if(windowManager!=null){
					windowManager.removeView(popupView);
					windowManager = null;
				}
				System.out.println("找不到设备，删除该条报警");
				return;
			} 
			// Matched but not connected: removed, and not recorded.
			if(!subscribed){
				if(windowManager!=null){
					windowManager.removeView(popupView);
					windowManager = null;
				}
				System.out.println("本地显示该设备未订阅报警");
				return;
			}
			// The enter button shows only for types 2, 5 and 8. Types outside 2 to 8 leave the
			// type text empty. The int is compared as a string, so type 2 becomes "2".
			goInButton.setVisibility(View.GONE);
			alarmTypeView.setText("");
			// getInt throws when type is missing or not a number, which drops the popup below.
			alarmType = customJson.getInt("type")+"";
			if(alarmType.equals("2")){
				goInButton.setVisibility(View.VISIBLE);
				 alarmTypeView.setText(context.getString(R.string.motion_detect));
			 }
			else if(alarmType.equals("3"))alarmTypeView.setText(context.getString(R.string.video_sight_loss));
			else if(alarmType.equals("4"))alarmTypeView.setText(context.getString(R.string.dev_exception));
			else if(alarmType.equals("5")){
				goInButton.setVisibility(View.VISIBLE);
				alarmTypeView.setText(context.getString(R.string.video_tamper));
			}else if(alarmType.equals("6"))alarmTypeView.setText(context.getString(R.string.hdd_formate));
			else if(alarmType.equals("7"))alarmTypeView.setText(context.getString(R.string.user_login));
			else if(alarmType.equals("8")){
				goInButton.setVisibility(View.VISIBLE);
			 	alarmTypeView.setText(context.getString(R.string.switch_quantity_probe));
			}
			channel = customJson.getInt("channel");
			channelView.setText(channel+"");  
			dateTime = customJson.getString("dateTime");
			dateTimeView.setText(dateTime);
			// Recorded only after every field parsed and the device checks passed.
			AlarmRecord.add(context, customJson, deviceNameView.getText());
	      		
	      } catch (JSONException e) {
	            e.printStackTrace();
	            // A body that lacks a field is dropped, not shown with the last alarm's fields.
	            windowManager.removeView(popupView);
	            windowManager = null;
	            return;
	      }
	      
	      // A new listener is set on each message; it reads deviceId and channel when clicked, not
	      // when made.
	      goInButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					pushDeviceId = deviceId;
					pushChannel = channel;
					intent.setClass(context, SuperMEyeActivity.class);
				 	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        context.startActivity(intent); 
				}
	      });
	     
	      // 点击弹窗即关闭
	      popupView.setOnTouchListener(new OnTouchListener() {
	    	    // Any touch the enter button does not consume closes the popup and is consumed
	    	    // here.
	    	    public boolean onTouch(View v, MotionEvent event) {
	    	    	if(windowManager!=null){
	    				windowManager.removeView(popupView);
	    				windowManager = null;
	    			} 
	    	        return true;
	    	    }
	    });
			
	 }
    
    /**
     * 显示通知栏
     * @param context
     */
    private void showNotification(Context context, String message) {

    	// Saved for ButtonBroadcastReceiver, which starts the activity through it.
    	this.context = context;
    	
    	if(this.buttonReceiver == null)
    	{
            //注册按钮点击监听
            this.buttonReceiver = new ButtonBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.notifications.intent.action.ButtonClick");
            context.getApplicationContext().registerReceiver(this.buttonReceiver, filter);
    	}
    	
        //初始化NotificationCompat.Builder对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //设置自定布局
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.notice_window); 

    	JSONObject customJson;
    	try {

    		customJson = new JSONObject(message);
    		deviceId = customJson.getString("deviceID");
    		// deviceId and channel are stored before the button can fire, since
    		// ButtonBroadcastReceiver reads them from this instance.
    		channel = customJson.getInt("channel");
	      	subscribed = false;
			for (int i = 0; i < DeviceCache.getDevices()
	                .size(); i++) {
				if (DeviceCache
	                        .getDevices().get(i).getCloudId() != null && DeviceCache
	                        .getDevices().get(i).getCloudId().equals(deviceId)) {
			    	
					// deviceNameText keeps the matched name for the ticker and the alarm record.
					remoteViews.setTextViewText(R.id.textView5p, DeviceCache.getDevices().get(i).getName());
					deviceNameText = DeviceCache.getDevices().get(i).getName(); 
					if(DeviceCache.getDevices().get(i).isConnected())
						subscribed = true;
					break;
				}
			}
			// The action must match the filter registered above. Request code 1 with
			// FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
			Intent buttonIntent = new Intent("com.notifications.intent.action.ButtonClick");
	        //区分不同按钮的Id
	        buttonIntent.putExtra("ButtonId", 1);
	        //创建延迟响应点击事件
	        PendingIntent enterIntent = PendingIntent.getBroadcast(context, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        remoteViews.setOnClickPendingIntent(R.id.goin, enterIntent);
	        
			// The enter button is hidden for every alarm type in this path.
			remoteViews.setViewVisibility(R.id.goin,View.GONE);
			
			alarmType = customJson.getInt("type")+"";

			deviceId = customJson.getString("deviceID");
	        
	         if(alarmType.equals("2")){
				 alarmTypeText  = context.getString(R.string.motion_detect);
			 }
			else if(alarmType.equals("3"))alarmTypeText  = context.getString(R.string.video_sight_loss);
			else if(alarmType.equals("4"))alarmTypeText  = context.getString(R.string.dev_exception);
			else if(alarmType.equals("5")){
				alarmTypeText = context.getString(R.string.video_tamper);
			}else if(alarmType.equals("6"))alarmTypeText = context.getString(R.string.hdd_formate);
			else if(alarmType.equals("7"))alarmTypeText = context.getString(R.string.user_login);
			else if(alarmType.equals("8"))alarmTypeText = context.getString(R.string.switch_quantity_probe);
			remoteViews.setTextViewText(R.id.TextView9p, customJson.getString("dateTime"));
			remoteViews.setTextViewText(R.id.textView6p, customJson.getInt("channel")+"");
			remoteViews.setTextViewText(R.id.textView7p, alarmTypeText);
			// Recorded whether or not a device matched or is connected, unlike the popup path.
			AlarmRecord.add(context, customJson, deviceNameText);

    	} catch (JSONException e) {
            // A parse failure still posts a notification, with the text fields left as they were.
            e.printStackTrace();
        }          
        
        // The ticker joins name and type with a space. The content intent uses request code 2 with
        // FLAG_UPDATE_CURRENT, so it carries the newest message.
        builder.setContent(remoteViews)
             .setWhen(System.currentTimeMillis())

             .setTicker(deviceNameText+" "+alarmTypeText)
             .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
             .setOngoing(true)//设置为正在进行的通知
             .setSmallIcon(R.drawable.ic_launcher)//设置状态栏内的小图标
             // Tapping the notification shows the alarm.
             .setContentIntent(PendingIntent.getActivity(context, 2, new Intent(context, ShowAlarmActivity.class)
                     .putExtra("content", message).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT));
        
        Notification notification = builder.build();
        // Assignment replaces every flag the builder set, the ongoing flag included, leaving only
        // auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
             
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 2, so each alarm replaces the previous notification.
        notificationManager.notify(2, notification); 
    }
    
    
    /**
     * 接收通知点击的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        // Only logs the click.
        Log.d("PushMessageReceiver", new StringBuffer().append(
        	"title:" + title + "\n").append("description:" + description
        	+ "customContentString:" + customContentString + "\n").toString());

    }

    /**
     * setTags() 的回调函数。
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * delTags() 的回调函数。
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * listTags() 的回调函数。
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
    }

    /**
     * 接收通知到达的函数。
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
    }

    /**
     * 解绑的回调函数，清除保存的user id。
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    	// Clears the saved user id that onBind stored.
    	bindSettings = new AppSettings(context);
		bindSettings.setPlatUserId(null);

    }

}
