/*
 * Exercises the event and setup tabs over a live socket session with the console on port 5000,
 * opened by connected. The event test seeds SETTING with name records, raises a panic from the
 * Security tab, and checks the pushed row, the tab switch and the alarm sound. It then downloads
 * the console's event log and checks each row's text, zone name and colour. The setup test opens
 * setting dialogs by button id and checks the SET lines the console logs for each. After a refresh
 * it checks that the values read back reach code's fields, the dialogs, SETTING and a reopened tab
 * host. The last test shows the error toast when the console refuses a setting.
 */
package com.tw.jalvafen.frontialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The event tab and the setup tab, over IP. */
@RunWith(Host.Runner.class)
public class EventAndSetupTest extends Host {

	/**
	 * Builds one list row through the adapter and returns its type text, zone name, time text and
	 * colour. Any colour other than red reads as "black".
	 */
	private static String[] row(ListView list, int position) {
		View cell = list.getAdapter().getView(position, null, list);
		TextView type = (TextView) cell.findViewById(R.id.textType);
		return new String[] { type.getText().toString(), ((TextView) cell.findViewById(R.id.textSenser)).getText().toString(),
				((TextView) cell.findViewById(R.id.textTime)).getText().toString(),
				type.getCurrentTextColor() == Color.RED ? "red" : "black" };
	}

	private static ShadowMediaPlayer.State state(android.media.MediaPlayer player) {
		return shadowOf(player).getState();
	}

