/*
 * Drives a home-screen widget of shortcut items. updateWidget draws one page of five items, each
 * built by buildItemViews from live system state, and each item carries a broadcast PendingIntent
 * back to this receiver. onReceive treats intents with no action as clicks: it switches on the
 * carried buttonId to toggle a setting or open a screen, then redraws that widget. Each instance
 * keeps a preference file named after the package plus its widget id. The torch camera and its
 * wake lock are static, so every instance shares them for the life of the process.
 */
package com.tools.shortcuts;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;

public class ShortcutsWidget extends AppWidgetProvider {
	/**
	 * Held only while the widget's torch is on. It is acquired and released together with camera
	 * in onReceive.
	 */
	public static PowerManager.WakeLock wakeLock;
	/**
	 * Non-null exactly while the widget has the torch on; buildItemViews reads this to draw the
	 * flashlight item as on.
	 */
	public static Camera camera;
	static final int disabledColor = Color.parseColor("#b5b0a8");

	/**
	 * Any failure, such as getDefaultAdapter returning null on a device without Bluetooth, reports
	 * STATE_OFF, so the item is drawn as off.
	 */
	private static int getBluetoothState() {
		int state = BluetoothAdapter.STATE_OFF;
		try {
			state = BluetoothAdapter.getDefaultAdapter().getState();
		} catch (Exception e) {

		}
		return state;

	}

