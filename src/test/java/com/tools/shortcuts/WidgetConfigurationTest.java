package com.tools.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationTest {
	private ActivityController<WidgetConfiguration> start(Intent intent) {
		return Robolectric.buildActivity(WidgetConfiguration.class, intent).setup();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheSlotsAndSavesAPickedShortcut() {
		Context context = RuntimeEnvironment.getApplication();
		int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ShortcutsWidget.class, R.layout.widget_shortcuts);
		WidgetConfiguration activity = start(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).get();
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).findViewById(-1);
		System.out.println(list);
	}
}
