/*
 * Dialog button handler that sends a view intent for one fixed store details link and then
 * finishes the activity it holds, so the tip screen does not stay behind the store page.
 */
package com.tools.shortcuts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the tools app's page in the app store, then finishes the TipActivity.
 */
final class TipDetailsListener implements DialogInterface.OnClickListener {
	final TipActivity activity;

	TipDetailsListener(final TipActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.advancedprocessmanager")));
		this.activity.finish();
	}
}
