/*
 * A dialog button listener that finishes the owning TipActivity whichever button was pressed,
 * ignoring the which argument.
 */
package com.tools.shortcuts;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	final TipActivity activity;

	FinishOnClickListener(final TipActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
	}
}
