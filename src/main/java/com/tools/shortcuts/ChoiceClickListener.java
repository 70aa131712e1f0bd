/*
 * Handles a pick in the icon-selection dialog for one widget slot. It stores the chosen items
 * index for that slot, reloads the shortcut list so the row shows the new icon and text, and
 * closes the dialog.
 */
package com.tools.shortcuts;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
	final WidgetConfiguration configuration;

	private final SelectAdapter adapter;
	private final int position;

	ChoiceClickListener(final WidgetConfiguration configuration, final SelectAdapter adapter, final int position) {
		this.configuration = configuration;
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		SelectItem item = (SelectItem) adapter.getItem(which);
		item.selected = !item.selected;

		// The key is "butonId" plus the slot, so slot 3 uses "butonId3". ShortcutItem and
		// WidgetConfiguration.onItemClick read the same key.
		configuration.prefs.edit().putInt("butonId" + position, which).commit();
		configuration.adapter.reload();
		
		dialog.dismiss();
	}
}
