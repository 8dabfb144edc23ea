package com.tw.jalvafen.frontialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The parse rules the console's frames rest on: hex digits, alarm types and the setting words. */
@RunWith(Host.Runner.class)
public class CodeTest extends Host {

	private static void data(String record) {
		code.getClientData("$DATA," + record + "*00/", org.robolectric.RuntimeEnvironment.getApplication());
	}

	@Test
	public void hexDigitsAndAlarmTypes() {
		assertEquals(-10, code.getTemperature("F6"));
		assertEquals(25, code.getTemperature("19"));
		assertEquals(0xAB, code.chartoNum("AB"));
		// the event name each type shows: setup56[index], which $DATA,056 slot index + 1 fills
		int[] index = { 4, 9, 15, 15, 15, 15, 26, 29, 30, 18, 23, 33 };
		String[] types = { "0A", "0B", "0C", "0D", "0E", "0F", "1A", "1B", "1C", "1D", "1E", "1F" };
		for (int i : index) {
			data(String.format("056,%02d,", i + 1) + code.convert("Name" + i));
		}
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], "Name" + index[i], code.getAlarmType(types[i]));
		}
		// each name record is also kept as a file in the app's files dir
		assertTrue(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "tempmsg5.txt").exists());
	}

	@Test
	public void settingWordsAndZoneNames() {
		String[][] cases = { { "026,1", "ON" }, { "026,0", "OFF" }, { "038,0", "AC" }, { "038,1", "Battery" },
				{ "047,1", "PSTN" }, { "047,2", "GSM" }, { "050,1", "ON" }, { "062,1", "ON" }, { "068,2", "ON" } };
		for (String[] c : cases) {
			data(c[0]);
			String value = c[0].startsWith("026") ? code.setup26 : c[0].startsWith("038") ? code.setup38
					: c[0].startsWith("047") ? code.setup47 : c[0].startsWith("050") ? code.setup50
					: c[0].startsWith("062") ? code.setup62 : code.setup68;
			assertEquals(c[0], c[1], value);
		}
		data("070,94," + code.convert("Garage"));
		data("070,97," + code.convert("Attic"));
		assertEquals("Garage", code.setup70[19]);
		assertEquals("Attic", code.setup70[22]);
		// nine fields, two of them equal
		data("071,5,5,6,7,8,9,1,2,3");
		assertEquals("5,5,6,7,8,9,1,2,3", String.join(",", code.setup71));
	}
}
