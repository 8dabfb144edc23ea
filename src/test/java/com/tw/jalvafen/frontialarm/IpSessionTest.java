/*
 * Covers the tab host's socket session with the console on ports 5000, 5002 and 5003. The tests
 * cover connecting with the start-up exchange and clock lines, and failure through a stopped
 * console, a wrong password, an unknown host or a taken port. They also cover the Security and
 * switch tab commands with their console lines and status texts, closing the tab host on return,
 * CR LF framing with a hang-up, and an unanswered request. Each test checks the UI (button images,
 * toasts, text views, current tab) and the lines the console logged. The log size is taken before
 * acting so earlier tests' lines are skipped.
 */
package com.tw.jalvafen.frontialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The tab host and its socket session with the console. */
@RunWith(Host.Runner.class)
public class IpSessionTest extends Host {

	@Test
	public void connectsAndSetsTheClock() throws Exception {
		// Lines logged before this point belong to earlier tests; only later lines are checked.
		int before = consoleLog().size();
		// A stored setting-22 record is already in code.setup22 when connect returns, before the
		// console has replied.
		execSQL("INSERT INTO SETTING VALUES('Shop','$DATA,022,45*00/')");
		ActivityController<baseActivity> tabs = connect("Shop", "1234", "1111", "5000");
		baseActivity base = tabs.get();
		assertEquals(45, code.setup22);
		for (String tag : new String[] { "Setup", "Security", "Swich", "Minitor" }) {
			assertTrue(base.getLocalActivityManager().getActivity(tag) instanceof Activity);
		}
		// The connect image on every tab's back button marks a session the console accepted.
		waitFor(20, () -> image(alarmActivity.buttonBack) == R.drawable.connect);
		assertEquals(R.drawable.connect, image(setupActivity.buttonBack));
		assertEquals(R.drawable.connect, image(swichActivity.buttonBack));
		assertEquals(R.drawable.connect, image(minitorActivity.buttonBack));
		// The console's version answer is written into the site's ADDRESS row.
		waitFor(10, () -> "V1.11".equals(query("SELECT VERSION FROM ADDRESS WHERE NAME='Shop'")));
		// The first "SET 65" line is the last start-up line waited for; the other lines checked
		// below must already be in the log by then.
		waitFor(10, () -> consoleLog().stream().skip(before).anyMatch(l -> l.startsWith("SET 65")));
		List<String> log = consoleLog().subList(before, consoleLog().size());
		assertTrue(log.toString(), log.contains("START"));
		assertTrue(log.toString(), log.contains("OPENREQ"));
		assertTrue(log.toString(), log.stream().anyMatch(l -> l.matches("SET 64 \\d{6}")));
		assertTrue(log.toString(), log.stream().anyMatch(l -> l.matches("SET 65 \\d{4}")));
		tabs.pause().stop().destroy();
	}

	@Test
	public void stoppedConsoleOrWrongPasswordShowsDisconnected() throws Exception {
		// No console answers on port 5002, so the session ends with the failure toast and the
		// disconnect image.
		ActivityController<baseActivity> tabs = connect("Off", "1234", "1111", "5002");
		waitFor(20, () -> ShadowToast.showedToast("connection failed"));
		assertEquals(R.drawable.disconnect, image(alarmActivity.buttonBack));
		tabs.pause().stop().destroy();
		// Services are stopped and toasts reset so the second connection's toast is not taken for
		// the first one's.
		stopServices();
		ShadowToast.reset();

		int before = consoleLog().size();
		// The console refuses master password "9999" and logs "NOPASS $START".
		tabs = connect("Shop", "9999", "1111", "5000");
		waitFor(30, () -> ShadowToast.showedToast("connection failed"));
		assertTrue(consoleLog().subList(before, consoleLog().size()).contains("NOPASS $START"));
		assertEquals(R.drawable.disconnect, image(setupActivity.buttonBack));
		assertEquals(R.drawable.disconnect, image(swichActivity.buttonBack));
		tabs.pause().stop().destroy();
	}

