/*
 * Adapter for the icon-selection dialog. It holds one SelectItem per row of
 * WidgetConfiguration.items, but each row is drawn from that table by position, with the icon from
 * column 0 and the text from column 1, rather than from the SelectItem.
 */
package com.tools.shortcuts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class SelectAdapter extends ArrayAdapter {
	final WidgetConfiguration configuration;

	protected SelectAdapter(WidgetConfiguration configuration, Context context) {
		super(context, android.R.layout.simple_list_item_1);
		this.configuration = configuration;
		
		// The count matches the items table, so a list position equals the items index that
		// ChoiceClickListener stores.
		for (int i = 0; i < WidgetConfiguration.items.length; i++) {
			add(new SelectItem(configuration));
		}
	}

	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// convertView is not reused, so every call inflates a fresh row.
		View view = configuration.inflater.inflate(R.layout.widgetconfiguration_selectitem, null);
		((ImageView) view.findViewById(R.id.imageView1)).setImageResource(WidgetConfiguration.items[position][0]);
		((TextView) view.findViewById(R.id.textView1)).setText(configuration.getString(WidgetConfiguration.items[position][1]));
		return view;
	}
}
