/*
 * An OK button listener. It redraws the widget for the configured id, returns RESULT_OK with that
 * id in the result intent as the app-widget configuration flow expects, and finishes the activity.
 */
package com.tools.shortcuts;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final WidgetConfiguration configuration;
	
	ConfirmClickListener(final WidgetConfiguration configuration) {
		this.configuration = configuration;
	}

	public final void onClick(View v) {
		ShortcutsWidget.updateWidget(configuration, configuration.appWidgetId);

		final Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configuration.appWidgetId);
		configuration.setResult(Activity.RESULT_OK, result);

		configuration.finish();
	}
}
