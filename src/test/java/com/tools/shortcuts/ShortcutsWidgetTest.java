/*
 * Robolectric tests for the home-screen widget provider. Each test creates a widget through the
 * shadow AppWidgetManager, taps the views of its slots, and checks what each shortcut does: start
 * an activity, toggle a device setting, or open a settings screen. They also check how the slot is
 * redrawn, with its label, icon, on/off bar and text colour. setUp gives the device a phone's
 * location providers and Bluetooth state and clears the static torch camera, so every test starts
 * with the torch off. Slots 0 to 4 default to shortcuts 0 to 4. choose stores another shortcut
 * number for a slot, as the configuration screen does.
 */
package com.tools.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsWidgetTest {
	Application context;
	AppWidgetManager manager;
	/**
	 * Widget id from createWidget, also appended to the package name to name that widget's
	 * preferences.
	 */
	int id;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(context);
		// A phone's usual values; Robolectric's defaults are null and 0.
		Settings.System.putString(context.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps,network");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		ShortcutsWidget.camera = null;
		// createWidget inflates R.layout.widget_shortcuts and runs the provider's update, so
		// widget() returns drawn slots straight away.
		id = shadowOf(manager).createWidget(ShortcutsWidget.class, R.layout.widget_shortcuts);
	}

	View widget() {
		return shadowOf(manager).getViewFor(id);
	}

	View slot(int k) {
		// Slots are the children of the shortcuts_button container, and index k is the slot's
		// position on the page now shown.
		return ((ViewGroup) widget().findViewById(R.id.shortcuts_button)).getChildAt(k);
	}

	String label(int k) {
		return ((TextView) slot(k).findViewById(R.id.shortcuts_textView1)).getText().toString();
	}

	/**
	 * A colour of -1 is opaque white (0xFFFFFFFF), used for shortcuts that are on or always
	 * available; off slots use ShortcutsWidget.disabledColor.
	 */
	int color(int k) {
		return ((TextView) slot(k).findViewById(R.id.shortcuts_textView1)).getCurrentTextColor();
	}

	int image(int k, int viewId) {
		// Compares drawables by the resource id they were created from.
		return shadowOf(((ImageView) slot(k).findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	void assertSlot(int k, String label, int icon, int bar, int color) {
		assertEquals(label, label(k));
		assertEquals(icon, image(k, R.id.shortcuts_imageView1));
		assertEquals(bar, image(k, R.id.shortcuts_imageview2));
		assertEquals(color, color(k));
	}

	void tap(View view) {
		view.performClick();
		// Idling the main looper makes the click's work, and any redraw, finish before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent started() {
		return shadowOf(context).getNextStartedActivity();
	}

	/** Puts a shortcut into a slot as the configuration screen saves it, and redraws. */
	void choose(int slot, int shortcut) {
		// The key is "butonId" plus the slot index, spelled as stored, in a file named package
		// name plus widget id, such as "com.tools.shortcuts1" for id 1; commit() writes it before
		// the redraw reads it.
		context.getSharedPreferences(context.getPackageName() + id, Context.MODE_PRIVATE).edit().putInt("butonId" + slot, shortcut).commit();
		ShortcutsWidget.updateWidget(context, id);
	}

	/** The file the app looks for on a phone; Robolectric keeps preferences elsewhere. */
	File phonePrefsFile() throws Exception {
		// The parent directories and an empty file are created so that the existence check passes;
		// deleteOnExit is a backstop for tests that fail before deleting the file.
		File f = new File("/data/data/com.tools.shortcuts/shared_prefs", "com.tools.shortcuts" + id + ".xml");
		f.getParentFile().mkdirs();
		f.createNewFile();
		f.deleteOnExit();
		return f;
	}

	@Test
	public void drawsPageOneFromTheDeviceState() {
		// Tools has no on/off state, so its bar is the turning drawable and its text is white.
		assertSlot(0, "Tools", R.drawable.shortcuts_tools, R.drawable.shortcuts_turning, -1);
		// No flash feature is set yet, so the flashlight slot is drawn off in the disabled colour.
		assertSlot(1, "Flashlight", R.drawable.shortcuts_flashlight_off, R.drawable.shortcuts_off, ShortcutsWidget.disabledColor);
		// Robolectric's active network is a connected mobile one.
		assertSlot(2, "Mobile data", R.drawable.shortcuts_mobilenetworks_on, R.drawable.shortcuts_on, -1);
		assertSlot(3, "Wifi", R.drawable.shortcuts_wifi_on, R.drawable.shortcuts_on, -1);
		assertSlot(4, "Screen", R.drawable.shortcuts_screen, R.drawable.shortcuts_turning, -1);
		// Page one hides the back arrow, more1.
		assertEquals(View.GONE, widget().findViewById(R.id.shortcuts_more1).getVisibility());
	}

	@Test
	public void moreArrowsSwitchPages() {
		// more2 moves to page two, which shows shortcuts 5 to 9 in slots 0 to 4.
		tap(widget().findViewById(R.id.shortcuts_more2));
		String[] page2 = { "Auto-rotate", "Sync", "GPS", "Bluetooth", "Ringer" };
		for (int k = 0; k < 5; k++) {
			assertEquals(page2[k], label(k));
		}
		assertEquals(View.VISIBLE, widget().findViewById(R.id.shortcuts_more1).getVisibility());
		assertEquals(View.GONE, widget().findViewById(R.id.shortcuts_more2).getVisibility());
		tap(widget().findViewById(R.id.shortcuts_more1));
		assertEquals("Tools", label(0));
	}

	@Test
	public void toolsTapStartsTheToolsAppOrTheTip() {
		// With the tools app absent, the Tools slot starts TipActivity instead.
		tap(slot(0));
		assertEquals(TipActivity.class.getName(), started().getComponent().getClassName());

		ComponentName tools = new ComponentName("com.advancedprocessmanager", "com.advancedprocessmanager.Main");
		// Registering a MAIN/LAUNCHER activity for the package lets the package manager resolve
		// the tools app, and the tap then launches it with tableIndex 2.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(tools);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(tools, filter);
		tap(slot(0));
		Intent intent = started();
		assertEquals(tools, intent.getComponent());
		assertEquals(2, intent.getIntExtra("tableIndex", 0));
	}

	@Test
	public void flashlightTapTogglesTheTorchOrOpensTheFlashlightScreen() {
		tap(slot(1));
		assertEquals(FlashLightActivity.class.getName(), started().getComponent().getClassName());
		// Without a flash the tap opens FlashLightActivity and no torch camera is kept.
		assertNull(ShortcutsWidget.camera);

		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// With a flash the tap opens the camera in torch mode, stores it in the static field and
		// acquires a wake lock.
		tap(slot(1));
		Camera camera = ShortcutsWidget.camera;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertSlot(1, "Flashlight", R.drawable.shortcuts_flashlight_on, R.drawable.shortcuts_on, -1);

		// A second tap releases the same camera and lock, then clears the static field.
		tap(slot(1));
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNull(ShortcutsWidget.camera);
		assertEquals(R.drawable.shortcuts_flashlight_off, image(1, R.id.shortcuts_imageView1));
	}

	/** A device whose Camera.open() finds no back camera. */
	@Implements(Camera.class)
	public static class ShadowNoBackCamera extends ShadowCamera {
		/**
		 * Returning null from open() makes the widget take its no-camera path.
		 */
		@Implementation
		protected static Camera open() {
			return null;
		}
	}

	@Test
	@Config(shadows = ShadowNoBackCamera.class)
	public void flashlightTapWithoutABackCameraLeavesTheTorchOff() {
		// The flash feature is present, so only the missing camera keeps the torch off, the lock
		// unheld and the slot drawn off.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		tap(slot(1));
		assertNull(ShortcutsWidget.camera);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertSlot(1, "Flashlight", R.drawable.shortcuts_flashlight_off, R.drawable.shortcuts_off, ShortcutsWidget.disabledColor);
	}

	@Test
	public void mobileDataTapOpensNetworkSettingsWhereTheHiddenMethodFails() {
		// The hidden mobile-data call fails here, so the tap falls back to starting the
		// com.android.phone Settings component.
		tap(slot(2));
		assertEquals(new ComponentName("com.android.phone", "com.android.phone.Settings"), started().getComponent());
	}

	@Test
	public void wifiTapTogglesWifiAndTheSlot() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wifi starts enabled, as page one drew it, so the first tap turns it off and redraws the
		// slot in the disabled colour.
		tap(slot(3));
		assertFalse(wifi.isWifiEnabled());
		assertSlot(3, "Wifi", R.drawable.shortcuts_wifi_off, R.drawable.shortcuts_off, ShortcutsWidget.disabledColor);
		tap(slot(3));
		assertTrue(wifi.isWifiEnabled());
		assertEquals(R.drawable.shortcuts_on, image(3, R.id.shortcuts_imageview2));
	}

	@Test
	public void screenTapStartsScreenActivity() {
		tap(slot(4));
		assertEquals(ScreenActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void autoRotateTapTogglesTheSetting() {
		// Shortcut 5 is auto-rotate; with ACCELEROMETER_ROTATION unset, reading 0, it is drawn
		// off.
		choose(0, 5);
		assertEquals(R.drawable.shortcuts_orientation_off, image(0, R.id.shortcuts_imageView1));
		tap(slot(0));
		assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
		assertSlot(0, "Auto-rotate", R.drawable.shortcuts_orientation_on, R.drawable.shortcuts_on, -1);
		tap(slot(0));
		assertEquals(0, Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
	}

	@Test
	public void syncTapTogglesMasterSyncOrOpensSyncSettings() {
		choose(0, 6);
		// With background data off, the tap opens sync settings and shows a toast rather than
		// toggling sync.
		tap(slot(0));
		assertEquals("android.settings.SYNC_SETTINGS", started().getAction());
		assertEquals(context.getString(R.string.shortcut_synctoast), ShadowToast.getTextOfLatestToast());

		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		// The starting master-sync value is read, not assumed, and the tap must flip it and its
		// icon.
		boolean before = ContentResolver.getMasterSyncAutomatically();
		tap(slot(0));
		assertEquals(!before, ContentResolver.getMasterSyncAutomatically());
		assertEquals(before ? R.drawable.shortcuts_sync_off : R.drawable.shortcuts_sync_on, image(0, R.id.shortcuts_imageView1));
	}

	@Test
	public void gpsTapOpensLocationSettingsAndTheSlotShowsWhetherGpsIsAllowed() {
		choose(0, 7);
		// setUp's "gps,network" contains gps, so the slot is drawn on.
		assertSlot(0, "GPS", R.drawable.shortcuts_gps_on, R.drawable.shortcuts_on, -1);
		tap(slot(0));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());

		// A provider list without gps draws the slot off; updateWidget redraws it without a tap.
		Settings.System.putString(context.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "network");
		ShortcutsWidget.updateWidget(context, id);
		assertSlot(0, "GPS", R.drawable.shortcuts_gps_off, R.drawable.shortcuts_off, ShortcutsWidget.disabledColor);
	}

	@Test
	public void bluetoothTapTogglesBluetoothAndTheSlot() {
		choose(0, 8);
		// setUp put Bluetooth off, so the first tap turns it on.
		tap(slot(0));
		assertEquals(BluetoothAdapter.STATE_ON, BluetoothAdapter.getDefaultAdapter().getState());
		assertSlot(0, "Bluetooth", R.drawable.shortcuts_bluetooth_on, R.drawable.shortcuts_on, -1);
		tap(slot(0));
		assertEquals(BluetoothAdapter.STATE_OFF, BluetoothAdapter.getDefaultAdapter().getState());
	}

	@Test
	public void bluetoothTurningStatesAreDrawn() {
		choose(0, 8);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_TURNING_ON);
		ShortcutsWidget.updateWidget(context, id);
		// While Bluetooth is turning on, the slot still shows the off icon in the disabled colour;
		// while it is turning off, it shows the on icon in white. Both cases use the turning bar.
		assertSlot(0, "Turning on", R.drawable.shortcuts_bluetooth_off, R.drawable.shortcuts_turning, ShortcutsWidget.disabledColor);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_TURNING_OFF);
		ShortcutsWidget.updateWidget(context, id);
		assertSlot(0, "Turning off", R.drawable.shortcuts_bluetooth_on, R.drawable.shortcuts_turning, -1);
	}

	@Test
	public void ringerTapStartsRingerActivity() {
		choose(0, 9);
		tap(slot(0));
		assertEquals(RingerActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void airplaneTapOpensAirplaneSettingsOrOnOldVersionsTogglesTheSetting() {
		choose(0, 10);
		tap(slot(0));
		// On the running SDK the tap only opens airplane settings; one broadcast has been recorded
		// by this point.
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started().getAction());
		assertEquals(1, shadowOf(context).getBroadcastIntents().size());

		// Before Android 4.2 an app could write the setting and broadcast it.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "16");
		// Once SDK reads "16", the tap writes AIRPLANE_MODE_ON as 1 and broadcasts
		// ACTION_AIRPLANE_MODE_CHANGED, found at index 2 of the recorded broadcasts.
		tap(slot(0));
		assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0));
		assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, shadowOf(context).getBroadcastIntents().get(2).getAction());
		assertSlot(0, "Airplane", R.drawable.shortcuts_airplane_on, R.drawable.shortcuts_on, -1);
		tap(slot(0));
		assertEquals(0, Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0));
	}

	@Test
	public void aStateBroadcastRedrawsWidgetsThatHaveAPreferencesFile() throws Exception {
		// Without this file the broadcast handler leaves the widget undrawn, so the icon would
		// stay on.
		File prefs = phonePrefsFile();
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Disabling wifi alone does not redraw; the slot still shows on until the broadcast
		// arrives.
		assertEquals(R.drawable.shortcuts_wifi_on, image(3, R.id.shortcuts_imageView1));
		context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.shortcuts_wifi_off, image(3, R.id.shortcuts_imageView1));
		prefs.delete();
	}

	@Test
	public void deletingAWidgetDeletesItsPreferencesFile() throws Exception {
		File prefs = phonePrefsFile();
		// An explicit ACTION_APPWIDGET_DELETED intent carrying the id reaches the provider, which
		// deletes that widget's preferences file.
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context, ShortcutsWidget.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.exists());
	}
}
