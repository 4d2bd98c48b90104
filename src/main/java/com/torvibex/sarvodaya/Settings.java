/*
 * Reads the sound flag once to set the checkbox. On each change it writes the flag back, inserting
 * the settings row when none exists yet and updating it otherwise.
 */
package com.torvibex.sarvodaya;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torvibex.sarvodaya.worker.DataHelper;

// Dashboard b6: notification sound on or off, kept in DataHelper's settings table.
public class Settings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		final DataHelper db = new DataHelper(getApplicationContext());
		CheckBox sound = (CheckBox) findViewById(R.id.sound);
		// Only the first column of the first row is read, and 1 means checked.
		Cursor c = db.chksound();
		// no row yet: the notifications play the sound
		sound.setChecked(c.getCount() == 0 || (c.moveToFirst() && c.getInt(0) == 1));
		c.close();
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// The table is queried again on every change instead of reusing the first cursor.
				// This way the first toggle inserts the row and later toggles update it rather
				// than adding more rows.
				Cursor c = db.chksound();
				boolean empty = c.getCount() == 0;
				c.close();
				if (empty)
					db.addsound(isChecked);
				else
					db.updatesettings(isChecked);
			}
		});
	}
}
