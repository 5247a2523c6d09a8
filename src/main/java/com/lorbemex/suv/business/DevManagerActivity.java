/*
 * Adds, shows and edits a camera entry in DeviceCache, and lists cameras found by LAN discovery.
 * onCreate opens either a read-only view of the device in the "device" extra (showDeviceDetails,
 * unlocked by startEditMode) or an empty add form (showAddMode), then starts discovery. Saving
 * validates the form, rejects duplicate names and addresses, fills currentDevice and starts a
 * ConnectTask. onLogin then records the cloud id, channels and alias, may start recording,
 * subscribes alarm pushes and stores an edited entry. Discovery results sit in static fields
 * shared with DeviceManager, and onFinished rebuilds the list from DeviceManager.discoveredKeys.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.device.IpSubnetChecker;
import com.lorbemex.suv.device.TaskCallback;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.cloud.CloudRequestQueue;
import com.lorbemex.suv.cloud.PushSetUpdateTask;
import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.views.ButtonBar;
import com.lorbemex.views.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android摄像机控制系统设备管理页面
 *
 */
public class DevManagerActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, ClientCallback, TaskCallback {
	private Button backButton;
	Button addNewDevButton;
	Button saveButton, deleteButton;
	TextView titleView;
	EditText userField; // 用户名称
	EditText passwordField; // 密码设置
	EditText nameField; // 设备名称设置
	/**
	 * Holds either a dotted address or an id without dots; checkInput only logs which of the two
	 * it sees, and the add handler stores the same text as both ip and alias of a new device.
	 */
	EditText ipField; // 设备ID设置
	EditText portField; // 端口设置
	RelativeLayout cloudLayout;
	/**
	 * Its tag carries the recording choice as Integer 1 (record) or 0; showAddMode and
	 * showDeviceDetails set it before any save or toggle casts it, and onLogin reads it after a
	 * successful connection.
	 */
	ImageButton switchButton;

	/**
	 * showDeviceDetails and startEditMode disable or enable its first six children by index, so
	 * the layout must give it at least six.
	 */
	SegmentedRadioGroup channelGroup; // 通道
	FrameLayout bottomBar;
	LinearLayout addDevLayout, searchDevLayout;
	String logTag = "DevManagerActivity";

	/**
	 * Shown by both save handlers while the connection runs; onLogin is the only place here that
	 * cancels it, on success and failure alike.
	 */
	ProgressDialog progressDialog;

	/**
	 * Its spinner starts with the pull gesture and is stopped only in onFinished.
	 */
	private SwipeRefreshLayout refreshLayout; // 刷新控件

	// LAN search result
	public static DeviceManager deviceSearcher = null;

	// Search result
	public static List searchResults = new ArrayList();

	// Search result adapter
	public static SimpleAdapter deviceListAdapter = null;

	/**
	 * Like the three statics above, this outlives any one screen and onCreate replaces it each
	 * time; searchResults is the adapter's backing list, so buildSearchResults clears and refills
	 * it in place instead of assigning a new list.
	 */
	public static ListView deviceListView = null;

	String pendingName, pendingAddress;

	Boolean pendingFlag;

	// 设备信息
	DeviceInfo currentDevice;

	// 当前修改设备
	int selectedPosition = -1;

	// 0 for add device mode
	// 1 for edit device mode
	int editMode = 0;

	// 配置管理器
	AppSettings configStore;

	/**
	 * onLogin keeps the alias taken from discovery only when its isWifiMatch check passes for
	 * currentDevice.
	 */
	private IpSubnetChecker deviceValidator;
	// 二维码识别
	private Button qrCodeButton;

	/**
	 * Reply handler for the alarm subscription that onLogin sends; built in onCreate.
	 */
	private PushSetCallback connectListener;
	private PushSetUpdateTask streamer;
	DeviceManager managerHolder;
	/**
	 * Sends the alarm subscriptions; onCreate points it at the push server address from
	 * configStore before any can be sent.
	 */
	private CloudRequestQueue pushManager = new CloudRequestQueue();

