/*
 * Robolectric tests for the configuration screen. The screen lists the widget's ten slots with
 * their current shortcuts and lets the user pick a shortcut for any slot from a dialog. Each pick
 * is stored at once in that widget's preferences. OK redraws the widget, returns RESULT_OK with
 * the widget id and finishes. Cancel, or a start with no widget id, just finishes.
 */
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
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationTest {
	private static WidgetConfiguration start(Intent intent) {
		return Robolectric.buildActivity(WidgetConfiguration.class, intent).setup().get();
	}

	/** The screen is a list of slots above a bar holding OK and Cancel. */
	private static ViewGroup part(Activity activity, int index) {
		return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	private static String text(Adapter adapter, int position, int viewId) {
		// A null convertView makes the adapter build a fresh row, so the texts reflect the current
		// choices.
		return ((TextView) adapter.getView(position, null, null).findViewById(viewId)).getText().toString();
	}

	@Test
	public void picksAShortcutForASlotAndDrawsTheWidget() {
		Context context = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int id = shadowOf(manager).createWidget(ShortcutsWidget.class, R.layout.widget_shortcuts);
		WidgetConfiguration activity = start(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

		ListView list = (ListView) part(activity, 0);
		// With nothing stored, Location k shows shortcut k-1, so Location 10 shows Ringer,
		// shortcut 9.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("Location 1", text(list.getAdapter(), 0, R.id.textView1));
		assertEquals("Tools", text(list.getAdapter(), 0, R.id.textView2));
		assertEquals("Location 10", text(list.getAdapter(), 9, R.id.textView1));
		assertEquals("Ringer", text(list.getAdapter(), 9, R.id.textView2));

		list.performItemClick(null, 2, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog offers shortcuts 0 to 10, and the slot's current shortcut, 2, is checked.
		assertEquals(11, dialog.getListView().getAdapter().getCount());
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		// Item 10, Airplane, is saved under butonId2 and shown in the list row before OK is
		// pressed.
		shadowOf(dialog).clickOnItem(10);
		assertEquals(10, context.getSharedPreferences("com.tools.shortcuts" + id, Context.MODE_PRIVATE).getInt("butonId2", 2));
		assertEquals("Airplane", text(list.getAdapter(), 2, R.id.textView2));

		// Child 0 of the bar is OK and child 1 is Cancel.
		part(activity, 1).getChildAt(0).performClick();
		View slot = ((ViewGroup) shadowOf(manager).getViewFor(id).findViewById(R.id.shortcuts_button)).getChildAt(2);
		assertEquals("Airplane", ((TextView) slot.findViewById(R.id.shortcuts_textView1)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelAndAStartWithoutAWidgetIdFinish() {
		// With no widget id extra the screen finishes during setup.
		assertTrue(start(new Intent()).isFinishing());

		// Id 5 belongs to no created widget; Cancel still finishes with RESULT_CANCELED.
		WidgetConfiguration activity = start(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5));
		part(activity, 1).getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
