/*
 * Shows a RingerDialog built from this activity as soon as it is created; the widget's ringer
 * shortcut starts it.
 */
package com.tools.shortcuts;

import android.app.Activity;
import android.os.Bundle;

public class RingerActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new RingerDialog(this, this).show();

	}

}
