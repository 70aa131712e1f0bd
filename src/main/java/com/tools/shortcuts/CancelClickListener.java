/*
 * A Cancel button listener that only finishes the configuration activity and sets no result
 * itself.
 */
package com.tools.shortcuts;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final WidgetConfiguration configuration;
	
	CancelClickListener(final WidgetConfiguration configuration) {
		this.configuration = configuration;
	}

	public final void onClick(View v) {
		configuration.finish();
	}
}
