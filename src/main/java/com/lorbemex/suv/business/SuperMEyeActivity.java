/*
 * Runs the main playback screen: a WindowManagerView grid of video windows, a chip bar of cached
 * devices, a chip bar of channels, a toolbar, and a control page that holds a PTZ carousel, a
 * settings carousel and a ControlPanelView. onCreate builds the views and wires listener objects,
 * each constructed with this activity, then starts DeviceCheckThread (unless isDevBypassed is set)
 * and PlayerTask. When auto-open is enabled it also shows a progress dialog and starts
 * DelayedMessageThread. onResume reloads DeviceCache, rebuilds the device chips and then handles
 * any pending push message through selectPushedDevice. Open channels are persisted as one string
 * by saveOpenChannels and reopened by restoreLastPlayback. The static selectedDevice,
 * windowController.selectedWindow and the isResumed gate are state shared by most methods.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;
import com.lorbemex.suv.business.views.ControlPanelView;
import com.lorbemex.suv.business.views.ReloadListener;
import com.lorbemex.suv.business.views.DeviceSelectorView;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.util.PushMessageReceiver;
import com.lorbemex.suv.util.ZoomAnimator;
import com.lorbemex.suv.window.DeviceSelectListener;
import com.lorbemex.suv.window.WindowEventListener;
import com.lorbemex.suv.window.WindowManagerView;
import com.lorbemex.views.ButtonBar;
import com.lorbemex.views.ButtonTrigger;
import com.lorbemex.views.CarouselView;
import com.lorbemex.views.ChipBar;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class SuperMEyeActivity extends Activity implements ClientCallback
{
	// Static, so the value outlives this activity instance; selectPushedDevice sets it, and
	// onResume and refreshChannelList compare cache entries against it with equals to decide which
	// device chip is selected.
	public static DeviceInfo selectedDevice;

	RelativeLayout leftLayout;
	RelativeLayout rightLayout;
	ImageView coverImage;

	// Stays -1 until selectPushedDevice matches a pushed cloud id, then holds that device's index
	// in DeviceCache.
	int selectedIndex = -1;

	Boolean isFirstLoad = true;

	// Set in onCreate to 4 when the cache already holds devices, otherwise 1.
	int pageMode;

	// restoreLastPlayback cancels this dialog in both of its branches: when a saved string exists
	// and when none does.
	ProgressDialog progressDialog;

	private ViewGroup fillScreenLayout;
	public static long timeoutSeconds = 30;

	// Item index i is the device at DeviceCache index i, because onResume adds the items in cache
	// order.
	ChipBar deviceList;

	// Item j carries the label j + 1, so channel id c maps to item c - 1 in every select and
	// deselect call below.
	ChipBar channelList;

	LinearLayout channelLayout;
	LinearLayout deviceLayout;
	LinearLayout deviceChannelLayout;

	FrameLayout windowLayout;

	AlertDialog dialog;

	WindowManagerView windowController;

	AppSettings configStore;

	ControlPanelView controlView;
	DeviceSelectorView selectorView;
	LinearLayout controlPageLayout;

	private LinearLayout dotLayout;
	private LinearLayout dotLayoutHorizontal;
	private RelativeLayout hpLayout;

	// At most one of these two flags is set by the code here; the back key clears whichever is
	// set, and onConfigurationChanged rebuilds the matching carousel.
	boolean isCloudPanelShown = false;
	boolean isSettingPanelShown = false;

	// Set true in onCreate and onResume and false in onPause; refreshChannelList does nothing
	// while it is false, so login and config callbacks received while paused leave the chips
	// alone.
	private boolean isResumed = false;

	// The three listener objects below are built during field initialisation, before onCreate, and
	// each keeps a reference to this activity.
	private WindowEventListener windowListener = new SuperMEyeCallback(this);

	private ReloadListener selectorListener = new SuperMEyeRefreshListener(
			this);

	private DeviceSelectListener windowCallback = new WindowSelectCallback(this);

	DisplayMetrics screenMetrics = new DisplayMetrics();

	// Only ever false here; when true, onCreate prints a line instead of starting
	// DeviceCheckThread.
	boolean isDevBypassed = false;

	// True when the selected device has a channel open in some window.
	boolean isReady;

	DisplayMetrics windowMetrics = new DisplayMetrics();
	int baseWidth = 500;
	int baseHeight = 600;
	// From the base size of 500 by 600 these work out to 400 (500 * 0.8) and 120 (600 * 0.2).
	int panelWidth = (int) (baseWidth * 0.8);
	int panelHeight = (int) (baseHeight * 0.2);

	Handler uiHandler = new SuperMEyeHandler(this);

	public static void prepareDevice(DeviceInfo device)
	{
		if (!device.pinned && device.isEnabled())
		{
		}
	}

	/**
	 * Shows the drop-down list of window counts below the given view.
	 */
	static void showWindowCountPopup(SuperMEyeActivity activity, View view)
	{
		// The popup, its list and the seven window counts are built only on the first call and
		// reused on every later call.
		if (activity.popupWindow == null)
		{
			activity.popupView = ((LayoutInflater) activity
					.getSystemService("layout_inflater")).inflate(
					R.layout.popupwindowdialog, null);
			activity.popupListView = (ListView) activity.popupView
					.findViewById(R.id.listview_group);
			activity.popupItems = new ArrayList<>();
			activity.popupItems.add("1");
			activity.popupItems.add("3");
			activity.popupItems.add("4");
			activity.popupItems.add("6");
			activity.popupItems.add("8");
			activity.popupItems.add("9");
			activity.popupItems.add("16");
			activity.popupListView.setAdapter(new GroupItemAdapter(activity, activity.popupItems));
			activity.popupWindow = new PopupWindow(activity.popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Focusable, outside-touchable and a background drawable are set together so a touch
		// outside the list closes the popup.
		activity.popupWindow.setFocusable(true);
		activity.popupWindow.setOutsideTouchable(true);
		activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The horizontal offset is half the display width minus half of the width the popup
		// reports, passed to showAsDropDown relative to the anchor view.
		int offsetX = ((WindowManager) activity.getSystemService("window"))
				.getDefaultDisplay().getWidth()
				/ 2 - activity.popupWindow.getWidth() / 2;
		activity.popupWindow.showAsDropDown(view, offsetX, 0);
		// The item listener is attached again on every show, replacing the one set before.
		activity.popupListView
				.setOnItemClickListener(new WindowCountClickListener(activity));
	}

	// Builds the two-page settings carousel with Click triggers; SuperMEyeMenuListener receives
	// the button ids 0 to 8.
	private View buildSettingPanel()
	{
		CarouselView carousel = new CarouselView(this);
		carousel.populate();

		int[] pageOneIcons = { R.drawable.filemanagerselector,
				R.drawable.recordsearchselector, R.drawable.imagesetselector,
				R.drawable.network_set_selector, R.drawable.system_set_selector };
		int[] pageOneTexts = { R.string.FileManage, R.string.RecSearch,
				R.string.ImageSet, R.string.NetSet, R.string.SystemSet };

		int[] pageTwoIcons = { R.drawable.alarmsetselector,
				R.drawable.localsetselector, R.drawable.alarmpushselector,
				R.drawable.helpselector };
		int[] pageTwoTexts = { R.string.AlaDetail, R.string.LocalSet,
				R.string.push_set, R.string.help };

		for (int i = 0; i < pageOneIcons.length; i++)
		{
			// Page one gets ids 0 to 4 and page two continues at 5 to 8, so the listener sees one
			// index per button across both pages.
			carousel.addButton(i, 0, pageOneTexts[i],
					pageOneIcons[i], ButtonTrigger.Click);
		}

		for (int i = 0; i < pageTwoIcons.length; i++)
		{
			carousel.addButton(i + pageOneIcons.length, 1,
					pageTwoTexts[i], pageTwoIcons[i], ButtonTrigger.Click);
		}

		View topRoot = carousel.getRoot();

		carousel.setListener(new SuperMEyeMenuListener(this));
		return topRoot;
	}

	// Builds the two-page PTZ carousel with ten buttons, ids 0 to 4 on page one and 5 to 9 on page
	// two, using Touch triggers instead of the Click triggers of the settings panel;
	// SuperMEyePtzListener receives these ids.
	private View buildCloudPanel()
	{
		CarouselView carousel = new CarouselView(this);
		carousel.populate();

		int[] pageOneIcons = { R.drawable.cloudupselector,
				R.drawable.clouddownselector, R.drawable.cloudleftselector,
				R.drawable.cloudrightselector, R.drawable.cloudbigselector };
		int[] pageOneTexts = { R.string.up, R.string.down, R.string.left,
				R.string.right, R.string.englarge };

		int[] pageTwoIcons = { R.drawable.cloudsmallselector,
				R.drawable.cloudfocusbigselector,
				R.drawable.cloudfocussmallselector,
				R.drawable.cloudapertureselector,
				R.drawable.cloudaperturesmallselector };
		int[] pageTwoTexts = { R.string.shrink, R.string.focus, R.string.zoom,
				R.string.apeturelarge, R.string.apeturesmall };

		for (int i = 0; i < pageOneIcons.length; i++)
		{
			carousel.addButton(i, 0, pageOneTexts[i],
					pageOneIcons[i], ButtonTrigger.Touch);
		}

		for (int i = 0; i < pageTwoIcons.length; i++)
		{
			carousel.addButton(i + pageOneIcons.length, 1,
					pageTwoTexts[i], pageTwoIcons[i], ButtonTrigger.Touch);
		}

		carousel.setListener(new SuperMEyePtzListener(this));
		View topRoot = carousel.getRoot();

		return topRoot;
	}

	// Binds the control panel only when the selected window shows a device whose pinned flag is
	// set; otherwise the panel keeps whatever window it was bound to before.
	final void updateControlView()
	{
		if (windowController.selectedWindow.device != null
				&& windowController.selectedWindow.device.pinned)
		{
			this.controlView.bindWindow(this.windowController.selectedWindow);
		}
	}

	// selectPushedDevice shows this dialog when autoConnect reports that no window could take the
	// channel.
	final void showWindowFullDialog()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.window_full);
		alertDialog.setTitle(R.string.window_full_title);
		alertDialog.setPositiveButton(R.string.window_full_positive,
				new DismissDialogListener(this));
		alertDialog.create().show();
	}

	/**
	 * Reopens the channels saved as "name:ch!ch-name:ch" and restores the
	 * selected window.
	 */
	static void restoreLastPlayback(SuperMEyeActivity activity)
	{
		// For example "Cam1:1!3-Cam2:2" reopens channels 1 and 3 of Cam1 and channel 2 of Cam2;
		// names not found in DeviceCache are skipped.
		String saved = activity.configStore.getDevicesAndChannels();
		if (saved != null && !saved.equals(""))
		{
			String[] devices = saved.split("-");
			if (devices != null)
			{
				for (int i = 0; i < devices.length; i++)
				{
					String[] parts = devices[i].split(":");
					if (parts == null)
					{
						return;
					}
					int index = 0;
					// Linear search by name; the break after the first match means only the first
					// cached device with that name is reopened.
					while (index < DeviceCache.size())
					{
						if (!DeviceCache.getDevices().get(
								index).getName().equals(parts[0]))
						{
							index++;
							continue;
						}
						if (parts[1] != null)
						{
							String[] channels = parts[1].split("!");
							if (channels != null)
							{
								for (String channel : channels)
								{
									// An empty channel entry ends the channel loop for this
									// device.
									if (channel.equals("") || channel == null)
									{
										break;
									}
									int channelIndex = Integer.parseInt(channel);
									activity.windowController.autoConnect(
											DeviceCache
													.getDevices().get(index),
											channelIndex);
								}
							}
						}
						break;
					}
				}
				// The window index restored here is the one written by refreshDeviceStates through
				// setCurWin.
				activity.windowController.selectWindow(activity.configStore
						.getCurWin());
				activity.windowController.updateWindows();
				activity.progressDialog.cancel();
				return;
			}
		} else
		{
			activity.progressDialog.cancel();
		}
	}

	// With no device in the selected window, this opens ChooseActivity; once that activity sets
	// chooseDone, selectPushedDevice resets the flag and calls this method again.
	final void showControls()
	{
		if (this.windowController.selectedWindow.device == null)
		{
			Toast.makeText(this, R.string.focus_no_picture, Toast.LENGTH_SHORT)
					.show();
			Intent i = new Intent();
			i.setClass(this, ChooseActivity.class);
			this.startActivity(i);
			return;
		} else
		{
			slideOutCover();
			if (!controlPageLayout.isShown())
			{
				// Children 0 and 1 are the cloud and settings carousels and child 2 is
				// controlView, in the order onCreate adds them; onConfigurationChanged keeps that
				// order.
				this.controlPageLayout.getChildAt(0).setVisibility(View.GONE);
				this.controlPageLayout.getChildAt(1).setVisibility(View.GONE);
				this.controlView.setVisibility(View.VISIBLE);
				// The zoom swap runs only when the control page is hidden; if it is already
				// visible, only the child visibility is switched.
				ZoomAnimator.zoomOut(this.deviceChannelLayout);
				ZoomAnimator.zoomIn(this.controlPageLayout);
			} else
			{
				this.controlPageLayout.getChildAt(0).setVisibility(View.GONE);
				this.controlPageLayout.getChildAt(1).setVisibility(View.GONE);
				this.controlView.setVisibility(View.VISIBLE);
			}
			updateControlView();
		}
		return;
	}

	// Does nothing once the cover is hidden; otherwise leftLayout slides in while rightLayout
	// moves left.
	final void slideOutCover()
	{
		if (!this.coverImage.isShown())
		{
			return;
		}
		// Moves left by the display width minus 150 pixels, for example to -570 on a 720-pixel
		// display; fillAfter keeps it there after the 500 ms run.
		TranslateAnimation animation = new TranslateAnimation(0.1f,
				-(float) (this.getWindowManager().getDefaultDisplay().getWidth() - 150),
				0.1f, 0.1f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setAnimationListener(new CoverSlideListener(this));
		ZoomAnimator.slideIn(this.leftLayout);
		this.rightLayout.startAnimation(animation);
	}

	/**
	 * Saves the open channels of every device as "name:ch!ch-name:ch".
	 */
	static void saveOpenChannels(SuperMEyeActivity activity)
	{
		// For example, if A has channels 1 and 4, B has none and C has 2, the result is
		// "A:1!4-C:2"; when no device has an open channel, null is stored.
		String saved = null;
		for (DeviceInfo device : DeviceCache
				.getDevices())
		{
			String channels = null;
			// Channel order follows getChannelIdsForDevice, and device order follows DeviceCache.
			for (Integer integer : activity.windowController
					.getChannelIdsForDevice(device))
			{
				int channel = integer;
				if (channels == null)
				{
					channels = String.valueOf(channel);
					continue;
				}
				channels = channels + "!" + channel;
			}
			if (channels != null)
			{
				String entry = device.getName() + ":" + channels;
				if (saved == null)
				{
					saved = entry;
					continue;
				}
				saved = saved + "-" + entry;
			}
		}
		activity.configStore.setDevicesAndChannels(saved);
	}

	PopupWindow popupWindow;
	View popupView;

	ListView popupListView;
	ArrayList popupItems;

	// ClientCallback callbacks

	@Override
	public final int onLogin(int result, String mac, int channels)
	{
		// Returns 0 after refreshing the device chips, whatever the login result.
		this.refreshChannelList();
		return 0;
	}

	@Override
	public final void onNotLoggedIn()
	{
	}

	@Override
	public final void onNetworkConfigSaved(int result)
	{
	}

	@Override
	public final void onDiskConfigSaved(int exConfigResult, int diskResult)
	{
	}

	@Override
	public final void onChannelConfig(ChannelConfig config)
	{
	}

	@Override
	public final void onColorConfig(ColorConfig config)
	{

	}

	@Override
	public final void onDeviceExConfig(DeviceExConfig config)
	{
		this.refreshChannelList();
	}

	@Override
	public final void onFrame(FramePacket packet)
	{
	}

	@Override
	public final void onNetworkConfig(NetworkConfig config)
	{
	}

	@Override
	public final void onDayRecords(byte[] records)
	{
	}

	// For each open channel c of the selected device, chip c - 1 is selected only if the selected
	// window shows that channel of that same device object (an identity check); for example, with
	// channels [1, 3] and the window on 3, chip 2 is selected and chip 0 is cleared.
	public final void refreshDeviceStates()
	{
		if (this.selectedDevice != null)
		{
			// The selected window index, read back by restoreLastPlayback.
			this.configStore.setCurWin(this.windowController
					.getSelectedIndex());
			ArrayList<Integer> channels = this.windowController
					.getChannelIdsForDevice(this.selectedDevice);
			for (Integer integer : channels)
			{
				int i = integer;
				if (this.windowController.selectedWindow.channelId == i
						&& this.windowController.selectedWindow.device == this.selectedDevice)
				{
					this.channelList.setItemSelected(i - 1, true);
				} else
				{
					this.channelList.setItemSelected(i - 1, false);
				}
			}
		}
	}

	@Override
	public final void onVoiceStarted(int voiceHandle)
	{
	}

	// Despite its name, this method updates only the device chip bar: chips of devices whose slot
	// is -1 lose their highlight, all others gain it, and the chip equal to selectedDevice gets
	// focus, with its position stored in selectorView.
	public final void refreshChannelList()
	{
		if (!this.isResumed)
		{
			return;
		}
		int size = DeviceCache.size();
		for (int i = 0; i < size; i++)
		{
			DeviceInfo device = DeviceCache.getDevices().get(i);

			if (device.slot == -1)
			{
				this.deviceList.setItemHighlighted(i, false);
			} else
			{
				this.deviceList.setItemHighlighted(i, true);
			}

			if (device.equals(this.selectedDevice))
			{
				this.selectorView.selectedPosition = i;
				this.deviceList.focusItem(i);
			}
		}
	}

	@Override
	public final void onChannelConfigSaved(int result)
	{
	}

	@Override
	public final void onTimeSaved(int result)
	{
	}

	@Override
	public final void onColorSaved(int result)
	{

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Layout is changed only when neither the cover nor the control view is showing.
		if (!this.coverImage.isShown() && !this.controlView.isShown())
		{
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// Landscape sizes the grid from the full display metrics, while portrait uses the
				// current size of windowLayout.
				this.getWindowManager().getDefaultDisplay().getMetrics(
						this.screenMetrics);
				this.windowController
						.enterLandscape(this.screenMetrics.widthPixels,
								this.screenMetrics.heightPixels);
			} else
			{
				this.windowController.enterPortrait(
						this.windowLayout.getWidth(),
						this.windowLayout.getHeight());
				if (this.isCloudPanelShown)
				{
					// The carousel is rebuilt at the same child index so that indexes 0 and 1
					// still address the cloud and settings panels.
					this.controlPageLayout.removeViewAt(0);
					this.controlPageLayout.addView(this.buildCloudPanel(), 0);
				} else if (this.isSettingPanelShown)
				{
					this.controlPageLayout.removeViewAt(1);
					this.controlPageLayout.addView(this.buildSettingPanel(), 1);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		isResumed = true;
		// Applies the default locale to the resource configuration before any layout or string is
		// loaded.
		Locale locale = Locale.getDefault();
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		getResources().updateConfiguration(config, null);

		Intent intent = new Intent();

		// set the destination

		intent.setClass(getBaseContext(), this.getClass());

		// clear any activities above this one in the task

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Launches this same activity class with FLAG_ACTIVITY_CLEAR_TOP before the layout is set.
		startActivity(intent);

		setContentView(R.layout.mainplay);
		this.configStore = new AppSettings(this);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Portrait is requested here, yet onConfigurationChanged still handles landscape.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.controlView = new ControlPanelView(this);
		this.selectorView = new DeviceSelectorView(this,
				this.selectorListener);

		this.coverImage = (ImageView) findViewById(R.id.cover_image);
		this.leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		this.leftLayout.addView(this.selectorView);
		this.rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		this.rightLayout.bringToFront();

		controlPageLayout = ((LinearLayout) findViewById(R.id.controlpagelayout));
		controlPageLayout.setGravity(Gravity.CENTER);
		channelLayout = ((LinearLayout) findViewById(R.id.channellayout));
		this.deviceLayout = ((LinearLayout) findViewById(R.id.devicelayout));
		this.deviceChannelLayout = ((LinearLayout) findViewById(R.id.dev_cha));

		this.dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		this.dotLayoutHorizontal = (LinearLayout) findViewById(R.id.dotLayoutH);
		this.hpLayout = (RelativeLayout) findViewById(R.id.HP);

		// isDevBypassed is never changed in this class, so the check thread always starts here.
		if (this.isDevBypassed)
		{
			System.out.println("Checking...DEV...ONLINE");
		} else
		{
			Thread thread = new DeviceCheckThread(this);
			thread.start();
		}
		if (DeviceCache.getDevices().size() > 0)
		{
			this.pageMode = 4;
		} else
		{
			this.pageMode = 1;
		}

		// The Object passed is only a placeholder argument for execute.
		android.os.AsyncTask playerTask = new PlayerTask(this);
		playerTask.execute(new Object());

		RelativeLayout head = (RelativeLayout) findViewById(R.id.headlayout1);
		ImageButton imgbtnright = (ImageButton) head
				.findViewById(R.id.head_right_btn);
		ImageButton leftbtn = (ImageButton) head
				.findViewById(R.id.head_left_btn);

		/* Play window initial */
		this.fillScreenLayout = (FrameLayout) findViewById(R.id.fillscreen);
		this.windowLayout = (FrameLayout) findViewById(R.id.windowlayout);
		this.windowController = new WindowManagerView(
				getApplicationContext(), this.windowLayout,
				this.windowListener, this.fillScreenLayout, this.dotLayout,
				this.dotLayoutHorizontal, this.hpLayout);

		// The callback is attached before resumeCurrentPage so window selection events can reach
		// this activity.
		this.windowController.setCallback(this.windowCallback);

		if (this.windowController != null)
		{
			this.windowController.resumeCurrentPage();
		}

		imgbtnright.setOnClickListener(new HeadRightClickListener(this, imgbtnright));

		// The control page children are added only once, in the order cloud, settings,
		// controlView, and all three start hidden.
		if (this.controlPageLayout.getChildCount() == 0)
		{
			this.controlPageLayout.addView(this.buildCloudPanel());
			this.controlPageLayout.addView(this.buildSettingPanel());
			this.controlPageLayout.addView(this.controlView);
			this.controlPageLayout.getChildAt(0).setVisibility(View.GONE);
			this.controlPageLayout.getChildAt(1).setVisibility(View.GONE);
			this.controlView.setVisibility(View.GONE);
		}

		this.coverImage.bringToFront();
		this.coverImage.setOnClickListener(new CoverClickListener(this));

		leftbtn.setOnClickListener(new HeadLeftClickListener(this));

		LinearLayout controlLayout = (LinearLayout) findViewById(R.id.controllayout);

		Button addBtn = (Button) findViewById(R.id.addBtn);
		ImageButton devicelistBtn = (ImageButton) findViewById(R.id.devicelistBtn);

		addBtn.setOnClickListener(new AddDeviceClickListener(this));

		devicelistBtn.setOnClickListener(new DeviceListClickListener(this));

		// One constructor argument differs between the bars: the channel bar passes -1 where the
		// device bar passes a fourth drawable.
		deviceList = new ChipBar(this, R.drawable.deviceiconoffline,
				R.drawable.deviceiconofflinepreseed, R.drawable.deviceicon,
				R.drawable.deviceiconpressed, 10.0f);
		deviceList.setMarginDefault();
		this.deviceLayout.addView(deviceList.getRoot());
		ChipBar channelBar = new ChipBar(this, R.drawable.channel,
				R.drawable.channelpressed, R.drawable.channelfocused, -1,
				15.0f);
		channelBar.setMarginDefault();
		channelBar.setListener(new SuperMEyeChannelToggleListener(this,
				channelBar));
		this.channelList = channelBar;
		this.channelLayout.addView(this.channelList.getRoot());

		// Gravity only for the channel layout
		channelLayout.setGravity(Gravity.CENTER_VERTICAL);

		// Taps on device chips go to SuperMEyeChannelListener, and SuperMEyeSelectionChecker is
		// installed as the device bar's filter.
		this.deviceList.setListener(new SuperMEyeChannelListener(this));
		this.deviceList.setFilter(new SuperMEyeSelectionChecker(this));

		// All five toolbar buttons share one listener, which tells them apart by the tag, equal to
		// the button's index in iconArray (0 to 4).
		SuperMEyeToolbarClickListener i = new SuperMEyeToolbarClickListener(
				this);
		ButtonBar bar = new ButtonBar(this, 0);

		int[] iconArray = { R.drawable.screenshotselector,
				R.drawable.recordselector, R.drawable.voicetubeselector,
				R.drawable.voicereceiverselector,
				R.drawable.cloudcontrolselector };

		for (int j = 0; j < iconArray.length; j++)
		{
			View button = bar.addButton(iconArray[j], i);
			button.setTag(j);
		}
		controlLayout.addView(bar.getRoot());

		// restoreLastPlayback is the method shown here that cancels this progress dialog.
		if (this.configStore.isAutoOpen())
		{
			progressDialog.setMessage(this.getString(R.string.memory_playing));
			progressDialog.show();
			Thread memoryThread = new DelayedMessageThread(this);
			memoryThread.start();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (this.windowController != null)
		{
			// Closes every open channel in the window grid after the activity is torn down.
			this.windowController.clearChannels();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes, in order, the PTZ panel, the settings panel, then the control panel; only
		// when none of them is up does it ask whether to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (isCloudPanelShown)
			{
				isCloudPanelShown = !isCloudPanelShown;
				// INVISIBLE keeps the page's space in the layout, unlike the GONE used elsewhere.
				controlPageLayout.setVisibility(View.INVISIBLE);
				this.deviceChannelLayout.setVisibility(View.VISIBLE);
				return true;
			} else if (isSettingPanelShown)
			{
				isSettingPanelShown = !isSettingPanelShown;
				controlPageLayout.setVisibility(View.INVISIBLE);
				this.deviceChannelLayout.setVisibility(View.VISIBLE);
				return true;
			} else if (this.controlView.isShown())
			{
				this.controlView.setVisibility(View.GONE);
				controlPageLayout.setVisibility(View.INVISIBLE);
				this.deviceChannelLayout.setVisibility(View.VISIBLE);
				return true;
			} else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.exit_dialog_title).setMessage(
						R.string.exit_dialog_message);
				builder.setPositiveButton(R.string.positive,
						new FinishDialogListener(this));
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
				// the dialog decides whether to leave
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cleared before the windows freeze, so refreshChannelList skips any callback that arrives
		// while paused.
		isResumed = false;
		if (this.windowController != null)
		{
			this.windowController.freezeAll();
		}
		// Only a collection hint to the runtime.
		System.gc();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		isResumed = true;

		if (windowController != null)
		{
			windowController.resumeCurrentPage();
		}

		RelativeLayout head = (RelativeLayout) findViewById(R.id.headlayout1);

		TextView title = (TextView) head.findViewById(R.id.head_tittle);
		title.setText(R.string.app_name);

		// The cache is reloaded on every resume, so device chips are rebuilt from scratch below
		// instead of patched.
		DeviceCache.loadDevices();

		// When a panel is shown, the page is hidden while the chips are cleared and made visible
		// again below, so it ends up visible.
		if (this.isCloudPanelShown || this.isSettingPanelShown)
		{
			this.controlPageLayout.setVisibility(View.GONE);
		}

		this.deviceList.clearItems();

		if (this.isCloudPanelShown)
		{
			this.controlPageLayout.setVisibility(View.VISIBLE);
		} else if (this.isSettingPanelShown)
		{
			this.controlPageLayout.setVisibility(View.VISIBLE);
		}

		if (DeviceCache.getDevices().size() == 0)
		{
			this.channelList.clearItems();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.add_device_dialog).setTitle(
							R.string.add_device_dialog_title).setPositiveButton(
							R.string.positive, new OpenDevManagerListener(this))
					.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
			// Any earlier dialog is dismissed first so only the newest one is kept; it cannot be
			// cancelled, so the user must pick a button.
			if (this.dialog != null)
			{
				this.dialog.dismiss();
			}
			this.dialog = alertDialog.create();
			this.dialog.setCancelable(false);
			this.dialog.show();

		} else
		{
			this.deviceList.setSingleMode();
			int size = DeviceCache.size();
			for (int i = 0; i < size; i++)
			{
				DeviceInfo device = DeviceCache.getDevices().get(i);
				this.deviceList.addItem(i, device.getName(),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				if (device.equals(this.selectedDevice))
				{
					this.deviceList.select(i);
				}
			}
		}
		// isResumed is already true at this point, so the refresh does run.
		this.refreshChannelList();

		selectPushedDevice();
	}

	// Handles a device and channel left by PushMessageReceiver: it picks the device whose cloud id
	// matches, rebuilds the channel chips and opens the pushed channel in a window. When no push
	// is pending the device id is null, no cloud id equals it, and the loop matches nothing.
	private void selectPushedDevice()
	{
		String devid = null;
		int ch_index = -1;

		// The network is initialised here whenever p2pInitState is not 1, before any channel is
		// opened.
		if (DeviceManager.p2pInitState != 1)
		{
			DeviceManager.initNetwork();
		}

		devid = PushMessageReceiver.pushDeviceId;
		ch_index = PushMessageReceiver.pushChannel;

		for (int k = 0; k < DeviceCache.getDevices().size(); k++)
		{
			if (DeviceCache.getDevices().get(k).getCloudId() != null
					&& DeviceCache.getDevices().get(k).getCloudId()
							.equals(devid))
			{
				this.selectedIndex = k;
				this.selectedDevice = DeviceCache.getDevices().get(
						selectedIndex);

				int channels = this.selectedDevice.getChannel();
				// Chips are rebuilt as 1 to N for the pushed device's channel count, then channels
				// already open in windows are marked selected.
				if (this.channelList.getItemCount() != 0)
				{
					this.channelList.clearItems();
				}
				for (int j = 0; j < channels; j++)
				{
					this.channelList.addItem(j, String.valueOf(j + 1),
							Gravity.NO_GRAVITY);
				}

				for (Integer integer : this.windowController
						.getChannelIdsForDevice(this.selectedDevice))
				{
					int temp = integer;
					this.channelList.select(temp - 1);
				}

				// On failure the pushed chip is cleared and the push fields are reset, so the same
				// push is not retried on the next resume.
				if (!this.windowController.autoConnect(this.selectedDevice,
						ch_index))
				{
					this.showWindowFullDialog();
					this.channelList.deselect(ch_index - 1);
					PushMessageReceiver.pushDeviceId = null;
					PushMessageReceiver.pushChannel = -1;
					return;
				}
				this.refreshChannelList();
				this.refreshDeviceStates();

				// Both push fields are reset on the success path as well, so each push is handled
				// once.
				PushMessageReceiver.pushDeviceId = null;
				PushMessageReceiver.pushChannel = -1;

				this.windowController.focusChannelWindow(this.selectedDevice,
						ch_index);

				// Audio is switched on only if no window has audio on and the user did not arrive
				// from ChooseActivity.
				if (!this.windowController.hasAudioOn()
						&& !ChooseActivity.chooseDone)
				{
					this.windowController.toggleAudio();
				}

				break;

			}

		}

		// Runs whether or not a push matched, so a return from ChooseActivity always opens the
		// control panel.
		if (ChooseActivity.chooseDone)
		{
			ChooseActivity.chooseDone = false;
			this.showControls();
		}
	}
}
