package com.tw.jalvafen.frontialarm;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes sure fronti.db exists at startup. It is copied from the bundled assets on first run, or
 * when its stored version is not 3.
 */
public class app extends Application {

	static final String root = "/data/data/com.tw.jalvafen.frontialarm/database/";
	static final String dbName = "fronti.db";
	SQLiteDatabase database;
	Cursor cursor;

	@Override
	public void onCreate() {
		super.onCreate();
		initDB();
	}

	private void initDB() {
		File db = new File(root + dbName);
		if (!db.exists()) {
			File dir = new File(root);
			if (!dir.exists()) {
				// mkdir creates only the last level of the path.
				dir.mkdir();
			}
			try (InputStream input = getBaseContext().getAssets().open(dbName);
					OutputStream output = new FileOutputStream(root + dbName)) {
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				while ((length = input.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				output.flush();
			} catch (IOException e) {
				e.printStackTrace();
				// a partial copy is no database: the next start copies again
				db.delete();
			}
		} else {
			database = SQLiteDatabase.openOrCreateDatabase(root + dbName, null);
			// A file whose VERSION can't be read, such as a partial copy with a missing table or
			// no rows, where getInt throws, is no bundled database either and is replaced.
			try {
				cursor = database.query("VERSION", new String[] { "VERSION" },
						null, null, null, null, null);
				cursor.moveToFirst();

				// Replace the stored database when its version differs from the bundled one
				if (cursor.getInt(0) != 3) {
					cursor.close();
					database.close();
					resetDataBase();
				} else {
					cursor.close();
					database.close();
				}
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
				}
				database.close();
				resetDataBase();
			}
		}
	}

	/**
	 * Deletes the stored file, then writes the bundled asset in its place.
	 */
	private void resetDataBase() {

		File del = new File(root + dbName);
		if (del.exists()) {
			del.delete();
		}

		try (InputStream Input = getBaseContext().getAssets().open(dbName);
				OutputStream output = new FileOutputStream(root + dbName)) {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = Input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// a partial copy is no database: the next start copies again
			del.delete();
		}

	}

}