	/**
	 * Maps a shortcut id (0 to 10) to its icon, title, state badge and text colour, reading the
	 * live setting for each toggle. It starts from the on badge and white text, so each branch
	 * overrides only what differs. Ids 0, 4 and 9 open screens and always show the turning badge.
	 * The whole item is clickable and fires buildButtonIntent with the same shortcut id.
	 */
	private static RemoteViews buildItemViews(Context context,
			int appWidgetId, int shortcutId) {
		RemoteViews view;
		int iconId = 0;
		int titleId = 0;
		int stateId = R.drawable.shortcuts_on;

		int turningId = R.drawable.shortcuts_turning;
		int offId = R.drawable.shortcuts_off;

		int textColor = Color.WHITE;

		System.out.println("butonId: " + shortcutId);
		switch (shortcutId) {
		case 0:
			iconId = R.drawable.shortcuts_tools;
			titleId = R.string.shortcut_tools;
			stateId = turningId;
			break;

		case 1:
			if (camera != null) {
				iconId = R.drawable.shortcuts_flashlight_on;
				stateId = R.drawable.shortcuts_on;
				textColor = Color.WHITE;
			} else {
				iconId = R.drawable.shortcuts_flashlight_off;
				stateId = R.drawable.shortcuts_off;
				textColor = disabledColor;

			}
			titleId = R.string.shortcut_flashlight;
			break;
		case 2:
			if (isMobileDataEnabled(context)) {
				iconId = R.drawable.shortcuts_mobilenetworks_on;

			} else {
				iconId = R.drawable.shortcuts_mobilenetworks_off;
				stateId = offId;
				textColor = disabledColor;
			}
			titleId = R.string.shortcut_mobilenetworks;
			break;
		case 3:
			try {
				WifiManager wfm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				// Transitional states show the turning badge with the icon of the state being
				// left. For example, ENABLING keeps the off icon and shows the turn-on title.
				switch (wfm.getWifiState()) {
				case WifiManager.WIFI_STATE_DISABLING:
					iconId = R.drawable.shortcuts_wifi_on;
					stateId = turningId;
					titleId = R.string.shortcut_turnoff;

					break;
				case WifiManager.WIFI_STATE_ENABLING:
					iconId = R.drawable.shortcuts_wifi_off;
					stateId = turningId;
					textColor = disabledColor;
					titleId = R.string.shortcut_turnon;

					break;
				case WifiManager.WIFI_STATE_ENABLED:
					iconId = R.drawable.shortcuts_wifi_on;
					stateId = R.drawable.shortcuts_on;
					titleId = R.string.shortcut_wifi;
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					iconId = R.drawable.shortcuts_wifi_off;
					stateId = offId;
					textColor = disabledColor;
					titleId = R.string.shortcut_wifi;
					break;
				default:
					iconId = R.drawable.shortcuts_wifi_off;
					stateId = offId;
					textColor = disabledColor;
					titleId = R.string.shortcut_wifi;
				}
			} catch (Exception e) {
				// If the Wi-Fi service call throws, the item falls back to the off look.
				System.out.println("" + e.getMessage());
				iconId = R.drawable.shortcuts_wifi_off;
				stateId = offId;
				textColor = disabledColor;
				titleId = R.string.shortcut_wifi;
			}
			break;
		case 4:
			iconId = R.drawable.shortcuts_screen;
			titleId = R.string.shortcut_screen;
			stateId = turningId;
			break;
		case 5:

			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
				iconId = R.drawable.shortcuts_orientation_on;

			} else {
				iconId = R.drawable.shortcuts_orientation_off;
				stateId = offId;
				textColor = disabledColor;
			}
			titleId = R.string.shortcut_orientation;
			break;
		case 6:
			// Sync shows as on only when both the background-data setting and master auto-sync are
			// on.
			if (((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getBackgroundDataSetting()
					&& ContentResolver.getMasterSyncAutomatically()) {
				iconId = R.drawable.shortcuts_sync_on;

			} else {
				iconId = R.drawable.shortcuts_sync_off;
				stateId = offId;
				textColor = disabledColor;
			}
			titleId = R.string.shortcut_sync;
			break;
		case 7:
			// String.valueOf turns a null setting into the text "null", so contains never throws
			// and simply reports GPS off.
			if (String.valueOf(Settings.System.getString(context.getContentResolver(),
					Settings.System.LOCATION_PROVIDERS_ALLOWED)).contains("gps")) {
				iconId = R.drawable.shortcuts_gps_on;

			} else {
				iconId = R.drawable.shortcuts_gps_off;
				stateId = offId;
				textColor = disabledColor;
			}
			titleId = R.string.shortcut_gps;
			break;
		case 8:
			switch (getBluetoothState()) {
			case BluetoothAdapter.STATE_OFF:
				iconId = R.drawable.shortcuts_bluetooth_off;
				stateId = offId;
				textColor = disabledColor;
				titleId = R.string.shortcut_bluetooth;
				break;
			case BluetoothAdapter.STATE_ON:
				iconId = R.drawable.shortcuts_bluetooth_on;
				stateId = R.drawable.shortcuts_on;
				titleId = R.string.shortcut_bluetooth;
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				iconId = R.drawable.shortcuts_bluetooth_off;
				stateId = turningId;
				textColor = disabledColor;
				titleId = R.string.shortcut_turnon;
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				iconId = R.drawable.shortcuts_bluetooth_on;
				stateId = turningId;
				titleId = R.string.shortcut_turnoff;
				break;
			default:
				iconId = 0;
				stateId = 0;
				textColor = 0;
			}

			break;
		case 9:
			iconId = R.drawable.shortcuts_ringer;
			stateId = turningId;
			titleId = R.string.shortcut_ringer;
			break;
		case 10:
			// Only the icon, badge and colour differ here; the title is the same in both states.
			if (isAirplaneModeOn(context)) {
				iconId = R.drawable.shortcuts_airplane_on;
				titleId = R.string.shortcut_airaplane;
			} else {
				iconId = R.drawable.shortcuts_airplane_off;
				stateId = offId;
				textColor = disabledColor;
				titleId = R.string.shortcut_airaplane;
			}
			break;
		default:
			iconId = 0;
			stateId = 0;
			textColor = 0;
			break;

		}
		view = new RemoteViews(context.getPackageName(), R.layout.widget_item);
		view.setImageViewResource(R.id.shortcuts_imageView1, iconId);
		view.setTextColor(R.id.shortcuts_textView1, textColor);
		view.setTextViewText(R.id.shortcuts_textView1,
				context.getString(titleId));
		view.setImageViewResource(R.id.shortcuts_imageview2, stateId);
		view.setOnClickPendingIntent(R.id.shortcuts_linear1,
				buildButtonIntent(context, appWidgetId, shortcutId));
		return view;

	}

	/**
	 * Rebuilds one instance from its preference file. The "more" value picks the page, defaulting
	 * to -1, the first page. Slot i shows the shortcut stored under "butonId" plus i, defaulting
	 * to i. So an unconfigured widget shows shortcuts 0 to 4 on page one and 5 to 9 on page two.
	 * The page buttons carry the pseudo button ids -1 and -2.
	 */
	public static void updateWidget(Context context, int appWidgetId) {
		System.out.println("updateActivity" + appWidgetId);
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName() + appWidgetId,
				Context.MODE_PRIVATE);
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_shortcuts);

