/*
 * Dialog listing ringer modes from the shortcut_ringer string array, with a label showing the
 * current mode. Picking row 0 to 4 sets the AudioManager ringer mode plus the ringer and
 * notification vibrate settings, refreshes the label, closes the dialog and finishes the activity.
 * Cancelling only closes and finishes. Row positions and modes indices share one meaning: 0
 * silent, 1 vibrate, 2 sound, 3 sound and vibrate, 4 silent and vibrate.
 */
package com.tools.shortcuts;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public final class RingerDialog extends Dialog implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
	final RingerActivity activity;

	public final String[] modes;

	AudioManager audio;
	TextView statusText;

	@SuppressWarnings("unchecked")
	public RingerDialog(final RingerActivity activity, final Context context) {
		super(context);
		this.activity = activity;
		// The same array feeds both the list rows and the status text, so it must hold at least
		// five entries.
		modes = activity.getResources().getStringArray(R.array.shortcut_ringer);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shortcuts_ringer_main);
		
		final ListView list = (ListView) findViewById(R.id.list);
		statusText = (TextView) findViewById(R.id.text1);

		list.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, modes));
		list.setOnItemClickListener(this);

		show();

		// audio is assigned after show(), and updateStatus must not run before this line because
		// it reads audio.
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		updateStatus();

		setOnCancelListener(this);
	}

	private void updateStatus() {
		final int vibrateSetting = audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		// If the ringer mode matches none of the three cases, the label falls back to modes[3].
		String message = modes[3];
		switch (audio.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				// In silent mode, a vibrate setting of ONLY_SILENT or ON both report index 4. Any
				// other setting reports plain silent, index 0.
				message = ((vibrateSetting == AudioManager.VIBRATE_SETTING_ONLY_SILENT) |
						(vibrateSetting == AudioManager.VIBRATE_SETTING_ON))
								? modes[4]
								: modes[0];
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				message = modes[1];
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				// In normal mode, only VIBRATE_SETTING_ON counts as vibrating, so ONLY_SILENT
				// reports plain sound, index 2.
				message = (vibrateSetting == AudioManager.VIBRATE_SETTING_ON)
								? modes[3] 
								: modes[2];
				break;
		}
		statusText.setText(message);
	}

	public final void onCancel(final DialogInterface dialog) {
		//Close activity
		dismiss();
		activity.finish();
	}
	
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// A position outside 0 to 4 changes nothing but still closes the dialog.
		switch (position) {
			case 0: // Silent
				audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
				break;
			case 1: // Vibrate
				audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
				break;
			case 2: // Sound
				audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
				break;
			case 3: // Sound and vibrate
				audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
				break;
			case 4: // Silent and vibrate
				audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
				break;
		}
		
		//Apply and close
		updateStatus();
		dismiss();
		activity.finish();
	}
}
