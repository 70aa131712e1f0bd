/*
 * Adapter for the list of ten widget slots on the configuration screen. reload rebuilds every row
 * from the stored preferences, so ChoiceClickListener calls it after saving a slot's choice.
 * getView shows each slot's label, chosen icon and the text for that choice.
 */
package com.tools.shortcuts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ShortcutAdapter extends ArrayAdapter {
	final WidgetConfiguration configuration;

	protected ShortcutAdapter(final WidgetConfiguration configuration, final Context context) {
		super(context, android.R.layout.simple_list_item_1);
		this.configuration = configuration;
	}

	public final void reload() {
		// Clearing first keeps a second reload from appending another ten rows.
		clear();
		// Slots 0 to 9 each become a ShortcutItem, which looks up its own stored choice on
		// construction.
		for (final ShortcutItem shortcutItem : new ShortcutItem[] {
			new ShortcutItem(configuration, 0),
			new ShortcutItem(configuration, 1),
			new ShortcutItem(configuration, 2),
			new ShortcutItem(configuration, 3),
			new ShortcutItem(configuration, 4),
			new ShortcutItem(configuration, 5),
			new ShortcutItem(configuration, 6),
			new ShortcutItem(configuration, 7),
			new ShortcutItem(configuration, 8),
			new ShortcutItem(configuration, 9)
		}) {
			add(shortcutItem);
		}
		// Tells the attached ListView to redraw with the rebuilt rows.
		notifyDataSetChanged();
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		final ShortcutItem item = (ShortcutItem) getItem(position);
		// A new row is inflated on every call, using the inflater of the item's
		// WidgetConfiguration, and convertView is ignored.
		final View view = item.configuration.inflater.inflate(R.layout.widgetconfiguration_item, null);
		((ImageView) view.findViewById(R.id.imageView1)).setImageResource(item.iconId);
		((TextView) view.findViewById(R.id.textView1)).setText(item.label);
		((TextView) view.findViewById(R.id.textView2)).setText(item.textId);
		return view;
	}
}