		views.setOnClickPendingIntent(R.id.shortcuts_more1,
				buildButtonIntent(context, appWidgetId, -1));
		views.setOnClickPendingIntent(R.id.shortcuts_more2,
				buildButtonIntent(context, appWidgetId, -2));
		// Items are appended below, so the old ones must be cleared first or each redraw would add
		// five more.
		views.removeAllViews(R.id.shortcuts_button);
		// Any other stored value adds no items and leaves the page buttons untouched.
		switch (prefs.getInt("more", -1)) {
		case -1:
			// On page one only the button to page two is visible, and the reverse on page two.
			views.setViewVisibility(R.id.shortcuts_more1, View.GONE);
			views.setViewVisibility(R.id.shortcuts_more2, View.VISIBLE);
			for (int i = 0; i < 5; i++) {
				int shortcutId = prefs.getInt("butonId" + i, i);

				views.addView(R.id.shortcuts_button, buildItemViews(context,
						appWidgetId, shortcutId));

			}
			break;
		case -2:
			views.setViewVisibility(R.id.shortcuts_more1, View.VISIBLE);
			views.setViewVisibility(R.id.shortcuts_more2, View.GONE);
			for (int i = 5; i < 10; i++) {
				int shortcutId = prefs.getInt("butonId" + i, i);

				views.addView(R.id.shortcuts_button, buildItemViews(context,
						appWidgetId, shortcutId));

			}
			break;

		}
		// An id of -1 pushes these views to every instance of this provider instead of a single
		// one.
		if (appWidgetId == -1)
			AppWidgetManager.getInstance(context).updateAppWidget(
					new ComponentName(context, ShortcutsWidget.class), views);
		else
			AppWidgetManager.getInstance(context).updateAppWidget(
					appWidgetId, views);

	}

	/**
	 * First calls getMobileDataEnabled by reflection. If that is absent or fails, it falls back to
	 * whether the active network is mobile, and with no active network it reports false.
	 */
	private static boolean isMobileDataEnabled(Context context) {
		boolean mobileDataEnabled = false; // Assume disabled
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Class cmClass = cm.getClass();
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			mobileDataEnabled = (Boolean) method.invoke(cm);

		} catch (Exception e) {
			e.printStackTrace();
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null)
				mobileDataEnabled = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;

		}
		return mobileDataEnabled;
	}

	/**
	 * PendingIntents match on action, data and component but not on extras, so the button id also
	 * goes into the data URI to keep each button's PendingIntent distinct. The request code
	 * separates widget instances. The intent carries no action, which is how onReceive recognises
	 * a click.
	 */
	private static PendingIntent buildButtonIntent(Context context,
			int appWidgetId, int buttonId) {
		Intent intent = new Intent(context, ShortcutsWidget.class).setData(
				Uri.parse("SHORTCUTS_TEN://widget/id/" + buttonId))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
				.putExtra("buttonId", buttonId);

		return PendingIntent.getBroadcast(context, appWidgetId, intent, 0);

	}

	private static boolean isAirplaneModeOn(Context context) {
		// A missing setting yields -1, which counts as off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, -1) == 1;
	}

	/**
	 * Deletes each removed instance's own preference file, named package name plus widget id, so
	 * its page and slot choices do not linger.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			File f = new File("/data/data/" + context.getPackageName()
					+ "/shared_prefs", context.getPackageName()
					+ appWidgetIds[i] + ".xml");
			if (f.exists())
				f.delete();
		}

	}

	/**
	 * Update and delete broadcasts go to the base class, which dispatches them to onUpdate and
	 * onDeleted. Any other non-null action redraws every instance that has a preference file.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {

		final String action = intent.getAction();
		System.out.println("Shortcuts:" + action + "ButtonId:"
				+ intent.getIntExtra("buttonId", Integer.MIN_VALUE)
				+ "mAppWidgetId:"
				+ intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -100));
		// A click without this extra falls back to instance 0.
		final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		if (action == null) {
			switch (intent.getIntExtra("buttonId", -100)) {
			// The page buttons only store the page; the redraw at the end of the click handling
			// shows it.
			case -1:
				context.getSharedPreferences(
						context.getPackageName() + appWidgetId,
						Context.MODE_PRIVATE).edit().putInt("more", -1)
						.commit();
				break;
			case -2:

				context.getSharedPreferences(
						context.getPackageName() + appWidgetId,
						Context.MODE_PRIVATE).edit().putInt("more", -2)
						.commit();
				break;
			case 0:

				// Opens the other package's launch screen if it is installed, otherwise shows
				// TipActivity.
				Intent statusCleaner = context.getPackageManager()
						.getLaunchIntentForPackage(
								"com.advancedprocessmanager");
				if (statusCleaner != null) {
					statusCleaner.putExtra("tableIndex", 2);
					context.startActivity(statusCleaner);
				} else
					context.startActivity(new Intent(context,
							TipActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				
				break;

			case 1:

				// Without a flash, the full-screen FlashLightActivity is launched instead of
				// toggling a torch.
				if (context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FLASH)) {
					// The static camera doubles as the torch switch: when it is null this turns
					// the torch on, otherwise it releases both resources.
					if (camera == null) {
						PowerManager pm = (PowerManager) context
								.getSystemService(Context.POWER_SERVICE);
						// A partial wake lock keeps the CPU running while the torch is on with the
						// screen off.
						wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
								"FlashLight");
						wakeLock.acquire();
						try {
							camera = Camera.open();
							Camera.Parameters p = camera.getParameters();
							p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							camera.setParameters(p);
						} catch (RuntimeException e) {
							// camera in use, or no back camera
							if (camera != null)
								camera.release();
							// Resetting both fields makes the item draw as off and lets the next
							// tap try again.
							camera = null;
							wakeLock.release();
							wakeLock = null;
						}
					} else {
						camera.release();
						wakeLock.release();
						wakeLock = null;
						camera = null;
					}
				} else {
					Intent launchIntent = new Intent(context,
							FlashLightActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(launchIntent);
				}
				break;
			case 2:

				// Toggles through setMobileDataEnabled by reflection. If that call is unavailable
				// or refused, the phone settings screen is opened instead.
				try {
					ConnectivityManager dataManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (isMobileDataEnabled(context)) {
						Method dataMtd = dataManager.getClass().getMethod(
								"setMobileDataEnabled", boolean.class);
						dataMtd.invoke(dataManager, false);

					} else {
						Method dataMtd = dataManager.getClass().getMethod(
								"setMobileDataEnabled", boolean.class);

						dataMtd.invoke(dataManager, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Intent intentMobile = new Intent();
					intentMobile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentMobile.setClassName("com.android.phone",
							"com.android.phone.Settings");
					context.startActivity(intentMobile);

				}

				break;
			case 3:

				WifiManager wfm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				// Only settled states are toggled; taps during enabling or disabling are ignored.
				switch (wfm.getWifiState()) {
				case WifiManager.WIFI_STATE_DISABLING:

					break;
				case WifiManager.WIFI_STATE_ENABLING:

					break;
				case WifiManager.WIFI_STATE_ENABLED:
					wfm.setWifiEnabled(false);
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					wfm.setWifiEnabled(true);
					break;

				}

				break;
			case 4:
				Intent launchIntent = new Intent(context, ScreenActivity.class);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);

				break;
			case 5:

				// Flips auto-rotate between 1 and 0. A missing value counts as 0, so the first tap
				// turns rotation on.
				if (Settings.System.getInt(context.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
					Settings.System.putInt(context.getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0);
				else
					Settings.System.putInt(context.getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 1);

				break;
			case 6:

				// Master sync is toggled only while background data is allowed. Otherwise the user
				// is sent to the sync settings screen with a toast.
				if (((ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getBackgroundDataSetting()) {
					if (ContentResolver.getMasterSyncAutomatically())
						ContentResolver.setMasterSyncAutomatically(false);
					else
						ContentResolver.setMasterSyncAutomatically(true);
				} else {

					Intent intentSync = new Intent(
							"android.settings.SYNC_SETTINGS");
					intentSync.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentSync);
					Toast.makeText(context, R.string.shortcut_synctoast,
							Toast.LENGTH_LONG).show();
				}
				break;
			case 7:

				// Build.VERSION.SDK is the API level as a string. Above Froyo the location
				// settings screen opens; otherwise a broadcast goes to the system settings widget
				// provider.
				if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.FROYO) {

					context.startActivity(new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else {
					Intent intentGPS = new Intent();
					intentGPS.setClassName("com.android.settings",
							"com.android.settings.widget.SettingsAppWidgetProvider");
					intentGPS.addCategory(Intent.CATEGORY_ALTERNATIVE);
					intentGPS.setData(Uri.parse("custom:3"));
					try {
						PendingIntent.getBroadcast(context, 0, intentGPS, 0)
								.send();
					} catch (PendingIntent.CanceledException e2) {

					}
				}
				break;
			case 8: {
				try {
					BluetoothAdapter mBtAdapter = BluetoothAdapter
							.getDefaultAdapter();
					// Transitional states are left alone, and the exception from a missing adapter
					// is swallowed.
					switch (mBtAdapter.getState()) {
					case BluetoothAdapter.STATE_ON:
						mBtAdapter.disable();
						break;
					case BluetoothAdapter.STATE_OFF:
						mBtAdapter.enable();

						break;

					}
				} catch (Exception e) {
				}
				break;
			}
			case 9:
				Intent launchIntent1 = new Intent(context, RingerActivity.class);
				launchIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent1);

				break;
			case 10:

				// from 4.2 only the system may change airplane mode
				if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.JELLY_BEAN) {
					context.startActivity(new Intent(
							Settings.ACTION_AIRPLANE_MODE_SETTINGS)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					break;
				}
				// On the older path the setting is flipped directly and the change is broadcast so
				// listeners see the new state.
				boolean isEnabled = isAirplaneModeOn(context);
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
				context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));

				break;
			}
			// Every click ends with a redraw of the clicked instance, even one that changed
			// nothing, so the icons match the current state.
			updateWidget(context, appWidgetId);
		} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			super.onReceive(context, intent);
		} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
			super.onReceive(context, intent);
		} else {
			// Scans the shared preference folder and redraws each widget whose id can be read from
			// a file name.
			File f = new File("/data/data/" + context.getPackageName()
					+ "/shared_prefs");
			File[] files = f.listFiles();
			if (files == null)
				return;
			for (int i = 0; i < files.length; i++) {
				String filename = files[i].getName();
				// per-widget preference files are named <package name><widget id>.xml
				int startIndex = 19;
				// Drops the four-character ".xml" suffix. Names that do not parse as an integer
				// are skipped by the catch below.
				int endIndex = filename.length() - 4;
				String widgetIdText = filename.substring(startIndex, endIndex);
				try {
					updateWidget(context, Integer.parseInt(widgetIdText));
				} catch (Exception e) {

				}
			}
		}

	}

	/**
	 * Redraws each instance the system asks to refresh from its own preferences.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int i : appWidgetIds) {
			updateWidget(context, i);
		}

	}

}