	@Test
	public void eventsArePushedAndDownloaded() throws Exception {
		// event and zone names as a site's stored settings carry them
		String[][] names = { { "056", "01", "DISARM" }, { "056", "07", "PANIC" }, { "056", "16", "TAMPER" },
				{ "056", "30", "LOW BATTERY" }, { "069", "25", "Hall" }, { "070", "12", "Door" } };
		for (String[] n : names) {
			// Each name is stored in the same $DATA framing the console sends, with the text
			// passed through code.convert, so the session loads it as if the console had sent it.
			execSQL("INSERT INTO SETTING VALUES('Shop',?)", "$DATA," + n[0] + "," + n[1] + "," + code.convert(n[2]) + "*00/");
		}
		// services.get(0) is the first service the host started for this session, here
		// socketService.
		ActivityController<baseActivity> tabs = connected();
		socketService service = (socketService) services.get(0).get();
		alarmActivity security = (alarmActivity) tabs.get().getLocalActivityManager().getActivity("Security");
		minitorActivity events = (minitorActivity) tabs.get().getLocalActivityManager().getActivity("Minitor");
		ListView list = (ListView) events.findViewById(R.id.listView1);

		// Confirming sends the panic; the console answers with an event that the socket thread
		// pushes into the list.
		security.findViewById(R.id.button_PANIC).performClick();
		press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
		// the socket thread fills the list, then posts the tab switch and the sound
		waitFor(10, () -> minitorActivity.alarmlist.size() == 1 && baseActivity.tabHost.getCurrentTab() == 3);
		// The pushed row has no zone name, so its zone text is just " - ", and its time is
		// two-digit day and month fields followed by hours and minutes.
		String[] pushed = row(list, 0);
		assertTrue(pushed[0], pushed[0].matches("PANIC - 00 - \\d+"));
		assertEquals(" - ", pushed[1]);
		assertTrue(pushed[2], pushed[2].matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		// A pushed alarm starts redMediaPlayer, while mediaPlayer stays prepared but not started.
		assertEquals(ShadowMediaPlayer.State.STARTED, state(service.redMediaPlayer));
		assertEquals(ShadowMediaPlayer.State.PREPARED, state(service.mediaPlayer));

		// refresh(null) asks the console for its event log; the "Download complete" toast marks
		// the end of the download.
		events.refresh(null);
		waitFor(15, () -> ShadowToast.showedToast("Download complete"));
		int count = list.getAdapter().getCount();
		// At least the three logged events plus the pushed panic.
		assertTrue(count >= 4);
		// the console's log, oldest first: 05 in zone 25, 0C in zone 94, 1B in zone 12, then the panic
		assertEquals("DISARM1 - 25 - 1", row(list, count - 1)[0]);
		assertEquals("Hall", row(list, count - 1)[1]);
		assertEquals("black", row(list, count - 1)[3]);
		assertEquals("TAMPER - 94 - 2", row(list, count - 2)[0]);
		assertEquals("red", row(list, count - 2)[3]);
		assertEquals("LOW BATTERY - 12 - 3", row(list, count - 3)[0]);
		assertEquals("Door", row(list, count - 3)[1]);
		// Downloading the log plays no sound: mediaPlayer is still only prepared.
		assertEquals(ShadowMediaPlayer.State.PREPARED, state(service.mediaPlayer));
		tabs.pause().stop().destroy();
	}

	/**
	 * Set at the start of each setup test before open is called.
	 */
	private setupActivity setup;

	/**
	 * Finds the R.id field named setButtonNN, where NN is the two-digit setting number, clicks
	 * that button and returns the dialog it opened.
	 */
	private AlertDialog open(int setting) throws Exception {
		((Button) setup.findViewById(R.id.class.getField(String.format("setButton%02d", setting)).getInt(null))).performClick();
		return lastDialog();
	}

	/** Taps a list item; returns the latest dialog, the sub-dialog where the item opens one. */
	private static AlertDialog choose(AlertDialog dialog, int position) {
		shadowOf(dialog).clickOnItem(position);
		return lastDialog();
	}

	/**
	 * Counts the log lines before pressing OK, then waits for each expected line among the lines
	 * logged after that count. Every wait scans from the same start, so the lines may arrive in
	 * any order.
	 */
	private static void sends(AlertDialog dialog, String... lines) throws Exception {
		int before = consoleLog().size();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		for (String line : lines) {
			consoleLogs(before, line);
		}
	}

	private static void text(AlertDialog dialog, int id, String value) {
		((EditText) dialog.findViewById(id)).setText(value);
	}

	@Test
	public void settingDialogsSendAndRefreshReadsBack() throws Exception {
		ActivityController<baseActivity> tabs = connected();
		setup = (setupActivity) tabs.get().getLocalActivityManager().getActivity("Setup");

		// Setting 00 takes free text, sent as "SET 00 " followed by the text.
		AlertDialog d = open(0);
		text(d, R.id.editTextSample, "Front");
		sends(d, "SET 00 Front");
		waitFor(10, () -> ShadowToast.showedToast("Send message success,Don't forget refresh your setup"));
		// list settings: setting, position chosen, what the console stores
		String[][] lists = { { "21", "15", "SET 21 25" }, { "22", "4", "SET 22 40" }, { "26", "0", "SET 26 0" },
				{ "38", "0", "SET 38 0" }, { "47", "1", "SET 47 2" } };
		// The value sent need not equal the list position: position 4 of setting 22 sends 40, and
		// position 1 of setting 47 sends 2.
		for (String[] list : lists) {
			d = open(Integer.parseInt(list[0]));
			choose(d, Integer.parseInt(list[1]));
			sends(d, list[2]);
		}
		// Setting 44 wants exactly four digits. Three digits only bring up a toast, and a later
		// check confirms no "SET 44" line was ever sent.
		d = open(44);
		text(d, R.id.editTextSample, "123");
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Please insert 4 numbers.", ShadowToast.getTextOfLatestToast());
		// Setting 60 sends its six four-digit times joined in field order.
		d = open(60);
		String[] times = { "0700", "1800", "2400", "2400", "0830", "1730" };
		int[] fields = { R.id.editText01, R.id.editText02, R.id.editText03, R.id.editText04, R.id.editText05, R.id.editText06 };
		for (int i = 0; i < 6; i++) {
			text(d, fields[i], times[i]);
		}
		sends(d, "SET 60 070018002400240008301730");
		// Radio 73_5 puts 5 ahead of the two times in the line.
		d = open(73);
		((RadioButton) d.findViewById(R.id.radio73_5)).performClick();
		text(d, R.id.editText01, "0800");
		text(d, R.id.editText02, "1700");
		sends(d, "SET 73 508001700");
		// Item 1 of setting 20 opens a sub-dialog whose OK sends three lines: the code under 20,
		// the name under 70 for slot 01, and the radio choice under 87 for slot 01.
		d = choose(open(20), 1);
		text(d, R.id.editText20_1, "5678");
		text(d, R.id.editText20_2, "Dad");
		((RadioButton) d.findViewById(R.id.radio20_2)).setChecked(true);
		sends(d, "SET 20 15678", "SET 70 01Dad", "SET 87 012");
		// Item 5 of setting 69 goes out as zone 25, item 10 of 87 as zone 94, and item 72 of 88
		// and item 74 of 69 as zone 98.
		d = choose(open(69), 5);
		text(d, R.id.editText69, "Kitchen");
		sends(d, "SET 69 25Kitchen");
		d = choose(open(87), 10);
		text(d, R.id.editText87_1, "Garage");
		((RadioButton) d.findViewById(R.id.radio87_1)).setChecked(true);
		sends(d, "SET 70 94Garage", "SET 87 941");
		// One OK on setting 88 sends three separate lines for zone 98.
		d = choose(open(88), 72);
		((RadioButton) d.findViewById(R.id.radio88_2_1)).setChecked(true);
		sends(d, "SET 88 9810", "SET 88 9821", "SET 88 9850");
		d = choose(open(69), 74);
		text(d, R.id.editText69, "Porch");
		sends(d, "SET 69 98Porch");
		assertTrue(consoleLog().stream().noneMatch(l -> l.startsWith("SET 44")));

		// After the refresh, the values the console now holds are in code's fields: position 15 of
		// 21 is setup21[15], and the name for item 5 of 69 is setup69[5].
		setup.refresh(null);
		waitFor(15, () -> ShadowToast.showedToast("Download complete"));
		assertEquals("Front", code.setup00);
		assertTrue(code.setup21[15]);
		assertEquals("Exit delay\n40(1-199)  seconds", setupActivity.setButton22.getText().toString());
		assertEquals("OFF", code.setup26);
		assertEquals("AC", code.setup38);
		assertEquals("GSM", code.setup47);
		assertEquals("Kitchen", code.setup69[5]);
		assertEquals("Dad", code.setup70[0]);
		assertEquals("5678", code.setup20[1]);
		assertEquals(2, code.setup87[0]);
		assertEquals("0800", code.setup73[2]);
		assertEquals("1730", code.setup60[5]);
		// zone 94's name and the setting-88 label of zone 98
		String label94 = open(87).getListView().getAdapter().getItem(10).toString();
		assertTrue(label94, label94.endsWith("Garage"));
		press(lastDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("98:Porch", open(88).getListView().getAdapter().getItem(72).toString());
		press(lastDialog(), DialogInterface.BUTTON_NEGATIVE);
		// The refresh also stores each received $DATA record in SETTING under the site name,
		// including setting 22's 40.
		assertTrue(Integer.parseInt(query("SELECT COUNT(*) FROM SETTING WHERE NAME='Shop' AND DATA LIKE '$DATA,022,40%'")) > 0);

		// the zone set in 21 is refused now, and the dialogs open on the values read back
		d = open(21);
		// Position 15 of setting 21 is already set, so choosing it again brings up a toast and
		// sends nothing.
		choose(d, 15);
		int before = consoleLog().size();
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("The senser can not select.", ShadowToast.getTextOfLatestToast());
		assertTrue(consoleLog().subList(before, consoleLog().size()).isEmpty());
		// Dialogs open checked at the values read back: GSM at position 1 of 47, AC at position 0
		// of 38.
		assertEquals(1, open(47).getListView().getCheckedItemPosition());
		assertEquals(0, open(38).getListView().getCheckedItemPosition());
		tabs.pause().stop().destroy();
		// Stopping the services ends this session, so the next connect starts a fresh one.
		stopServices();

		// The reopened tab host fills setButton22 again from the records the refresh stored.
		tabs = connected();
		waitFor(5, () -> setupActivity.setButton22.getText().toString().contains("40(1-199)"));
		tabs.pause().stop().destroy();
	}

	/** Setting 62 goes out with the user password: a wrong one gets the console's SETNG. */
	@Test
	public void refusedSettingShowsTheError() throws Exception {
		// The user password "2222" differs from the "1111" that connected uses.
		ActivityController<baseActivity> tabs = connect("Shop", "1234", "2222", "5000");
		waitFor(20, () -> image(alarmActivity.buttonBack) == R.drawable.connect);
		setup = (setupActivity) tabs.get().getLocalActivityManager().getActivity("Setup");
		AlertDialog d = open(62);
		choose(d, 1);
		// The logged "SETNG" line shows the console received the request; the toast comes from its
		// refusal.
		sends(d, "SETNG");
		waitFor(10, () -> ShadowToast.showedToast("Error please checkyour data"));
		tabs.pause().stop().destroy();
	}
}
