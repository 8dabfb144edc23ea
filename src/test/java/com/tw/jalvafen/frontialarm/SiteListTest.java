/*
 * Checks the site list screen. Row 0 is the built-in site, and added sites follow it. Each row
 * enables its buttons from its stored data, and each button starts a screen whose intent extras
 * are checked. The screen's own buttons add a site or close the list, and once twenty sites have
 * been added the add button refuses.
 */
package com.tw.jalvafen.frontialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The site list. */
@RunWith(Host.Runner.class)
public class SiteListTest extends Host {

	/**
	 * Builds a new row view from the adapter, so its buttons can be clicked even when the list has
	 * not drawn that row; SiteDataTest uses it too.
	 */
	static View row(SiteList list, int position) {
		ListView view = (ListView) list.findViewById(R.id.listView);
		return view.getAdapter().getView(position, null, view);
	}

	@Test
	public void rowsEnableTheirButtonsAndOpenTheirScreens() {
		addSite("Home", "1234", "1111", "0911000111", "", "", "");
		addSite("Shop", "1234", "1111", "", CONSOLE_IP, "5000", "");
		SiteList list = Robolectric.setupActivity(SiteList.class);
		assertEquals(3, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());

		// The built-in row gets neither button. Home, with only a phone, gets SMS; Shop, with only
		// an address and port, gets IP.
		View builtIn = row(list, 0);
		assertEquals("Fronti test", ((TextView) builtIn.findViewById(R.id.textName)).getText().toString());
		assertFalse(builtIn.findViewById(R.id.buttonSMS).isEnabled());
		assertFalse(builtIn.findViewById(R.id.buttonIP).isEnabled());
		View home = row(list, 1);
		assertTrue(home.findViewById(R.id.buttonSMS).isEnabled());
		assertFalse(home.findViewById(R.id.buttonIP).isEnabled());
		View shop = row(list, 2);
		assertFalse(shop.findViewById(R.id.buttonSMS).isEnabled());
		assertTrue(shop.findViewById(R.id.buttonIP).isEnabled());

		shop.findViewById(R.id.imageButton1).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(sitedataActivity.class.getName(), edit.getComponent().getClassName());
		// Editing passes mode true plus the stored address and port; adding, further down, passes
		// mode false.
		assertTrue(edit.getBooleanExtra("mode", false));
		assertEquals(CONSOLE_IP, edit.getStringExtra("ip"));
		assertEquals("5000", edit.getStringExtra("port"));

		shop.findViewById(R.id.buttonIP).performClick();
		Intent ip = shadowOf(list).getNextStartedActivity();
		// The IP button opens the tab screen with the port as an int and the site's app id.
		assertEquals(baseActivity.class.getName(), ip.getComponent().getClassName());
		assertEquals(5000, ip.getIntExtra("port", 0));
		assertEquals("A330", ip.getStringExtra("appid"));

		home.findViewById(R.id.buttonSMS).performClick();
		Intent sms = shadowOf(list).getNextStartedActivity();
		// The SMS button opens with mode false and the site's phone number.
		assertFalse(sms.getBooleanExtra("mode", true));
		assertEquals("0911000111", sms.getStringExtra("phone"));

		list.findViewById(R.id.imageView1).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(sitedataActivity.class.getName(), add.getComponent().getClassName());
		assertFalse(add.getBooleanExtra("mode", true));

		// The list screen's own imageButton1, unlike the row button with the same id, closes the
		// screen.
		list.findViewById(R.id.imageButton1).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void fullListRefusesToAdd() {
		// Twenty added sites plus the built-in one; after that the add button only shows a toast
		// and starts nothing.
		for (int i = 1; i <= 20; i++) {
			addSite("Site" + i, "1234", "1111", "09110001" + i, "", "", "");
		}
		SiteList list = Robolectric.setupActivity(SiteList.class);
		list.findViewById(R.id.imageView1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("List is full.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
