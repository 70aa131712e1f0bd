/*
 * Robolectric tests that drive the tip dialog, flashlight, brightness and ringer screens through
 * their real views and listeners, then check the effects: started intents, camera and wake lock
 * state, window brightness, system settings and ringer mode. Each test builds a fresh activity
 * with start and reads the dialog it shows from the shadow's latest dialog. Clicks and cancels
 * that reach listeners through the main looper are followed by idle before anything is asserted.
 * Flashlight tests turn on the flash feature in the shadow package manager first, because without
 * it the flash button is disabled and no camera is opened.
 */
package com.tools.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Shared application context, used both to read strings and to pop started activities from its
	 * shadow's queue.
	 */
	Application context = RuntimeEnvironment.getApplication();

	/**
	 * setup() runs the activity through create, start and resume, so any dialog shown during those
	 * steps already exists when a test reads the latest dialog.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Dialog buttons and cancelling reach their listeners through the main looper. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Index 1 of getCompoundDrawables() is the top drawable, and the shadow returns the resource
	 * id it was created from, so on and off icons are compared as drawable ids.
	 */
	private static int topIcon(Button button) {
		return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void tipDetailsOpensTheToolsAppPageInTheStore() {
		TipActivity activity = start(TipActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.shortcut_tiptitle), shadowOf(dialog).getTitle().toString());
		assertEquals(context.getString(R.string.shortcut_tipcontent), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		// getNextStartedActivity removes the intent from the queue, so each intent can be checked
		// only once.
		Intent intent = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.advancedprocessmanager", intent.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tipCancelButtonAndCancellingFinish() {
		TipActivity activity = start(TipActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		// A null here shows the negative button finishes without starting the store page.
		assertNull(shadowOf(context).getNextStartedActivity());

		activity = start(TipActivity.class);
		// cancel() goes through the dialog's cancel path rather than a button, and must also
		// finish the activity.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flashLightButtonsSwitchTorchAndScreenAndExitReleases() {
		// The flash feature must be set before start; otherwise the activity disables the flash
		// button and opens no camera.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		FlashLightActivity activity = start(FlashLightActivity.class);
		Camera first = activity.camera;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, first.getParameters().getFlashMode());
		// On a fresh start the torch is on and the window is at full brightness, 1.0.
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0);

		// Turning the torch off releases the camera and clears the field, so a later click must
		// open a new Camera.
		activity.flashlightButton.performClick();
		assertTrue(shadowOf(first).isReleased());
		assertNull(activity.camera);
		assertEquals(R.drawable.flashlight_flashlight_off, topIcon(activity.flashlightButton));
		activity.screenButton.performClick();
		// The dimmed screen is 0.25, and the top icon switches to the off drawable.
		assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0);
		assertEquals(R.drawable.flashlight_screen_off, topIcon(activity.screenButton));

		// Both choices are remembered by the next start.
		activity = start(FlashLightActivity.class);
		// The new instance starts with the torch off and the screen dim, taken from the choices
		// saved by the previous instance.
		assertNull(activity.camera);
		assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0);
		activity.flashlightButton.performClick();
		activity.screenButton.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0);

		Camera camera = activity.camera;
		activity.exitButton.performClick();
		// The second exit click checks that exiting again after the camera and wake lock are
		// released does not fail.
		activity.exitButton.performClick();
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
		// The latest wake lock is the one this activity created, and exit must release it.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void flashLightReleasesCameraAndWakeLockWhenRotated() {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// The controller is kept so that recreate() can replace the activity as a rotation would.
		ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
		Camera camera = controller.get().camera;
		PowerManager.WakeLock wakeLock = controller.get().wakeLock;
		// recreate() destroys the old instance and builds a new one; the old camera and lock must
		// be released and the new instance must hold its own lock.
		controller.recreate();
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(wakeLock.isHeld());
		assertTrue(controller.get().wakeLock.isHeld());
	}

	@Test
	public void flashLightWithoutAFlashDisablesTheFlashButton() {
		// No flash feature is set here, which is Robolectric's default, so the button is disabled
		// and the camera stays null.
		FlashLightActivity activity = start(FlashLightActivity.class);
		assertFalse(activity.flashlightButton.isEnabled());
		assertNull(activity.camera);
	}

	/**
	 * Writes brightness and timeout before starting ScreenActivity, because the dialog reads both
	 * settings when it is built; it then returns the shown dialog.
	 */
	private BrightnessDialog brightness(int brightness, int timeout) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		start(ScreenActivity.class);
		return (BrightnessDialog) ShadowDialog.getLatestDialog();
	}

	private int setting(String name) {
		// Missing settings read as 0.
		return Settings.System.getInt(context.getContentResolver(), name, 0);
	}

	@Test
	public void brightnessSliderAndTimeoutAreSavedOnOk() {
		BrightnessDialog dialog = brightness(128, 60000);
		SeekBar slider = (SeekBar) dialog.findViewById(R.id.slider1);
		// The slider holds the raw brightness; 128 shows " 50%", since 128/255 rounds to 50, with
		// a leading space.
		assertEquals(128, slider.getProgress());
		assertEquals(" 50%", ((TextView) dialog.findViewById(R.id.text1)).getText().toString());
		// 51 gives " 20%" and a window brightness of 0.2, which is 51/255, so the preview follows
		// the slider before anything is saved.
		slider.setProgress(51);
		assertEquals(" 20%", ((TextView) dialog.findViewById(R.id.text1)).getText().toString());
		// The tolerance allows for float division; the exact expected values in the flashlight
		// test use 0.
		assertEquals(0.2f, dialog.getWindow().getAttributes().screenBrightness, 0.001);

		RadioButton oneMinute = (RadioButton) dialog.findViewById(R.id.radioButton03);
		// A stored 60000 ms checks radioButton03, and choosing radioButton05 unchecks it, so the
		// buttons act as one group.
		assertTrue(oneMinute.isChecked());
		dialog.findViewById(R.id.radioButton05).performClick();
		assertFalse(oneMinute.isChecked());
		// button1 writes both settings, 300000 for the new timeout and 51 for the brightness, and
		// then finishes the activity.
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(300000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(51, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertTrue(dialog.activity.isFinishing());
	}

	@Test
	public void brightnessFloorAndTheNoTimeoutButton() {
		// Cancel keeps the timeout, and raises the brightness to 5.
		BrightnessDialog dialog = brightness(2, 500);
		// A stored timeout of 500 ms checks radioButton08.
		assertTrue(((RadioButton) dialog.findViewById(R.id.radioButton08)).isChecked());
		dialog.cancel();
		idle();
		// A stored brightness of 2 is saved back as 5 even on cancel, so the value never stays
		// below 5.
		assertEquals(5, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(500, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		assertTrue(dialog.activity.isFinishing());

		dialog = brightness(2, 500);
		dialog.findViewById(R.id.button1).performClick();
		// Saving with radioButton08 still checked writes -1 as the timeout, not the 500 that was
		// read.
		assertEquals(-1, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(5, setting(Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void ringerListsTheModesAndSetsTheTappedOne() {
		AudioManager audio = (AudioManager) context.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		RingerActivity activity = start(RingerActivity.class);
		RingerDialog dialog = (RingerDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.list);
		// The list holds five ringer entries, and the status text names the current mode; normal
		// mode is shown as "Sound".
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Sound", ((TextView) dialog.findViewById(R.id.text1)).getText().toString());

		// Position 1 with id 1 selects the second row, which sets vibrate mode, updates statusText
		// and finishes.
		list.performItemClick(null, 1, 1);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals("Vibrate", dialog.statusText.getText().toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ringerCancelFinishesWithoutAChange() {
		AudioManager audio = (AudioManager) context.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		RingerActivity activity = start(RingerActivity.class);
		assertEquals("Silent", ((RingerDialog) ShadowDialog.getLatestDialog()).statusText.getText().toString());
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertTrue(activity.isFinishing());
		// Cancelling leaves the ringer mode exactly as it was before the activity started.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}
}
