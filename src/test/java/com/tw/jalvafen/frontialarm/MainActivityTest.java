/*
 * Drives the login screen through Robolectric. Each test builds MainActivity, fills its fields and
 * taps a button. It then reads the next started activity, the latest toast or dialog, or the
 * finishing flag to see where control went. The auto-login test depends on a choice kept between
 * two activity instances. A login with the box checked makes the next instance go straight to the
 * site list, unless that instance's intent carries a false "mode" extra.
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
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login screen. */
@RunWith(Host.Runner.class)
public class MainActivityTest extends Host {

	/**
	 * Sets the password and the auto-login box before the click, so the click sees both values.
	 * The activity is returned so the caller can inspect what the click started or showed.
	 */
	private static MainActivity login(String password, boolean auto) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.editPW)).setText(password);
		((CheckBox) main.findViewById(R.id.checkBox1)).setChecked(auto);
		main.findViewById(R.id.buttonScan).performClick();
		return main;
	}

	@Test
	public void defaultPasswordOpensSiteList() {
		MainActivity main = login("1234", false);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SiteList.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordStays() {
		MainActivity main = login("9999", false);
		// Runs pending main-looper work so the toast has been shown before its text is read.
		ShadowLooper.idleMainLooper();
		assertEquals("Password error", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void autoLoginJumpsUnlessModeIsFalse() {
		// This login only stores the checked choice; its own started intent is taken and dropped.
		shadowOf(login("1234", true)).getNextStartedActivity();
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals(SiteList.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());

		// The box stays checked, yet a false mode extra keeps this instance from moving on by
		// itself.
		Intent back = new Intent(again, MainActivity.class).putExtra("mode", false);
		MainActivity noJump = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		assertNull(shadowOf(noJump).getNextStartedActivity());
	}

	@Test
	public void exitDialogAndOptionsButton() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.imageButtonClose).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button leaves the screen open; only the positive one, pressed next,
		// finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());
		main.findViewById(R.id.imageButtonClose).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());

		main.findViewById(R.id.buttonSetting).performClick();
		assertEquals(optionActivuty.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