	// 判断设备名称是否已被其他设备使用
	private boolean isNameExists(String name) {
		// Returns true, after showing its own toast, when a cached device already uses the name.
		// The entry at selectedPosition (an index into DeviceCache, or -1 for an unsaved device)
		// is skipped, so an edited device never clashes with itself. Editing entry 2 named Cam and
		// saving Cam again passes; saving a new device as Cam fails if any entry has that name.
		// Names compare exactly, case and spaces included.
		boolean exists = false;
		for (int i = 0; i < DeviceCache.getDevices().size(); i++) {
			if (DeviceCache.getDevices().get(i).getName()
					.equals(name)
					&& (selectedPosition == -1 || selectedPosition != i)) {
				Toast.makeText(getApplicationContext(),
						R.string.device_exist_name, Toast.LENGTH_SHORT).show();
				exists = true;
				break;
			}
		}
		return exists;
	}

	// 判断设备是否已经添加，已添加返回true
	private static boolean isDeviceAdded(String ip, String name) {
		// Matches a discovered device against the cache: by address for entries that have one, by
		// name only for entries whose address is null. A null ip returns false without looking.
		// Unlike the other two checks it shows no toast and skips no entry, so the device being
		// edited is also marked as added.
		if (ip != null) {
			for (int i = 0; i < DeviceCache.size(); i++) {
				String st = DeviceCache.getDevices().get(i)
						.getIp();
				if (st != null) {
					if (st.equals(ip))
						return true;
				} else {
					if (DeviceCache.getDevices().get(i)
							.getName().equals(name))
						return true;
				}
			}
		}
		return false;
	}

	// 判断设备ID是否已被其他设备使用
	private boolean isIpExists(String ip) {
		// Same skip rule as isNameExists, applied to the address, but it reloads DeviceCache first
		// so it sees entries written since the last load. The caller passes field text, which is
		// never null.
		boolean exists = false;
		DeviceCache.loadDevices();
		for (int i = 0; i < DeviceCache.getDevices().size(); i++) {
			if (ip.equals(DeviceCache.getDevices().get(i).getIp())
					&& (selectedPosition == -1 || selectedPosition != i)) {
				Toast.makeText(getApplicationContext(),
						R.string.device_exist_ip, Toast.LENGTH_SHORT).show();
				exists = true;
				break;
			}
		}
		return exists;
	}

