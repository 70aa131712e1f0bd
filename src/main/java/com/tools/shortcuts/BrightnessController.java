/*
 * Binds the brightness dialog's slider and percent label to the dialog window. The slider starts
 * at the system SCREEN_BRIGHTNESS value on a 0–255 scale, and each change is written into the
 * window's layout params so the screen previews the level before it is saved.
 */
package com.tools.shortcuts;

import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

final class BrightnessController {
	final BrightnessDialog dialog;

	TextView percentText;
	SeekBar slider;

	public BrightnessController(final BrightnessDialog dialog) {
		this.dialog = dialog;
		
		percentText = (TextView) dialog.findViewById(R.id.text1);
		slider = (SeekBar) dialog.findViewById(R.id.slider1);

		slider.setMax(255);
		slider.setProgress(Settings.System.getInt(dialog.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		slider.setOnSeekBarChangeListener(dialog);
		
		applyBrightness();
	}

	public final void applyBrightness() {
		dialog.params.screenBrightness = slider.getProgress() / 255.0f;
		// A progress of 0 gives 0.0, which is not pushed to the window, so the preview keeps its
		// last nonzero level.
		if (dialog.params.screenBrightness > 0) {
			dialog.getWindow().setAttributes(dialog.params);
		}
		// Integer percent, for example progress 128 gives 128*100/255 = 50.
		percentText.setText(" " + ((slider.getProgress() * 100) / slider.getMax()) + "%");
	}
}