	@Test
	public void securityTabCommands() throws Exception {
		ActivityController<baseActivity> tabs = connected();
		alarmActivity security = (alarmActivity) tabs.get().getLocalActivityManager().getActivity("Security");
		// Waiting for this status text makes sure the session's status reply has arrived before
		// any command is sent.
		waitFor(10, () -> alarmActivity.textSetup5.getText().toString().equals("20 35 98 "));
		String[][] arm = { { "button_AWAY", "AWAY" }, { "button_HOME", "HOME" },
				{ "button_DISARM", "DISARM" }, { "button_ALARM_OFF", "ALARM OFF" } };
		// Each arm button's SET line must be the first line logged after the click, followed later
		// by OPENREQ; ALARM OFF goes out as ARM=DISARM.
		for (String[] command : arm) {
			int before = consoleLog().size();
			int id = R.id.class.getField(command[0]).getInt(null);
			security.findViewById(id).performClick();
			consoleLogs(before, "OPENREQ");
			String set = command[1].equals("ALARM OFF") ? "SET ALARM OFF ARM=DISARM" : "SET " + command[1] + " ARM=" + command[1];
			assertEquals(set, consoleLog().get(before));
		}

		String[][] alarms = { { "button_P1_P2_P3", "MEDICAL" }, { "button_FIRE", "FIRE" },
				{ "button_PANIC", "PANIC" }, { "button_S_L_PANIC", "S.L PANIC" } };
		// Alarm buttons ask first: the negative button sends nothing within 300 ms, while the
		// positive one sends "SET <name> ARM=DISARM". The resulting event adds one row and
		// switches to tab 3.
		for (String[] command : alarms) {
			int id = R.id.class.getField(command[0]).getInt(null);
			int before = consoleLog().size();
			security.findViewById(id).performClick();
			press(lastDialog(), android.content.DialogInterface.BUTTON_NEGATIVE);
			Thread.sleep(300);
			assertEquals(before, consoleLog().size());

			int events = minitorActivity.alarmlist.size();
			security.findViewById(id).performClick();
			press(lastDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
			consoleLogs(before, "SET " + command[1] + " ARM=DISARM");
			waitFor(10, () -> minitorActivity.alarmlist.size() == events + 1 && baseActivity.tabHost.getCurrentTab() == 3);
			// button3 brings the tab host back to tab 1, ready for the next alarm.
			tabs.get().findViewById(R.id.button3).performClick();
			assertEquals(1, baseActivity.tabHost.getCurrentTab());
		}
		// the console's $FIRST: its first two logged events, 05 in zone 25 and 0C in zone 94
		waitFor(10, () -> alarmActivity.textSetup1.getText().toString().equals("1-25\n2-94"));

		setupActivity setup = (setupActivity) tabs.get().getLocalActivityManager().getActivity("Setup");
		// A refresh from the Setup tab also updates textSetup6 on the Security tab.
		setup.refresh(null);
		waitFor(10, () -> alarmActivity.textSetup6.getText().toString().equals("GSM SIGNAL 4"));
		tabs.pause().stop().destroy();
	}

	@Test
	public void switchTabCommands() throws Exception {
		ActivityController<baseActivity> tabs = connected();
		// button4 switches to the switch tab, so getCurrentActivity returns that tab's activity.
		tabs.get().findViewById(R.id.button4).performClick();
		swichActivity switches = (swichActivity) tabs.get().getLocalActivityManager().getCurrentActivity();
		// Button ids do not follow their switch numbers, so each id is paired with the line it
		// sends.
		String[][] buttons = { { "Button01", "1 ON" }, { "Button02", "1 OFF" }, { "setupButton21", "2 ON" },
				{ "setupButton42_1", "2 OFF" }, { "button3", "3 ON" }, { "setupButton42_3", "3 OFF" },
				{ "button5", "4 ON" }, { "button6", "4 OFF" }, { "Button05", "5 ON" }, { "Button03", "5 OFF" },
				{ "Button04", "ALL ON" }, { "button4_10", "ALL OFF" } };
		for (String[] button : buttons) {
			int before = consoleLog().size();
			switches.findViewById(R.id.class.getField(button[0]).getInt(null)).performClick();
			consoleLogs(before, "SET SWITCH " + button[1]);
		}
		// Both lines are searched from the same start, leaving switches 2 and 5 on last before the
		// status texts are read.
		int before = consoleLog().size();
		switches.findViewById(R.id.setupButton21).performClick();
		consoleLogs(before, "SET SWITCH 2 ON");
		switches.findViewById(R.id.Button05).performClick();
		consoleLogs(before, "SET SWITCH 5 ON");
		waitFor(10, () -> swichActivity.textSetup.getText().toString().equals("AC Power ON:25\n"));
		assertEquals("AC Power :25", alarmActivity.textSetup.getText().toString());
		assertEquals("INT:25", swichActivity.textSetup3.getText().toString());
		assertEquals("EXT:-10", alarmActivity.textSetup4.getText().toString());
		// ALL OFF leaves nothing after "ON:" in the switch tab's status text.
		switches.findViewById(R.id.button4_10).performClick();
		waitFor(10, () -> swichActivity.textSetup.getText().toString().equals("AC Power ON:\n"));

		// Back asks first; the positive button finishes the switch tab's activity.
		switches.findViewById(R.id.buttonBack).performClick();
		press(lastDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
		// Android hands a tab's finish to its TabActivity; Robolectric's finish stops at the tab.
		assertTrue(switches.isFinishing());
		tabs.pause().stop().destroy();
	}

	@Test
	public void returningToTheAppClosesTheTabHost() throws Exception {
		ActivityController<baseActivity> tabs = connected();
		// button2 goes to tab 0 before the tab host is sent to the background.
		tabs.get().findViewById(R.id.button2).performClick();
		assertEquals(0, baseActivity.tabHost.getCurrentTab());
		// A stop and restart, as returning to the app gives, makes the tab host finish itself.
		tabs.pause().stop().restart();
		waitFor(10, () -> tabs.get().isFinishing());
		tabs.destroy();
	}

	@Test
	public void unknownHostOrTakenPortShowsFailure() throws Exception {
		// The host lookup fails, and the app shows "Connection Failed" with a capital F, not the
		// socket's lower-case "connection failed".
		addSite("Far", "1234", "1111", "", "console.invalid", "5000", "");
		ActivityController<baseActivity> tabs = openTabs(R.id.buttonIP);
		waitFor(10, () -> ShadowToast.showedToast("Connection Failed"));
		tabs.pause().stop().destroy();

		// While a local ServerSocket holds port 5000, the connection fails within five seconds and
		// shows the disconnect image.
		try (ServerSocket taken = new ServerSocket(5000)) {
			tabs = connect("Shop", "1234", "1111", "5000");
			waitFor(5, () -> ShadowToast.showedToast("connection failed"));
			assertEquals(R.drawable.disconnect, image(alarmActivity.buttonBack));
			tabs.pause().stop().destroy();
		}
	}

	/** A console that ends its frames with CR LF is still read, and its hang-up shows as a lost link. */
	@Test
	public void strayBytesAndHangUp() throws Exception {
		// Port 5003 sends frames ending in CR LF. The "20 " status text proves they were parsed,
		// and the hang-up that follows gives "socket error".
		ActivityController<baseActivity> tabs = connect("Line", "1234", "1111", "5003");
		waitFor(10, () -> alarmActivity.textSetup5.getText().toString().equals("20 "));
		waitFor(10, () -> ShadowToast.showedToast("socket error"));
		assertEquals(R.drawable.disconnect, image(alarmActivity.buttonBack));
		tabs.pause().stop().destroy();
	}

	/** The event log needs the master password: a site without one gets no answer, and the app gives up. */
	@Test
	public void unansweredRequestDropsTheLink() throws Exception {
		ActivityController<baseActivity> tabs = connect("User", "", "1111", "5000");
		// the clock set goes out with the empty master password too: wait for its two refusals
		waitFor(20, () -> ShadowToast.showedToast("Error please checkyour data"));
		// The pause lets the refusals settle. refresh then asks for the event log, gets no answer,
		// and the app drops the link with the disconnect image.
		Thread.sleep(500);
		((minitorActivity) tabs.get().getLocalActivityManager().getActivity("Minitor")).refresh(null);
		waitFor(20, () -> image(alarmActivity.buttonBack) == R.drawable.disconnect);
		assertTrue(ShadowToast.showedToast("connection failed"));
		tabs.pause().stop().destroy();
	}
}
