/*
 * Configuration activity for one shortcuts widget instance. It takes the widget id from the
 * launching intent, opens a preference file per id, and builds its screen in code: a list of ten
 * slots backed by ShortcutAdapter, above OK and Cancel buttons. Tapping a slot opens a
 * single-choice dialog over the items table, where ChoiceClickListener saves the pick and reloads
 * the list. OK passes the id to ShortcutsWidget.updateWidget and returns RESULT_OK.
 */
package com.tools.shortcuts;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class WidgetConfiguration extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Each row pairs a drawable with a string resource, and the row index is what gets stored per
	 * slot. There are 11 rows (0 to 10), while slots default to 0 to 9, so the last row appears
	 * only when picked.
	 */
	static int[][] items = { { R.drawable.shortcuts_tools, R.string.shortcut_tools }, { R.drawable.shortcuts_flashlight_on, R.string.shortcut_flashlight }, { R.drawable.shortcuts_mobilenetworks_on, R.string.shortcut_mobilenetworks }, { R.drawable.shortcuts_wifi_on, R.string.shortcut_wifi }, { R.drawable.shortcuts_screen, R.string.shortcut_screen },
			{ R.drawable.shortcuts_orientation_on, R.string.shortcut_orientation }, { R.drawable.shortcuts_sync_on, R.string.shortcut_sync }, { R.drawable.shortcuts_gps_on, R.string.shortcut_gps }, { R.drawable.shortcuts_bluetooth_on, R.string.shortcut_bluetooth }, { R.drawable.shortcuts_ringer, R.string.shortcut_ringer }, { R.drawable.shortcuts_airplane_on, R.string.shortcut_airaplane } };

	Resources resources;
	LayoutInflater inflater;
	SharedPreferences prefs;
	ShortcutAdapter adapter;

	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		resources = getResources();
		inflater = LayoutInflater.from(this);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// finish() only schedules the close, so the rest of onCreate still runs with this id.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		// The file name is the package name with the widget id appended (id 42 gives a name ending
		// in 42), so each widget keeps its own slot choices.
		prefs = getSharedPreferences(getPackageName() + appWidgetId, Context.MODE_PRIVATE);

		// Set up our view
		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.background);

		// View - ListView
		final ListView listView = new ListView(this);
		listView.setDivider(resources.getDrawable(android.R.drawable.divider_horizontal_dim_dark));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(this);

		// Data - Adapter
		adapter = new ShortcutAdapter(this, this);
		listView.setAdapter(adapter);
		// This must come after prefs is set, because each ShortcutItem reads its stored choice
		// from prefs.
		adapter.reload();

		final LinearLayout buttonBar = new LinearLayout(this);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setBackgroundColor(Color.parseColor("#606060"));

		final Button okButton = new Button(this);
		final Button cancelButton = new Button(this);
		okButton.setText(R.string.ok);
		cancelButton.setText(R.string.cancel);
		okButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));

		// Equal weights of 1 split the bar evenly between the two buttons.
		buttonBar.addView(okButton, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		buttonBar.addView(cancelButton, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));

		// Add to layout
		layout.addView(listView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		layout.addView(buttonBar);

		setContentView(layout);
	}
	
	//Listeners
	public void onItemClick(AdapterView parent, View view, final int position, long id) {
		final SelectAdapter selectAdapter = new SelectAdapter(this, this);
		// The pre-checked entry is the slot's stored choice, or the slot's own index if none is
		// stored. The position is passed to ChoiceClickListener so the pick is saved under this
		// slot's key.
		new AlertDialog.Builder(this).setTitle(R.string.pleaseselect).setSingleChoiceItems(selectAdapter, prefs.getInt("butonId" + position, position), new ChoiceClickListener(this, selectAdapter, position)).show();
	}
}
