/*
 * Exercises the options screen's nine-row list. Rows are tapped with performItemClick. Rows 5 to 8
 * open dialogs whose buttons are driven with press, and the results are read back from toasts and
 * from the database with query. Rows 2 and 3 start outside intents instead, checked through the
 * activity's next started intent. The activity and its list are instance fields, so every test
 * works on a newly set-up screen.
 */
package com.tw.jalvafen.frontialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The options screen. */
@RunWith(Host.Runner.class)
public class OptionActivityTest extends Host {
	/**
	 * JUnit makes a new instance for each test, so this field gives each test its own activity and
	 * database state on screen.
	 */
	private final optionActivuty options = Robolectric.setupActivity(optionActivuty.class);
	private final ListView list = (ListView) options.findViewById(R.id.listView1);

	/**
	 * Passes the position as both position and id, with no row view, and returns the newest
	 * dialog, so it only suits rows that open a dialog.
	 */
	private AlertDialog tapRow(int position) {
		list.performItemClick(null, position, position);
		return lastDialog();
	}

	/**
	 * Asks the adapter for a new row view rather than a list child, so the result does not depend
	 * on which rows are attached to the list.
	 */
	private String rowText(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView))
				.getText().toString();
	}

	@Test
	public void rowsAndLinks() {
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("Version 1.11", rowText(0));
		assertEquals("Release 2015/08/25", rowText(1));
		assertEquals("E-mail: contact@acme.example", rowText(2));
		assertEquals("Alarm sound", rowText(8));
		// a row view handed on to another row keeps neither the red text nor the hidden arrow
		View row = list.getAdapter().getView(0, list.getAdapter().getView(8, null, list), list);
		assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.textView)).getCurrentTextColor());
		// The same view, recycled a second time, must show the arrow again on row 5.
		row = list.getAdapter().getView(5, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageArrow).getVisibility());

		list.performItemClick(null, 2, 2);
		// The mail row starts a chooser, so the SEND intent and its address are read from the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(options).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@acme.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		list.performItemClick(null, 3, 3);
		Intent web = shadowOf(options).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.acme.example", web.getDataString());
	}

	/** The dialogs that hold the database open stay up on a touch outside them. */
	@Test
	public void dialogsStayOnATouchOutside() {
		// Rows 5, 6 and 7 are the password, phone and alarm sound dialogs. The position is the
		// assertion message, so a failure names the row.
		for (int position : new int[] { 5, 6, 7 }) {
			AlertDialog dialog = tapRow(position);
			assertFalse(String.valueOf(position), shadowOf(dialog).isCancelableOnTouchOutside());
			dialog.cancel();
		}
	}

	/**
	 * Fills the old, new and repeat fields of row 5's dialog and presses OK; callers read the
	 * outcome from the latest toast.
	 */
	private void changePassword(String old, String fresh, String check) {
		AlertDialog dialog = tapRow(5);
		((EditText) dialog.findViewById(R.id.editOldpw)).setText(old);
		((EditText) dialog.findViewById(R.id.editNewpw)).setText(fresh);
		((EditText) dialog.findViewById(R.id.editCheck)).setText(check);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void changePasswordThenLoginTakesTheNewOne() {
		Robolectric.setupActivity(MainActivity.class);
		// Three refusals: a wrong old password, a three-character new one, and a repeat that
		// differs. None of them changes the stored password, still 1234 afterwards.
		changePassword("1111", "5678", "5678");
		assertEquals("Password setting error", ShadowToast.getTextOfLatestToast());
		changePassword("1234", "567", "567");
		assertEquals("Password setting error", ShadowToast.getTextOfLatestToast());
		changePassword("1234", "5678", "5679");
		assertEquals("Password setting error", ShadowToast.getTextOfLatestToast());
		assertEquals("1234", query("SELECT PASSWORD FROM PASSWORD"));

		// With every rule met the change is stored. A new login screen then starts nothing for the
		// old password and opens the site list for the new one.
		changePassword("1234", "5678", "5678");
		assertEquals("Password setting success", ShadowToast.getTextOfLatestToast());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		EditText pw = (EditText) main.findViewById(R.id.editPW);
		pw.setText("1234");
		main.findViewById(R.id.buttonScan).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		pw.setText("5678");
		main.findViewById(R.id.buttonScan).performClick();
		assertEquals(SiteList.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savePhoneInsertsThenUpdates() {
		// The first save inserts the number. The second dialog opens already holding it, and
		// saving replaces the number in place, which the count of one row confirms.
		AlertDialog dialog = tapRow(6);
		((EditText) dialog.findViewById(R.id.editTextSample)).setText("0912345678");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0912345678", query("SELECT PHONE FROM PHONE"));

		dialog = tapRow(6);
		EditText edit = (EditText) dialog.findViewById(R.id.editTextSample);
		assertEquals("0912345678", edit.getText().toString());
		edit.setText("0987654321");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0987654321", query("SELECT PHONE FROM PHONE"));
		assertEquals("1", query("SELECT COUNT(*) FROM PHONE"));
	}

	@Test
	public void soundChoiceIsStoredOnOkOnly() {
		AlertDialog dialog = tapRow(7);
		// The stored BLACK value is 2 and the dialog opens with item 2 checked, so the list is set
		// from the table.
		assertEquals("2", query("SELECT SOUND FROM SOUND WHERE TYPE='BLACK'"));
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", query("SELECT SOUND FROM SOUND WHERE TYPE='BLACK'"));

		dialog = tapRow(8);
		assertEquals("1", query("SELECT SOUND FROM SOUND WHERE TYPE='RED'"));
		// For row 8, a pick followed by Cancel leaves the RED value at 1.
		shadowOf(dialog).clickOnItem(2);
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", query("SELECT SOUND FROM SOUND WHERE TYPE='RED'"));
		// Reopening row 7 shows the saved item 0, so the dialog reads the table each time it
		// opens.
		assertTrue(tapRow(7).getListView().getCheckedItemPosition() == 0);
	}
}
