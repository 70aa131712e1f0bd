/*
 * Makes the eight timeout radio buttons act as one group. A click unchecks every button in the
 * dialog's array except the clicked one, which keeps the state its own click gave it.
 */
package com.tools.shortcuts;

import android.view.View;

final class ExclusiveCheckListener implements View.OnClickListener {
	final BrightnessDialog dialog;

	ExclusiveCheckListener(final BrightnessDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(final View view) {
		for (int i = 0; i < dialog.timeoutButtons.length; i++) {
			if (dialog.timeoutButtons[i] != view) {
				dialog.timeoutButtons[i].setChecked(false);
			}
		}
	}
}
