/*
 * Controls push binding. The constructor initialises Frontia with the manifest's api_key, gets the
 * push client and creates a BindWatcher that reports to a PushHandler. registerReceiver starts a
 * bind: it registers BindResultReceiver for on_bindresult, starts the watcher and starts push
 * work. The bind ends either in the receiver with an id or in PushHandler with null on message -2.
 * stopPush shows a toast and stops both the client and PushManager.
 */
package com.lorbemex.suv.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaPush;
import com.lorbemex.suv.storage.AppSettings;

/**
 * 推送服务控制器
 */
public final class PushController {
  static String TAG = "PushService";
  public int bindState = 0;
  /**
   * Built during field setup, so the thread constructing this controller must have a Looper.
   */
  private Handler handler = new PushHandler(this);
  private Context context;
  AppSettings userStore;
  PushBindListener listener;
  private BroadcastReceiver receiver;
  BindWatcher statusHandler;
  private FrontiaPush pushClient;

  public PushController(Context context, PushBindListener listener) {
    this.context = context;
    this.userStore = new AppSettings(this.context);
    this.listener = listener;
    Frontia.init(this.context, PushUtils.getMetaValue(this.context, "api_key"));
    this.pushClient = Frontia.getPush();
    this.statusHandler = new BindWatcher(this.handler);
  }

  public static void startPushWork(Context context) {
    // Passes the application context so the push work is not bound to the caller's lifetime.
    PushManager.startWork(context.getApplicationContext(), 0, PushUtils.getMetaValue(context, "api_key"));
  }

  public final void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("on_bindresult");
    this.receiver = new BindResultReceiver(this);
    this.context.registerReceiver(this.receiver, filter);
    this.statusHandler.start();
    startPushWork(this.context);
  }

  /**
   * Both the receiver and PushHandler call this, so a second call can meet "Receiver not
   * registered"; that case is swallowed and any other IllegalArgumentException is rethrown.
   */
  public final void unregisterReceiver() {
    try {
      this.context.unregisterReceiver(this.receiver);
    } catch (IllegalArgumentException e) {
      if (!e.getMessage().contains("Receiver not registered"))
        throw e;
    }
  }

  public final void stopPush() {
    Toast.makeText(this.context, R.string.push_set_colse, Toast.LENGTH_SHORT).show();
    this.pushClient.stop();
    PushManager.stopWork(this.context);
  }
}
