/*
 * Tests the site editor, always opened with the intent that SiteList starts, so the editor gets
 * the same extras as it does when the app runs. Helpers type the six fields, tap Save and confirm,
 * then read the newest dialog's title to learn why a save was refused. For an IP site the save
 * starts a service. runStartedServices runs that service, and waitFor polls until the screen
 * finishes or the failure toast appears, because the console handshake completes after the save
 * call returns. Results are checked in the ADDRESS and PHONE tables.
 */
package com.tw.jalvafen.frontialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Adding, editing and deleting a site; an IP site is added after the console handshake. */
@RunWith(Host.Runner.class)
public class SiteDataTest extends Host {

	/**
	 * Runs the activity's whole set-up with the given intent, so its creation code sees the
	 * extras.
	 */
	private static sitedataActivity open(Intent intent) {
		return Robolectric.buildActivity(sitedataActivity.class, intent).setup().get();
	}

	/**
	 * The add button, imageView1, belongs to the list screen itself and ignores the position.
	 * Other buttons are taken from the row at that position. The intent the list started then
	 * opens the editor.
	 */
	private static sitedataActivity openFromList(int position, int button) {
		SiteList list = Robolectric.setupActivity(SiteList.class);
		if (button == R.id.imageView1) {
			list.findViewById(button).performClick();
		} else {
			SiteListTest.row(list, position).findViewById(button).performClick();
		}
		return open(shadowOf(list).getNextStartedActivity());
	}

	private static void type(sitedataActivity site, String name, String mpw, String upw, String phone,
			String ip, String port) {
		((EditText) site.findViewById(R.id.editName)).setText(name);
		((EditText) site.findViewById(R.id.editPwm)).setText(mpw);
		((EditText) site.findViewById(R.id.editPwu)).setText(upw);
		((EditText) site.findViewById(R.id.editPhone)).setText(phone);
		((EditText) site.findViewById(R.id.editIP)).setText(ip);
		((EditText) site.findViewById(R.id.editPort)).setText(port);
	}

