/*
 * A row object for SelectAdapter whose selected flag is toggled by ChoiceClickListener when its
 * row is picked.
 */
package com.tools.shortcuts;

final class SelectItem {
	final WidgetConfiguration configuration;

	boolean selected;

	SelectItem(final WidgetConfiguration configuration) {
		this.configuration = configuration;
	}
}
