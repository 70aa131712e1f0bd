/*
 * One configuration row. Its label is the shortcut_location string plus the 1-based slot number,
 * and its icon and text resources come from the items row chosen for that slot.
 */
package com.tools.shortcuts;

final class ShortcutItem {
	final WidgetConfiguration configuration;

	int textId;
	int iconId;

	String label;

	public ShortcutItem(final WidgetConfiguration configuration, int position) {
		this.configuration = configuration;

		label = configuration.getString(R.string.shortcut_location) + " " + (position + 1);

		// The default is the slot's own index, so slot 2 with nothing stored reads items[2].
		int id = configuration.prefs.getInt("butonId" + position, position);
		iconId = WidgetConfiguration.items[id][0];
		textId = WidgetConfiguration.items[id][1];
	}
}