	/**
	 * Save first shows a confirmation dialog, and only its positive button carries the save on.
	 */
	private static void save(sitedataActivity site) {
		site.findViewById(R.id.buttonSave).performClick();
		press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * After a refused save, the title of the newest dialog is the error message, so it is returned
	 * for comparison.
	 */
	private static String refusal(sitedataActivity site) {
		save(site);
		return shadowOf(lastDialog()).getTitle().toString();
	}

	/**
	 * Toast text for a failed console connection; several tests wait until it has been shown.
	 */
	static final String FAILED = "Socket connection failed,please check your data or wait a moment";

	/** Types an IP site "Shop" into a new site screen, saves it and lets consoleService run. */
	private sitedataActivity addIpSite(String mpw, String port) throws Exception {
		// A stored phone number stops the screen from asking for one, so the save goes straight on
		// to the console.
		execSQL("INSERT INTO PHONE VALUES('0922000222')");
		sitedataActivity site = openFromList(0, R.id.imageView1);
		type(site, "Shop", mpw, "1111", "", CONSOLE_IP, port);
		save(site);
		// Runs the services the save started; they carry out the console handshake.
		runStartedServices();
		return site;
	}

	@Test
	public void addIpSiteAfterConsoleHandshake() throws Exception {
		// Port 5000 is the port whose handshake succeeds in these tests; 5001 and 5002 give the
		// failures below.
		sitedataActivity site = addIpSite("1234", "5000");
		// The screen finishes only once the console has answered, so this also waits out the
		// handshake.
		waitFor(20, site::isFinishing);
		assertEquals("Contract data ok", ShadowToast.getTextOfLatestToast());
		// The version, console id and app id stored for the site come from the console's answer.
		assertEquals("V1.11", query("SELECT VERSION FROM ADDRESS WHERE NAME='Shop'"));
		assertEquals("0A1B2C3D", query("SELECT CONSOLEID FROM ADDRESS WHERE NAME='Shop'"));
		assertEquals("A330", query("SELECT APPID FROM ADDRESS WHERE NAME='Shop'"));
	}

	@Test
	public void switchedOffOrUnknownConsoleFails() throws Exception {
		addIpSite("1234", "5002");
		waitFor(10, () -> ShadowToast.showedToast(FAILED));
		assertNull(query("SELECT NAME FROM ADDRESS WHERE NAME='Shop'"));

		sitedataActivity site = openFromList(0, R.id.imageView1);
		// A host in the reserved .invalid domain cannot be resolved, and the screen refuses it
		// with an IP error dialog while it stays open.
		type(site, "Shop", "1234", "1111", "", "console.invalid", "5000");
		save(site);
		waitFor(10, () -> "IP error".equals(String.valueOf(shadowOf(lastDialog()).getTitle())));
		assertFalse(site.isFinishing());
	}

	/** With no phone number anywhere the screen asks for it, and only its OK goes on to the console. */
	@Test
	public void phoneAskedBeforeTheConsoleIsTried() throws Exception {
		sitedataActivity site = openFromList(0, R.id.imageView1);
		type(site, "Shop", "1234", "1111", "", CONSOLE_IP, "5000");
		save(site);
		AlertDialog ask = lastDialog();
		// Sleeps and idles the looper, so any service the save might have started would already be
		// recorded before the check that none was.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		((EditText) ask.findViewById(R.id.editTextSample)).setText("0922000222");
		// Only this OK stores the number and lets the handshake start; exactly one service has
		// been recorded by the end.
		press(ask, DialogInterface.BUTTON_POSITIVE);
		runStartedServices();
		waitFor(20, site::isFinishing);
		assertEquals(1, services.size());
		assertEquals("0922000222", query("SELECT PHONE FROM PHONE"));
	}

	@Test
	public void networkBackBeforeTheSave() throws Exception {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = net.getActiveNetworkInfo();
		// With no active network the screen shows its no-network dialog as it opens. The network
		// is restored before typing, so the later save can still reach the console.
		shadowOf(net).setActiveNetworkInfo(null);
		execSQL("INSERT INTO PHONE VALUES('0922000222')");
		sitedataActivity site = openFromList(0, R.id.imageView1);
		assertEquals("Network is not conntct", shadowOf(lastDialog()).getTitle().toString());
		shadowOf(net).setActiveNetworkInfo(info);
		type(site, "Shop", "1234", "1111", "", CONSOLE_IP, "5000");
		save(site);
		runStartedServices();
		waitFor(20, site::isFinishing);
		assertEquals("V1.11", query("SELECT VERSION FROM ADDRESS WHERE NAME='Shop'"));
	}

	@Test
	public void consoleRefusalAddsNoRow() throws Exception {
		addIpSite("1234", "5001");
		waitFor(20, () -> ShadowToast.showedToast(FAILED));
		assertNull(query("SELECT NAME FROM ADDRESS WHERE NAME='Shop'"));
	}

	@Test
	public void wrongMasterPasswordGetsNoAnswer() throws Exception {
		// The test waits longer here before the failure toast is expected, and the screen stays
		// open so the data can be corrected.
		sitedataActivity site = addIpSite("9999", "5000");
		waitFor(25, () -> ShadowToast.showedToast(FAILED));
		assertNull(query("SELECT NAME FROM ADDRESS WHERE NAME='Shop'"));
		assertFalse(site.isFinishing());
	}

	@Test
	public void addSmsSiteAndRefusals() {
		sitedataActivity site = openFromList(0, R.id.imageView1);
		// The first three refusals each leave out required data: the name, both passwords, or the
		// port of an IP site. All three give Data lost.
		type(site, "", "1234", "1111", "0911000111", "", "");
		assertEquals("Data lost", refusal(site));
		type(site, "Home", "", "", "0911000111", "", "");
		assertEquals("Data lost", refusal(site));
		type(site, "Home", "1234", "1111", "", CONSOLE_IP, "");
		assertEquals("Data lost", refusal(site));
		// "Summerhouse" has 11 characters, over the limit of 8.
		type(site, "Summerhouse", "1234", "1111", "0911000111", "", "");
		assertEquals("This name has more than 8 words.", refusal(site));
		// A port below 1024, one above 65535, one with a letter and one too long for an int all
		// give the same port message.
		for (String port : new String[] { "80", "65536", "12a4", "99999999999" }) {
			type(site, "Home", "1234", "1111", "0911000111", CONSOLE_IP, port);
			assertEquals(port, "port error(please select 1024-65535)", refusal(site));
		}

		// Exactly 8 characters is accepted. With only a phone, the save finishes the screen at
		// once with no console step.
		type(site, "Home8chr", "1234", "1111", "0911000111", "", "");
		save(site);
		assertTrue(site.isFinishing());
		assertEquals("0911000111", query("SELECT PHONE FROM ADDRESS WHERE NAME='Home8chr'"));

		site = openFromList(0, R.id.imageView1);
		// The built-in name is longer than 8, so the length check refuses it first.
		type(site, "Fronti test", "1234", "1111", "0911000111", "", "");
		assertEquals("This name has more than 8 words.", refusal(site));
		// The built-in site is still there exactly once, so the refused save added no duplicate.
		assertEquals("1", query("SELECT COUNT(*) FROM ADDRESS WHERE NAME='Fronti test'"));
	}

	@Test
	public void editThenDelete() {
		// addSite writes the row directly; in the list it comes at position 1, after the built-in
		// site.
		addSite("Home", "1234", "1111", "0911000111", "", "", "");
		sitedataActivity site = openFromList(1, R.id.imageButton1);
		assertEquals("0911000111", ((EditText) site.findViewById(R.id.editPhone)).getText().toString());
		((EditText) site.findViewById(R.id.editPhone)).setText("0933000333");
		save(site);
		assertTrue(site.isFinishing());
		assertEquals("0933000333", query("SELECT PHONE FROM ADDRESS WHERE NAME='Home'"));

		site = openFromList(1, R.id.imageButton1);
		site.findViewById(R.id.buttonDelete).performClick();
		// Cancelling the delete leaves two rows, the built-in site and Home.
		press(lastDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("2", query("SELECT COUNT(*) FROM ADDRESS"));
		site.findViewById(R.id.buttonDelete).performClick();
		press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(site.isFinishing());
		assertNull(query("SELECT NAME FROM ADDRESS WHERE NAME='Home'"));

		// The built-in site at position 0 opens with its delete button disabled.
		site = openFromList(0, R.id.imageButton1);
		assertFalse(site.findViewById(R.id.buttonDelete).isEnabled());
	}
}
