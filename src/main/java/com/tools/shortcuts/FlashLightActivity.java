/*
 * Full-screen flashlight with two switches, the torch and full screen brightness, whose on/off
 * states persist in preferences named after the package. Each click flips one preference and then
 * calls refreshState, which is the only place the preferences are applied. refreshState opens or
 * releases the camera in torch mode and sets the window brightness. A screen-bright wake lock is
 * held from onCreate until finish or onDestroy, and both of those also release the camera.
 */
package com.tools.shortcuts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class FlashLightActivity extends Activity implements
		View.OnClickListener {
	Button flashlightButton, screenButton, exitButton;
	/**
	 * Non-null while this activity holds the torch on. It is separate from the widget's static
	 * camera.
	 */
	Camera camera;
	SharedPreferences prefs;
	PowerManager.WakeLock wakeLock;

	/**
	 * Both preferences default to true, so the first launch turns on the torch and full
	 * brightness. Without a flash the torch button is disabled and the camera is never opened.
	 */
	private void refreshState() {
		// 0.flashlight
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			flashlightButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.flashlight_flashlight_off, 0, 0);
			flashlightButton.setEnabled(false);
		} else if (!prefs.getBoolean("flashlightmode_flashlight", true)) {
			flashlightButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.flashlight_flashlight_off, 0, 0);
			if (camera != null)
				camera.release();
			camera = null;

		} else {
			flashlightButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.flashlight_flashlight, 0, 0);
			// Opening only when the field is null keeps repeated refreshes from opening the camera
			// a second time.
			if (camera == null) {
				camera = Camera.open();
				Camera.Parameters p = camera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(p);
			}
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();

		if (!prefs.getBoolean("flashlightmode_screen", true)) {

			screenButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.flashlight_screen_off, 0, 0);
			// With screen mode off, the window is dimmed to a quarter of full brightness rather
			// than returned to the system level.
			lp.screenBrightness = 0.25f;
			if (lp.screenBrightness > 0.0f)
				getWindow().setAttributes(lp);
		} else {
			screenButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.shortcuts_image_9, 0, 0);
			lp.screenBrightness = 1.0f;
			getWindow().setAttributes(lp);
		}

	}

	/**
	 * Releasing the camera here and nulling the field keeps the torch from staying on after the
	 * user exits.
	 */
	@Override
	public void finish() {
		if (camera != null)
			camera.release();
		camera = null;
		if (wakeLock.isHeld())
			wakeLock.release();
		super.finish();
	}

	/**
	 * Releases the camera and wake lock for teardowns that never pass through finish.
	 */
	@Override
	protected void onDestroy() {
		// a rotation destroys the screen without finish()
		if (camera != null)
			camera.release();
		if (wakeLock.isHeld())
			wakeLock.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == flashlightButton) {
			// commit stores the flipped value before refreshState reads it back.
			prefs.edit().putBoolean(
					"flashlightmode_flashlight",
					!prefs.getBoolean("flashlightmode_flashlight", true))
					.commit();
			refreshState();
		} else if (v == screenButton) {
			prefs.edit().putBoolean(
					"flashlightmode_screen",
					!prefs.getBoolean("flashlightmode_screen", true)).commit();
			refreshState();

		} else if (v == exitButton) {
			finish();

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashlight_main);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen lit for as long as the activity holds it.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"FlashLight");
		wakeLock.acquire();
		prefs = this.getSharedPreferences(this.getPackageName(),
				Context.MODE_PRIVATE);

		flashlightButton = (Button) findViewById(R.id.button1);

		screenButton = (Button) findViewById(R.id.button2);

		exitButton = (Button) findViewById(R.id.button3);

		flashlightButton.setOnClickListener(this);
		screenButton.setOnClickListener(this);

		exitButton.setOnClickListener(this);

		// prefs and all three buttons must be assigned before this first refresh, because it
		// dereferences them.
		refreshState();
	}
}
