/*
 * Tests a site reached by SMS. Opening its tabs sends registration texts, taps on the Security,
 * Swich and Setup tabs send commands, and incoming console texts update static views and lists on
 * those tabs. Sent texts collect in SentSms.sent as the site number, a space and the body, and the
 * list is cleared between steps so each check sees only the latest batch. Incoming texts are built
 * as raw SMS-DELIVER PDUs and broadcast as SMS_RECEIVED. The number placed in registration texts
 * comes from the telephony line number, or without one from the PHONE table, or else from a
 * dialog.
 */
package com.tw.jalvafen.frontialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** A site by SMS, and the console's SMS. */
@RunWith(Host.Runner.class)
public class SmsTest extends Host {
	static final String SITE = "0911000111";

	/**
	 * Adds an SMS-only site named Home with the given version and opens its tab screen from the
	 * row's SMS button.
	 */
	private static ActivityController<baseActivity> openSms(String version) {
		addSite("Home", "1234", "1111", SITE, "", "", version);
		return openTabs(R.id.buttonSMS);
	}

	/**
	 * Sets the number the telephony service reports for this device; null makes it report none.
	 */
	private static void ownNumber(String number) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(number);
	}

	@Test
	public void smsSiteRegistersAndEveryTabSendsBySms() throws Exception {
		ownNumber("0922000222");
		// With an empty version two registration texts go out; with a version set only the second
		// one is sent, as the next test shows.
		ActivityController<baseActivity> tabs = openSms("");
		assertEquals(Arrays.asList(SITE + " 1234990922000222", SITE + " 1234910922000222"), SentSms.sent);
		baseActivity base = tabs.get();
		// The tabs are child activities, looked up by their tab tags in the host's
		// LocalActivityManager.
		alarmActivity security = (alarmActivity) base.getLocalActivityManager().getActivity("Security");
		swichActivity switches = (swichActivity) base.getLocalActivityManager().getActivity("Swich");
		setupActivity setup = (setupActivity) base.getLocalActivityManager().getActivity("Setup");
		SentSms.sent.clear();
		security.findViewById(R.id.button_AWAY).performClick();
		security.findViewById(R.id.button_FIRE).performClick();
		// Confirms the dialog that FIRE opens; the FIRE text then follows the AWAY text in the
		// expected list.
		press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
		switches.findViewById(R.id.setupButton21).performClick();
		switches.findViewById(R.id.button4_10).performClick();
		setup.findViewById(R.id.setButton22).performClick();
		// Picks item 4 of setting 22's list and confirms it.
		shadowOf(lastDialog()).clickOnItem(4);
		press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(SITE + " 111101", SITE + " 111109", SITE + " 1111121", SITE + " 1111160",
				SITE + " 12342240"), SentSms.sent);
		assertFalse(setupActivity.setButton39.isEnabled());
		// setting 68 stored OFF, confirmed as it opens: OFF is 0
		SentSms.sent.clear();
		setup.findViewById(R.id.setButton68).performClick();
		press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(SITE + " 1234680"), SentSms.sent);
		// back from the home screen, the tab host keeps the screen on again
		tabs.pause().stop().restart();
		assertTrue((base.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Finishes the lifecycle so the activity is destroyed before the next test.
		tabs.start().resume().pause().stop().destroy();
	}

	@Test
	public void phoneNumberFromTheTableOrAsked() {
		ownNumber(null);
		// With no line number, the number is taken from this PHONE row.
		execSQL("INSERT INTO PHONE VALUES('0933000333')");
		ActivityController<baseActivity> tabs = openSms("V1.11");
		assertEquals(Arrays.asList(SITE + " 1234910933000333"), SentSms.sent);
		tabs.pause().stop().destroy();

		SentSms.sent.clear();
		// The Home row is removed as well so openSms can add it again; with no phone left, a
		// dialog has to ask for one.
		execSQL("DELETE FROM PHONE");
		execSQL("DELETE FROM ADDRESS WHERE NAME='Home'");
		tabs = openSms("");
		assertTrue(SentSms.sent.isEmpty());
		((EditText) lastDialog().findViewById(R.id.editTextSample)).setText("0944000444");
		// Nothing is sent until this OK stores the number; then both texts go out with it.
		press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("0944000444", query("SELECT PHONE FROM PHONE"));
		assertEquals(Arrays.asList(SITE + " 1234990944000444", SITE + " 1234910944000444"), SentSms.sent);
		tabs.pause().stop().destroy();
	}

	/** A GSM SMS-DELIVER PDU from the number, its body in UCS-2. */
	static byte[] pdu(String from, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no service centre
		out.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes.
		out.write(from.length());
		out.write(0x81); // national number
		// Packs two digits per byte, the first in the low nibble, and an odd count pads the last
		// high nibble with 0xF. For 0911000111 the first byte is 0x90 and ten digits make five
		// bytes.
		for (int i = 0; i < from.length(); i += 2) {
			int low = from.charAt(i) - '0';
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			out.write(high << 4 | low);
		}
		out.write(0x00); // protocol
		out.write(0x08); // UCS-2
		for (int semi : new int[] { 0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00 }) {
			out.write(semi); // 2026-12-16 12:34:56
		}
		// Big-endian UTF-16 matches the UCS-2 scheme. The one-byte length counts octets, so a body
		// over 255 bytes would be written with the wrong length.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		out.write(text.length);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	static void receive(String body) {
		receive(SITE, body);
	}

	static void receive(String from, String body) {
		// The PDUs go under the "pdus" extra as an Object array.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu(from, body) });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// Idles the main looper so the receiver has handled the text before the caller checks
		// anything.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void consoleSmsUpdateTheTabs() {
		ownNumber("0922000222");
		ActivityController<baseActivity> tabs = openSms("");
		// One status text fills the Security and Swich views and adds two monitor entries, the
		// second for HOME2.
		receive("FS-C AWAY1-05 HOME2-12 POWER SWITCH:12345");
		assertEquals("AC Power:12345", alarmActivity.textSetup.getText().toString());
		assertEquals("AWAY1-05", alarmActivity.textSetup1.getText().toString());
		assertEquals("AC Power:12345\n", swichActivity.textSetup.getText().toString());
		assertEquals("HOME2-12 ", swichActivity.textSetup2.getText().toString());
		assertEquals(2, minitorActivity.alarmlist.size());
		assertEquals("HOME2", minitorActivity.alarmlist.get(1).get("type"));
		assertTrue(minitorActivity.alarmlist.get(1).get("time").matches("12/1[67] \\d\\d:\\d\\d"));

		// A version text updates the stored version of the site that sent it.
		receive("FS-C Ver. 2.05");
		assertEquals("2.05", query("SELECT VERSION FROM ADDRESS WHERE NAME='Home'"));
		receive("FS-C GSM ON LINE");
		assertEquals("GSM ON LINE", minitorActivity.alarmlist.get(2).get("type"));
		// The two temperature parts go to two separate views.
		receive("TEMPERATURE INT:25,EXT:18");
		assertEquals("INT:25", alarmActivity.textSetup3.getText().toString());
		assertEquals("EXT:18", alarmActivity.textSetup4.getText().toString());
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Volume is set to 3 so the next texts can show whether they raise it. A door text leaves
		// it unchanged, and an alarm text sets it to 15.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		receive("PANEL # DOOR OPEN-07");
		assertEquals("DOOR OPEN", minitorActivity.alarmlist.get(3).get("type"));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		receive("PANEL # BURGLAR ALARM-05 # Kitchen");
		// the alarm sound plays at full volume
		assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("BURGLAR ALARM", minitorActivity.alarmlist.get(4).get("type"));
		assertEquals("05", minitorActivity.alarmlist.get(4).get("sensor"));
		// The text after the last # is stored as a name in code.setup70; here sensor 05 lands at
		// index 4.
		assertEquals("Kitchen", code.setup70[4]);
		// another phone's text is no console message; the console's unreadable one is logged
		receive("0999000999", "PANEL # FIRE ALARM-06");
		// Still five entries: a text from another number adds nothing.
		assertEquals(5, minitorActivity.alarmlist.size());
		receive("PANEL # DOOR OPEN");
		assertEquals(5, minitorActivity.alarmlist.size());
		// Only this text was logged under the sms tag during the test.
		assertEquals(1, ShadowLog.getLogsForTag("sms").size());
		tabs.pause().stop().destroy();
	}
}
