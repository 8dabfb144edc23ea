/*
 * Checks that the application copies its bundled SQLite database to DB when it starts. It also
 * checks that a stored copy is kept when its VERSION row matches and replaced when that row
 * differs or is missing. Finally, it checks that each R id the resource table resolves gives back
 * its own field name and type. Host.Runner empties the database dir before each test, so the first
 * copy happens when Robolectric creates the application.
 */
package com.tw.jalvafen.frontialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The bundled database, and the resource table that R.java names. */
@RunWith(Host.Runner.class)
public class AppTest extends Host {
	/**
	 * Reads the single VERSION value. The moveToFirst result is not checked, so an empty VERSION
	 * table makes getInt throw instead of returning a number.
	 */
	private static int version() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB, null);
		Cursor c = db.rawQuery("SELECT VERSION FROM VERSION", null);
		c.moveToFirst();
		int v = c.getInt(0);
		c.close();
		db.close();
		return v;
	}

	@Test
	public void firstStartCopiesBundledDatabase() {
		// The database dir was emptied before the application was created, so this file can only
		// come from the start-up copy. The bundled copy carries version 3 and an ADDRESS row named
		// "Fronti test".
		assertTrue(new File(DB).exists());
		assertEquals(3, version());
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB, null);
		Cursor c = db.rawQuery("SELECT NAME FROM ADDRESS", null);
		c.moveToFirst();
		assertEquals("Fronti test", c.getString(0));
		c.close();
		db.close();
	}

	@Test
	public void storedDatabaseIsReplacedOnlyWhenVersionDiffers() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB, null);
		// The bundled copy has no PHONE row, so the count after the next onCreate shows whether
		// the file was kept (1) or copied over (0).
		db.execSQL("INSERT INTO PHONE VALUES('0912')");
		db.close();
		((app) RuntimeEnvironment.getApplication()).onCreate();
		// The version still matches, so onCreate left the file alone and the inserted row
		// survives.
		db = SQLiteDatabase.openOrCreateDatabase(DB, null);
		assertEquals(1, db.rawQuery("SELECT * FROM PHONE", null).getCount());

		// Version 2 differs from the bundled 3, so the next onCreate must copy the bundled file
		// over this one and drop the inserted PHONE row.
		db.execSQL("UPDATE VERSION SET VERSION=2");
		db.close();
		((app) RuntimeEnvironment.getApplication()).onCreate();
		assertEquals(3, version());
		db = SQLiteDatabase.openOrCreateDatabase(DB, null);
		assertEquals(0, db.rawQuery("SELECT * FROM PHONE", null).getCount());
		db.close();

		// a file left without its VERSION, as a copy broken off leaves it, is copied again
		new File(DB).delete();
		db = SQLiteDatabase.openOrCreateDatabase(DB, null);
		db.execSQL("CREATE TABLE PHONE(PHONE CHAR(40))");
		db.close();
		((app) RuntimeEnvironment.getApplication()).onCreate();
		// Version 3 here can only come from a fresh copy, because the hand-made file had no
		// VERSION table at all.
		assertEquals(3, version());
	}

	/** aapt gives an unpinned resource an id of its own: every written resource must sit at R's id. */
	@Test
	public void writtenResourcesSitAtTheirRIds() throws Exception {
		// Checks each int field of each nested R class: an id the table resolves must give back
		// the field's own name as its entry and the nested class's simple name as its type. Ids
		// that throw NotFoundException are skipped and not counted.
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int written = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// Fields that are not plain ints, such as int arrays, are skipped, and so is the
				// whole attr class.
				if (f.getType() != int.class || type == R.attr.class) {
					continue;
				}
				int id = f.getInt(null);
				try {
					String name = res.getResourceEntryName(id);
					assertEquals(f.getName(), name);
					assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
					written++;
				} catch (Resources.NotFoundException notWritten) {
				}
			}
		}
		// The count stops the test from passing if nearly every lookup throws, which would leave
		// almost nothing compared.
		assertTrue(written > 400);
	}
}
