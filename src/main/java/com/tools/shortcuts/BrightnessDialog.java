/*
 * Dialog that edits screen brightness and the screen-off timeout, and writes both to system
 * settings. The constructor builds the view, hands the slider to BrightnessController, selects the
 * radio button matching the stored timeout, and shows itself. The OK button saves the checked
 * timeout and the brightness, while cancel saves only the brightness. Both paths then close the
 * dialog and finish the owning activity.
 */
package com.tools.shortcuts;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;

public final class BrightnessDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	final ScreenActivity activity;

	/**
	 * The window's own attributes object; BrightnessController writes screenBrightness into it for
	 * the live preview.
	 */
	WindowManager.LayoutParams params;
	BrightnessController controller;

	RadioButton[] timeoutButtons = new RadioButton[8];

	public BrightnessDialog(final ScreenActivity activity, final Context context) {
		super(context);
		this.activity = activity;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shortcuts_brightness);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		setOnCancelListener(this);
		
		params = getWindow().getAttributes();
		// Must follow the params assignment, because the controller's constructor calls
		// applyBrightness, which reads params. The slider's initial setProgress runs before this
		// dialog becomes its listener, so onProgressChanged never sees a null controller.
		controller = new BrightnessController(this);

		//Get the radio buttons
		timeoutButtons[0] = (RadioButton) findViewById(R.id.radioButton01);
		timeoutButtons[1] = (RadioButton) findViewById(R.id.radioButton02);
		timeoutButtons[2] = (RadioButton) findViewById(R.id.radioButton03);
		timeoutButtons[3] = (RadioButton) findViewById(R.id.radioButton04);
		timeoutButtons[4] = (RadioButton) findViewById(R.id.radioButton05);
		timeoutButtons[5] = (RadioButton) findViewById(R.id.radioButton06);
		timeoutButtons[6] = (RadioButton) findViewById(R.id.radioButton07);
		timeoutButtons[7] = (RadioButton) findViewById(R.id.radioButton08);

		//Get the timeout on screen sleep
		int timeout = -1;
		// The stored value is in milliseconds and is divided down to seconds. A stored -1 and the
		// -2 default both become 0 under integer division and select button index 7. A value
		// outside these cases leaves timeout at -1, so no button is checked.
		switch (Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -2) / 1000) {
			case 0:
				timeout = 7;
				break;
			case 15:
				timeout = 0;
				break;
			case 30:
				timeout = 1;
				break;
			case 60:
				timeout = 2;
				break;
			case 120:
				timeout = 3;
				break;
			case 300:
				timeout = 4;
				break;
			case 600:
				timeout = 5;
				break;
			case 1800:
				timeout = 6;
				break;
		}

		//Select the given timeout
		if (timeout >= 0) {
			timeoutButtons[timeout].setChecked(true);
		}

		//Add listeners to the radio buttons
		final View.OnClickListener listener = new ExclusiveCheckListener(this);
		for (int i = 0; i < timeoutButtons.length; i++) {
			timeoutButtons[i].setOnClickListener(listener);
		}

		// Building the dialog also displays it.
		show();
	}
	
	//Listeners
	public final void onCancel(final DialogInterface dialog) {
		int brightness = controller.slider.getProgress();
		// The brightness is saved with a floor of 5, so a slider at 0 to 4 stores 5.
		Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness >= 5 ? brightness : 5);

		dismiss();
		activity.finish();
	}

	public final void onClick(final View v) {
		//Set the timeout
		int value = 0;
		for (int i = 0; i < timeoutButtons.length; i++) {
			if (timeoutButtons[i].isChecked()) {
				switch (i) {
					case 0:
						value = 15000;
						break;
					case 1:
						value = 30000;
						break;
					case 2:
						value = 60000;
						break;
					case 3:
						value = 120000;
						break;
					case 4:
						value = 300000;
						break;
					case 5:
						value = 600000;
						break;
					case 6:
						value = 1800000;
						break;
					case 7:
						// The inverse of the constructor's case 0, so this choice reads back as
						// button index 7.
						value = -1;
						break;
				}
				Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
				break;
			}
		}

		//Set the brightness
		int brightness = controller.slider.getProgress();
		Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness < 5 ? 5 : brightness);

		//Close activity
		dismiss();
		activity.finish();
	}

	//SeekBar listeners
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Runs for user drags and for programmatic changes alike, re-applying the preview and the
		// percent label.
		controller.applyBrightness();
	}

	public final void onStartTrackingTouch(final SeekBar seekBar) {}
	public final void onStopTrackingTouch(final SeekBar seekBar) {}
}
