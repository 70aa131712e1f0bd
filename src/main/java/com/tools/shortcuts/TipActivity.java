/*
 * Shows a tip dialog as soon as it is created; the widget's tools shortcut opens it when the other
 * package is missing. Cancelling the dialog, for example with back, finishes this activity through
 * onCancel.
 */
package com.tools.shortcuts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class TipActivity extends Activity implements
		DialogInterface.OnCancelListener {

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity itself serves as the cancel listener and is also handed to both button
		// listeners.
		new AlertDialog.Builder(this)
				.setTitle(R.string.shortcut_tiptitle)
				.setMessage(R.string.shortcut_tipcontent)
				.setNeutralButton(R.string.shortcut_tipdetails,
						new TipDetailsListener(this))
				.setNegativeButton(R.string.shortcut_tipcancel,
						new FinishOnClickListener(this))
				.setOnCancelListener(this).show();

	}
}