	// 已添加设备的界面
	final void showDeviceDetails() {
		// Turns the form read-only for currentDevice, shows the settings bar and makes the save
		// button open startEditMode instead of saving. The QR button stops responding, so a scan
		// cannot overwrite the shown device.
		qrCodeButton.setClickable(false);

		bottomBar.setVisibility(View.VISIBLE);

		titleView.setText(getString(R.string.check_device));

		deleteButton.setVisibility(View.GONE);

		saveButton.setBackgroundResource(R.drawable.editbuttonselector);

		userField.setText(currentDevice.getUser());
		userField.setEnabled(false);

		passwordField.setText(currentDevice.getPassword());
		passwordField.setEnabled(false);

		nameField.setText(currentDevice.getName());
		nameField.setEnabled(false);

		ipField.setText(currentDevice.getIp());
		ipField.setEnabled(false);

		// Concatenating with an empty string turns the int port into text; setText with an int
		// would treat it as a resource id.
		portField.setText(currentDevice.getPort() + "");
		portField.setEnabled(false);

		// 选中设备的通道数
		checkChannelButton(currentDevice.getChannel());

		for (int i = 0; i < 6; i++) {
			channelGroup.getChildAt(i).setEnabled(false);
		}

		if (currentDevice.isRecording()) {
			switchButton.setBackgroundResource(R.drawable.switch_on);
			switchButton.setTag(1);
		} else {
			switchButton.setBackgroundResource(R.drawable.switch_off);
			switchButton.setTag(0);
		}

		switchButton.setEnabled(false);
		// 切换到编辑设备界面
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startEditMode();
			}

		});
	}

	// 切换到添加设备界面
	final void showAddMode() {
		// Starts a fresh DeviceInfo with no cache position and unlocks the form, but leaves the
		// field text as it is, so text filled from a search result or a scan survives into the
		// save.
		qrCodeButton.setClickable(true);

		currentDevice = new DeviceInfo();
		selectedPosition = -1;

		deleteButton.setVisibility(View.GONE);

		bottomBar.setVisibility(View.GONE);

		titleView.setText(getString(R.string.add_devices));

		saveButton.setBackgroundResource(R.drawable.savebuttonselector);

		userField.setEnabled(true);

		passwordField.setEnabled(true);

		nameField.setEnabled(true);

		ipField.setEnabled(true);

		portField.setEnabled(true);
		switchButton.setTag(0); // //默认的录像模式1为录像 0为不录像
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectTask task;
				String devName, devAddress, devUser, devPassw;
				int devPort;
				// checkInput and the duplicate checks show their own toasts, so each failure just
				// returns with currentDevice untouched.
				if (!checkInput()) {
					return;
				}

				devName = nameField.getText().toString();
				devAddress = ipField.getText().toString();
				// With a name clash the address check, and its cache reload, is skipped.
				if (isNameExists(devName) || isIpExists(devAddress)) {
					return;
				}

				devUser = userField.getText().toString();
				devPassw = passwordField.getText().toString();

				// Any parse failure, such as "80a" or a number beyond int range, falls back to
				// port 80; checkInput has already rejected an empty port.
				try {
					devPort = Integer.parseInt(portField.getText().toString());
				} catch (Exception e) {
					devPort = 80;
				}

				currentDevice.setUser(devUser);
				currentDevice.setPassword(devPassw);

				currentDevice.setName(devName);
				// A new device starts with the typed address as alias and no cloud id; onLogin
				// sets both from the connection and discovery results.
				currentDevice.setAlias(devAddress);
				currentDevice.setCloudId(null);
				currentDevice.setIp(devAddress);
				currentDevice.setPort(devPort);
				currentDevice.setChannel(getChannelCount(channelGroup
						.getCheckedRadioButtonId()));

				// //默认的录像模式1为录像 0为不录像
				if ((Integer) switchButton.getTag() == 1) {
					currentDevice.setRecording(true);
				} else {
					currentDevice.setRecording(false);
				}

				// Mode 0 is the one both save handlers use; the task gets the device, this
				// activity and the settings, and the dialog stays up until onLogin cancels it.
				task = new ConnectTask(0);

				progressDialog.setMessage(getString(R.string.attempting_to_connect_to)
						+ " "
						+ devName
						+ "...");
				progressDialog.show();

				task.device = currentDevice;
				task.current = DevManagerActivity.this;
				task.configStore = configStore;
				task.start();
			}

		});
	}

	/**
	 * Rebuilds searchResults in place from DeviceManager.discoveredKeys, each key split on "##"
	 * with the address in field 1, the name in field 2 and the port in field 3. For example
	 * "k##addr##Cam##8000" becomes DevName Cam, DevIp addr, DevPort 8000. With no keys the list is
	 * left empty and null is returned; callers ignore the return value and rely on the shared
	 * list.
	 */
	private List buildSearchResults() {
		// Get access to discovered devices list obtained by call
		// startDiscovery() method of DeviceManager class
		searchResults.clear();

		// Put the list of discovered devices into SimpleAdapter for further
		// display of results to user
		if ((DeviceManager.discoveredKeys == null)
				|| (DeviceManager.discoveredKeys.size() == 0))
			return null;

		String line;
		for (int i = 0; i < DeviceManager.discoveredKeys.size(); i++) {
			line = (String) DeviceManager.discoveredKeys.get(i);

			String[] d = line.split("##");
			Map map = new HashMap();
			map.put("DevName", d[2]);
			map.put("DevIp", d[1]);
			map.put("DevPort", d[3]);
			// 判断设备是否已添加
			if (isDeviceAdded(d[1], d[2]))
				map.put("hasAdd", getString(R.string.hasAdded));
			else
				map.put("hasAdd", null);

			// A null hasAdd leaves the row's added label blank, since SimpleAdapter binds a null
			// value as empty text.
			searchResults.add(map);
		}

		return searchResults;
	}

	// 选中的通道按钮对应的通道数
	private static int getChannelCount(int checkedId) {
		// Maps the checked channel button to a channel count: button_8 gives 9, and button_auto or
		// no selection (-1) gives 0. checkChannelButton does the reverse, so 9 maps back to
		// button_8 and 0 to button_auto.
		int count = 0;
		switch (checkedId) {
		case R.id.button_1:
			count = 1;
			break;
		case R.id.button_4:
			count = 4;
			break;
		case R.id.button_8:
			count = 9;
			break;
		case R.id.button_16:
			count = 16;
			break;
		case R.id.button_32:
			count = 32;
			break;
		default:
			break;
		}
		return count;
	}

	// 检查通道
	private void checkChannelButton(int channel) {
		// Any count without its own button, 0 included, selects button_auto.
		switch (channel) {
		case 1:
			channelGroup.check(R.id.button_1);
			break;
		case 4:
			channelGroup.check(R.id.button_4);
			break;
		case 9:
			channelGroup.check(R.id.button_8);
			break;
		case 16:
			channelGroup.check(R.id.button_16);
			break;
		case 32:
			channelGroup.check(R.id.button_32);
			break;
		default:
			channelGroup.check(R.id.button_auto);
		}
	}

	// 切换到编辑设备界面，设备正在使用时不允许编辑
	private void startEditMode() {
		// Unlocks the form and turns save into an update of the same currentDevice, unless
		// DeviceCache.flags marks this position as in use. It also gives the delete button its
		// delete text and a handler that opens showDeleteDialog.
		System.out.println("position===" + selectedPosition + "   "
				+ DeviceCache.flags.size());
		// flags.size() - 1 is never below -1, so a selectedPosition of -1 always returns here.
		// A position past the end of flags skips the busy check and enters edit mode.
		if (DeviceCache.flags.size() - 1 >= selectedPosition) {
			if (selectedPosition == -1) {
				return;
			}
			if (DeviceCache.flags.get(selectedPosition)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.nooperation_device),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		bottomBar.setVisibility(View.GONE);

		titleView.setText(getString(R.string.edit_device));

		userField.setEnabled(true);
		passwordField.setEnabled(true);
		nameField.setEnabled(true);
		ipField.setEnabled(true);
		portField.setEnabled(true);

		for (int i = 0; i < 6; i++) {
			channelGroup.getChildAt(i).setEnabled(true);
		}

		switchButton.setEnabled(true);

		deleteButton.setText(R.string.delete_device);
		deleteButton.setBackgroundResource(R.drawable.deletedeviceselector);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});

		saveButton.setBackgroundResource(R.drawable.savebuttonselector);
		// Unlike the add handler it keeps the alias, cloud id and recording flag already in
		// currentDevice; onLogin updates them after a successful connection and, because
		// selectedPosition is set, stores the entry.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectTask task;
				String devName, devAddress;
				int devPort;
				if (!checkInput()) {
					return;
				}

				devName = nameField.getText().toString();
				devAddress = ipField.getText().toString();
				if (isNameExists(devName) || isIpExists(devAddress)) {
					return;
				}

				try {
					devPort = Integer.parseInt(portField.getText().toString());
				} catch (Exception e) {
					devPort = 80;
				}

				currentDevice.setUser(userField.getText().toString());
				currentDevice.setPassword(passwordField.getText().toString());
				currentDevice.setName(devName);
				currentDevice.setIp(devAddress);
				currentDevice.setPort(devPort);
				currentDevice.setChannel(getChannelCount(channelGroup
						.getCheckedRadioButtonId()));

				task = new ConnectTask(0);

				progressDialog.setMessage(getString(R.string.attempting_to_connect_to)
						+ " " + devName + "...");
				progressDialog.show();

				task.device = currentDevice;
				task.current = DevManagerActivity.this;
				task.configStore = configStore;
				task.start();
			}
		});
	}

	// 删除设备确认对话框
	private void showDeleteDialog() {
		// Only reached from edit mode, where startEditMode has already returned on -1, so
		// selectedPosition indexes a cached device. Confirming deletes that entry and closes the
		// screen; cancel just dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delete_device) + ":"
				+ DeviceCache.getDevices().get(selectedPosition).getName()
				+ "?");
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeviceCache.deleteDevice(selectedPosition);
						finish();
					}
				});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.setIcon(R.drawable.list_activity_device_im);
		builder.create().show();
	}

	// 检查输入是否完整
	private boolean checkInput() {
		// Checks name, address, user, port and a channel selection in that order, showing the
		// toast for the first one missing and returning false; only blank or whitespace-only text
		// counts as missing. A non-numeric port passes here and becomes 80 in the save handlers.
		boolean valid = false;
		if (nameField.getText() != null
				&& !"".equals(nameField.getText().toString().trim())) {
			if (ipField.getText() != null
					&& !"".equals(ipField.getText().toString().trim())) {
				// Only logs whether the address has a dot; nothing saved depends on it.
				if (ipField.getText().toString().indexOf(".") != -1) {
					System.out.println("设置连接模式为DEVICE");
				} else {
					System.out.println("设置连接模式为P2PSERVER");
				}
				if (userField.getText() != null
						&& !"".equals(userField.getText().toString().trim())) {
					if (portField.getText() != null
							&& !"".equals(portField.getText().toString().trim())) {
						if (channelGroup.getCheckedRadioButtonId() == -1) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.chanum_non),
									Toast.LENGTH_SHORT).show();
						} else {
							valid = true;
						}
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.port_non),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.user_non), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.dev_ip_non), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.dev_name_non), Toast.LENGTH_SHORT)
					.show();
		}
		return valid;
	}

	/**
	 * Closes the progress dialog and handles the connect result; only result 6 counts as success.
	 * The MAC without colons becomes the cloud id, so 0A:1B:2C gives 0A1B2C, and the reported
	 * channel count replaces the chosen one. Both outcomes save the entry when it is an edit and
	 * then refresh the search list; a failed attempt also returns the form to the read-only view.
	 */
	@Override
	public final int onLogin(int result, String mac, int channels) {
		progressDialog.cancel();

		if (result == 6) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.connect_test_succeed), Toast.LENGTH_SHORT)
					.show();

			String serialnumber = mac.replace(":", "");
			currentDevice.setCloudId(serialnumber);
			currentDevice.setChannel(channels);

			currentDevice.status = channels;

			// Only the first discovered key whose field 4 equals the cloud id is used. Its IP
			// (field 2) becomes the alias, which is cleared again when the Wi-Fi check fails.
			if (DeviceManager.discoveredKeys.size() != 0) {
				for (Object discoveredKey : DeviceManager.discoveredKeys) {
					String[] d = ((String) discoveredKey).split("##");

					if (d[4].equals(currentDevice.getCloudId())) {
						currentDevice.setAlias(d[2]);

						if (!(deviceValidator.isWifiMatch(currentDevice))) {
							currentDevice.setAlias(null);
						}

						break;
					}
				}
			}

			// A recording choice starts ConnectTask mode 3 on a new thread; run() is called
			// directly there, so the task's work runs on that thread.
			if ((Integer) switchButton.getTag() == 1) {
				currentDevice.setRecording(true);
				new Thread() {
					@Override
					public void run() {
						ConnectTask task1 = new ConnectTask(3);
						task1.device = currentDevice;
						task1.configStore = configStore;
						task1.run();
					}
				}.start();
			} else {
				currentDevice.setRecording(false);
			}

			/*
			 * 订阅报警的通道
			 * (long)Math.pow(2,currentDevice.getChannel())按位表示订阅哪几个通道
			 */
			long channelbit = (long) Math.pow(2, currentDevice.getChannel()) - 1;
			System.out.println("订阅报警了" + channelbit + "   254");
			// channelbit sets one bit per channel, 2^n - 1: 4 channels give 15 (binary 1111) and
			// 16 give 65535. The request carries the cloud user id, this device's cloud id, that
			// mask and the value 254, and its reply reaches connectListener.
			streamer = new PushSetUpdateTask(connectListener);
			streamer.setParams(configStore.getCloudUserId(), currentDevice.getCloudId(),
					channelbit, 254);
			pushManager.send(streamer);
			// A new device, with selectedPosition -1, is not written to DeviceCache here.
			if (selectedPosition != -1) {
				DeviceCache.saveDeviceAt(selectedPosition);
			}

		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.connect_test_fail), Toast.LENGTH_SHORT)
					.show();
			System.out.println("获取失败");
			if (selectedPosition != -1) {
				DeviceCache.saveDeviceAt(selectedPosition);
			}
			showDeviceDetails();
		}

		onFinished();

		return 0;
	}

	/**
	 * Also called directly after each login result, on resume and at the end of onCreate; each
	 * call rebuilds the shared list from the current keys and redraws it.
	 */
	@Override
	public final void onFinished() {
		buildSearchResults();

		// 设置发生改变
		deviceListAdapter.notifyDataSetChanged();

		deviceListView.invalidate();
		// A pull to refresh ends with the search.
		refreshLayout.setRefreshing(false);
	}

	/**
	 * These empty overrides, through onTimeSaved, do nothing on this screen.
	 */
	@Override
	public final void onNotLoggedIn() {
	};

	@Override
	public final void onColorSaved(int result) {
	};

	@Override
	public final void onDiskConfigSaved(int exConfigResult, int diskResult) {
	};

	@Override
	public final void onChannelConfig(ChannelConfig config) {
	};

	@Override
	public final void onColorConfig(ColorConfig config) {
	};

	@Override
	public final void onDeviceExConfig(DeviceExConfig config) {
	};

	@Override
	public final void onFrame(FramePacket packet) {
	};

	@Override
	public final void onNetworkConfig(NetworkConfig config) {
	};

	@Override
	public final void onDayRecords(byte[] records) {
	};

	@Override
	public final void onVoiceStarted(int voiceHandle) {
	};

	@Override
	public final void onNetworkConfigSaved(int result) {
	};

	@Override
	public final void onChannelConfigSaved(int result) {
	};

	@Override
	public final void onTimeSaved(int result) {
	};

	// 处理扫描结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent backIntent) {
		// 处理扫描结果（在界面上显示）
		super.onActivityResult(requestCode, resultCode, backIntent);
		// Request code 0 is the one used when launching the QR scan. The address field shows the
		// parsed ip, which a bare id also gives as its alias.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// A RESULT_OK reply is read for the scanned text under "content"; missing or empty
				// text leaves the form unchanged.
				Bundle bundle = backIntent.getExtras();
				String jsonString = bundle.getString("content");
				if (jsonString != null && jsonString.length() > 0) {
					Log.e(logTag, "length = " + jsonString.split(",").length);
					// parseFromJson fills currentDevice directly, and the form is refilled from it
					// so the fields show what the save handler will read back.
					currentDevice.parseFromJson(jsonString);
					nameField.setText(currentDevice.getName());
					ipField.setText(currentDevice.getIp());
					userField.setText(currentDevice.getUser());
					passwordField.setText(currentDevice.getPassword());
					portField.setText(String.valueOf(currentDevice.getPort()));
					checkChannelButton(currentDevice.getChannel());
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit_dev2);

		progressDialog = new ProgressDialog(this);
		deviceValidator = new IpSubnetChecker(this);

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		addDevLayout = (LinearLayout) findViewById(R.id.LinearLayout_add_dev);

		searchDevLayout = (LinearLayout) findViewById(R.id.LinearLayout_search_dev);

		cloudLayout = (RelativeLayout) findViewById(R.id.layout_cloud); // 云服务

		titleView = (TextView) findViewById(R.id.textView1);

		userField = (EditText) findViewById(R.id.EditText04);

		passwordField = (EditText) findViewById(R.id.EditText06);

		nameField = (EditText) findViewById(R.id.device_name);

		// Suggests a default name from the cache size, such as "3 dev" with three stored devices;
		// showDeviceDetails replaces it when a device is opened.
		nameField.setText(DeviceCache.size() + " dev");

		ipField = (EditText) findViewById(R.id.EditText03);

		portField = (EditText) findViewById(R.id.EditText02);

		deleteButton = (Button) findViewById(R.id.button3);
		saveButton = (Button) findViewById(R.id.button4);

		backButton = (Button) findViewById(R.id.back_button);

		addNewDevButton = (Button) findViewById(R.id.add_new_dev);

		qrCodeButton = (Button) findViewById(R.id.qr_code_button); // 注册扫描二维码事件

		channelGroup = (SegmentedRadioGroup) findViewById(R.id.segment_text);

		bottomBar = (FrameLayout) findViewById(R.id.bottom);

		cloudLayout.setVisibility(View.GONE);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);

		refreshLayout.setOnRefreshListener(DevManagerActivity.this);

		refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Reloads the cache, then shows the cloud section only if some stored device has exactly
		// the name below.
		DeviceCache.loadDevices();
		if (DeviceCache.size() > 0) {
			for (int i = 0; i < DeviceCache.size(); i++) {
				if (DeviceCache.getDevices().get(i).getName()
						.equals("lomen")) {
					cloudLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		switchButton = (ImageButton) findViewById(R.id.switchButton2);

		connectListener = new PushSetCallback() {

			@Override
			public void onResponse(CloudResponse response, int errCode) {
				// Success needs a transport errCode of 0 and a resultCode of 0 in the reply;
				// anything else shows the timeout message. The && leaves response unread when
				// errCode is not 0.
				if (errCode == 0 && response.resultCode == 0) {
					Toast.makeText(DevManagerActivity.this,
							getString(R.string.setok), Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(DevManagerActivity.this,
							getString(R.string.settimeout), Toast.LENGTH_LONG)
							.show();
				}
			}

		};

		deviceListView = (ListView) findViewById(R.id.list_search_dev);

		// The adapter holds searchResults itself, so refilling that list and calling
		// notifyDataSetChanged is enough to update the rows; DevPort is kept in each map but not
		// shown.
		deviceListAdapter = new SimpleAdapter(this, searchResults,
				R.layout.search_list, new String[] { "DevName", "DevIp",
						"hasAdd" }, new int[] { R.id.search_dev_name,
						R.id.search_dev_id, R.id.isadd });

		deviceListView.setAdapter(deviceListAdapter);

		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rows map one to one to searchResults, so the position indexes it directly. A
				// device already stored only gets a toast; otherwise the add form opens prefilled
				// with its name, address and port.
				Map item = (Map) searchResults.get(position);
				String strName = (String) item.get("DevName");
				String addr = (String) item.get("DevIp");
				String port = (String) item.get("DevPort");

				if (isDeviceAdded(addr, strName)) {
					Toast.makeText(
							DevManagerActivity.this,
							strName + " " + getString(R.string.hasAdded),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// showAddMode comes first because it creates a new currentDevice and clears
				// selectedPosition; the field text set after it is what save reads.
				showAddMode();

				addDevLayout.setVisibility(View.VISIBLE);
				searchDevLayout.setVisibility(View.GONE);
				addNewDevButton.setVisibility(View.GONE);
				titleView.setText(getString(R.string.device_settings));

				nameField.setText(strName);

				ipField.setText(addr);

				portField.setText(port);
			}
		});

		addNewDevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qrCodeButton.setClickable(true);
				bottomBar.setVisibility(View.GONE);

				selectedPosition = -1;

				addDevLayout.setVisibility(View.VISIBLE);
				searchDevLayout.setVisibility(View.GONE);
				addNewDevButton.setVisibility(View.GONE);

				saveButton.setBackgroundResource(R.drawable.savebuttonselector);
				deleteButton.setVisibility(View.GONE);

				titleView.setText(getString(R.string.device_settings));
				currentDevice = new DeviceInfo();

				showAddMode();
			}
		});

		// Created here, before any save or push can run, since both save handlers, onLogin and
		// pushManager read it.
		configStore = new AppSettings(getApplicationContext());
		pushManager.setServerAddress(configStore.getPushServerAddress());

		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the tag between 1 and 0 and the image with it; the tag is what the save
				// handlers and onLogin read.
				if ((Integer) v.getTag() == 1) {
					((ImageButton) v)
							.setBackgroundResource(R.drawable.switch_off);
					v.setTag(0);
				} else {
					((ImageButton) v)
							.setBackgroundResource(R.drawable.switch_on);
					v.setTag(1);
				}
			}
		});

		// 二维码扫描监听器 调用二维码扫描界面
		qrCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DevManagerActivity.this,
						CaptureActivity.class);
				startActivityForResult(it, 0);
			}

		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each bottom-bar button opens a settings screen for the device at selectedPosition,
		// passed under that screen's own extra key; the network and system buttons do nothing
		// while currentDevice is null.
		FrameLayout bs = bottomBar;
		ButtonBar bb = new ButtonBar(
				this, 0);
		// 绘图
		bb.setBackground(
				R.drawable.main_control_background);

		bb.addButton(R.drawable.recordsearchselector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(
								DevManagerActivity.this,
								VideoSearchActivity.class);
						Bundle ss = new Bundle();
						ss.putInt("record_search",
								selectedPosition);
						it.putExtras(ss);
						startActivity(it);
					}
				});
		bb.addButton(R.drawable.network_set_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentDevice != null) {
							Intent itnet = new Intent(
									DevManagerActivity.this,
									NetworkConfigActivity.class);
							itnet.putExtra("network_config",
									selectedPosition);
							startActivity(itnet); // 打开网络参数设置页
						}
					}
				});
		bb.addButton(R.drawable.system_set_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(currentDevice!=null){
							Intent it = new Intent(DevManagerActivity.this,SystemConfigActivity.class);
							it.putExtra("system_config", selectedPosition);
							startActivity(it);
						}
					}
				});
		bb.addButton(R.drawable.alarmpushselector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent ls = new Intent(
								DevManagerActivity.this,
								PushSetActivity.class);
						Bundle fd = new Bundle();
						fd.putInt("push_config",
								selectedPosition);
						ls.putExtras(fd);
						startActivity(ls);
					}
				});
		// The device's own settings screens, each told the device under its own extra.
		final String[] keys = { "color_config", "system_config", "alarm_config", RemoteControllerActivity.EXTRA_REMOTE };
		final Class[] screens = { ColorConfigActivity.class, EncodeConfigActivity.class, DevAlarmConfActivity.class,
				RemoteControllerActivity.class };
		int[] icons = { R.drawable.colorconfigselector, R.drawable.channelsetselector, R.drawable.armingselector,
				R.drawable.remoteselector };
		for (int i = 0; i < screens.length; i++) {
			// A final copy of i lets each listener keep its own index; screens, keys and icons are
			// parallel arrays of four.
			final int screen = i;
			bb.addButton(icons[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(DevManagerActivity.this, screens[screen]);
					it.putExtra(keys[screen], selectedPosition);
					// The channel screens open on the first channel.
					it.putExtra("chl", 1);
					startActivity(it);
				}
			});
		}
		bs.addView(bb.getRoot());

		Bundle bundle = getIntent().getExtras();

		// A "device" extra of -1, or none, means add mode. When DevList.devices is set, the index
		// refers to that list: the device is taken from it, the list is cleared so a later start
		// falls back to DeviceCache, and selectedPosition moves to the first cached device with
		// the same name. If no name matches, the DevList index is kept.
		if ((bundle != null) && ((bundle.getInt("device", -1)) != -1)) {
			selectedPosition = bundle.getInt("device", 0);

			if (DevList.devices != null) {
				currentDevice = DevList.devices
						.get(selectedPosition);
				DevList.devices = null;

				for (int i = 0; i < DeviceCache.size(); i++) {
					if (DeviceCache.getDevices().get(i)
							.getName().equals(currentDevice.getName())) {
						selectedPosition = i;
						break;
					}
				}
			} else {
				currentDevice = DeviceCache.getDevices().get(
						selectedPosition);
			}
			editMode = 1;
			showDeviceDetails();
		} else {
			currentDevice = new DeviceInfo();
			showAddMode();
		}

		// The searcher is static, so it, and the clearing of the key list, happen only on the
		// first start in the process; later screens reuse it and begin with the keys found before.
		// Each start registers this activity as the TaskCallback.
		if (deviceSearcher == null) {
			DeviceManager.discoveredKeys.clear();
			deviceSearcher = new DeviceManager(null, 0, 0, null);
		}

		deviceSearcher.startDiscovery((TaskCallback) DevManagerActivity.this);

		// Shows whatever keys exist now instead of waiting for the first discovery report.
		onFinished();

	}

	@Override
	protected void onDestroy() {
		// Clears the shared discovery flag when this screen is destroyed, and stops its results
		// reaching this screen.
		DeviceManager.discovering = false;
		if (DeviceManager.discoveryListener == this)
			DeviceManager.discoveryListener = null;

		super.onDestroy();
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Clears the keys before discovery restarts, so the rebuild below empties the list until
		// new results arrive.
		DeviceManager.discoveredKeys.clear();
		if (deviceSearcher != null) {
			deviceSearcher.startDiscovery((TaskCallback) DevManagerActivity.this);
		}

		buildSearchResults();
		deviceListAdapter.notifyDataSetChanged();
		deviceListView.invalidate();

	}

	@Override
	protected void onResume() {
		// Rebuilding on resume refreshes the added marks after another screen has changed the
		// cache.
		onFinished();

		super.onResume();
	}

}
