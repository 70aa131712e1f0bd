/*
 * Shows a BrightnessDialog built from this activity on creation; the widget's screen shortcut
 * launches it.
 */
package com.tools.shortcuts;

import android.app.Activity;
import android.os.Bundle;

public class ScreenActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new BrightnessDialog(this, this).show();

	}
}
