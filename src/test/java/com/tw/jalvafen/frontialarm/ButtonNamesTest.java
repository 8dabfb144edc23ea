/*
 * Drives the alarm and switch naming screens through Robolectric against the BUTTON table, where
 * each row is keyed by a default name and holds the shown name in NAME. Fields open on their
 * defaults, and a save declined with the negative button writes nothing and keeps the screen open.
 * A save confirmed after a stop/restart round trip writes both edits and finishes the screen. Back
 * finishes without saving, and a deleted row falls back to its default. rename holds the whole
 * sequence; the two tests supply only each screen's field ids, default names and last row key.
 */
package com.tw.jalvafen.frontialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Renaming the alarm and switch buttons (the host starts both by explicit intent). */
@RunWith(Host.Runner.class)
public class ButtonNamesTest extends Host {

	/**
	 * Reads the current text of the EditText with the given id on that screen.
	 */
	private static String field(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/**
	 * ids and defaults are parallel arrays in the screen's field order, and button is the last
	 * field's row key. The second and the last field are the ones edited, so each array needs at
	 * least two entries.
	 */
	private static <T extends Activity> void rename(Class<T> type, int[] ids, String[] defaults, String button) {
		ActivityController<T> screen = Robolectric.buildActivity(type).setup();
		for (int i = 0; i < ids.length; i++) {
			assertEquals(defaults[i], field(screen.get(), ids[i]));
		}
		((EditText) screen.get().findViewById(ids[1])).setText("Night");
		((EditText) screen.get().findViewById(ids[ids.length - 1])).setText("Garden");
		screen.get().findViewById(R.id.buttonSave).performClick();
		// Declining the save dialog must leave the screen open and the second row still holding
		// its default name.
		press(lastDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.get().isFinishing());
		assertEquals(defaults[1], query("SELECT NAME FROM BUTTON WHERE BUTTON=?", defaults[1]));

		// away to the home screen and back, then saved
		screen.pause().stop().restart().start().resume();
		// The edited text survives the lifecycle round trip in the fields, and the positive button
		// then saves and finishes the screen.
		screen.get().findViewById(R.id.buttonSave).performClick();
		press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		// Rows are looked up by default name, so "Night" lands under defaults[1] and "Garden"
		// under the last key.
		assertEquals("Night", query("SELECT NAME FROM BUTTON WHERE BUTTON=?", defaults[1]));
		assertEquals("Garden", query("SELECT NAME FROM BUTTON WHERE BUTTON=?", button));

		// A fresh screen loads names from BUTTON: the saved "Night" appears, and the first field,
		// never edited, shows its default.
		screen = Robolectric.buildActivity(type).setup();
		assertEquals("Night", field(screen.get(), ids[1]));
		assertEquals(defaults[0], field(screen.get(), ids[0]));
		((EditText) screen.get().findViewById(ids[0])).setText("Unsaved");
		screen.get().findViewById(R.id.buttonBack).performClick();
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		// Back finishes without saving, so "Unsaved" never reaches the first row.
		assertEquals(defaults[0], query("SELECT NAME FROM BUTTON WHERE BUTTON=?", defaults[0]));

		// with the last button's row gone, its field keeps its default name
		execSQL("DELETE FROM BUTTON WHERE BUTTON=?", button);
		screen = Robolectric.buildActivity(type).setup();
		assertEquals(button, field(screen.get(), ids[ids.length - 1]));
		// Only the deleted row is affected; the second field still loads its saved name.
		assertEquals("Night", field(screen.get(), ids[1]));
		screen.pause().stop().destroy();
	}

	@Test
	public void renameAlarmButtons() {
		// Eight alarm fields; "MEDICAL" is both the last default and the key of the row deleted at
		// the end.
		rename(alarmEdit.class,
				new int[] { R.id.editAway, R.id.editHome, R.id.editDisarm, R.id.editAlarmOff, R.id.editSLPanic,
						R.id.editPanic, R.id.editFire, R.id.editMedical },
				new String[] { "AWAY", "HOME", "DISARM", "ALARM OFF", "S.L PANIC", "PANIC", "FIRE", "MEDICAL" },
				"MEDICAL");
	}

	@Test
	public void renameSwitchButtons() {
		// Twelve switch fields, ON/OFF pairs for switches 1 to 5 and then for all; "SWITCH OFF" is
		// the last field's key.
		rename(switchEdit.class,
				new int[] { R.id.editSwitch1ON, R.id.editSwitch1OFF, R.id.editSwitch2ON, R.id.editSwitch2OFF,
						R.id.editSwitch3ON, R.id.editSwitch3OFF, R.id.editSwitch4ON, R.id.editSwitch4OFF,
						R.id.editSwitch5ON, R.id.editSwitch5OFF, R.id.editSwitchAllON, R.id.editSwitchAllOFF },
				new String[] { "SWITCH-1 ON", "SWITCH-1 OFF", "SWITCH-2 ON", "SWITCH-2 OFF", "SWITCH-3 ON",
						"SWITCH-3 OFF", "SWITCH-4 ON", "SWITCH-4 OFF", "SWITCH-5 ON", "SWITCH-5 OFF", "SWITCH ON",
						"SWITCH OFF" },
				"SWITCH OFF");
	}
}
