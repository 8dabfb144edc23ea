/*
 * Shows an editor for the labels of eight alarm buttons, each tied to a fixed button key from AWAY
 * to MEDICAL. onCreate sizes the bar and each label/field row from the screen's pixel size. It
 * then reads the names of the BUTTON rows with TYPE=1 and fills one field per row by position.
 * Save asks for confirmation, writes each field back to the row with its fixed key, and closes the
 * screen.
 */
package com.tw.jalvafen.frontialarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class alarmEdit extends Activity {

	private RelativeLayout bar;
	private ImageButton buttonBack;
	private ImageButton buttonSave;

	private EditText editAway;
	private EditText editHome;
	private EditText editDisarm;
	private EditText editAlarmOff;
	private EditText editSLPanic;
	private EditText editPanic;
	private EditText editFire;
	private EditText editMedical;

	private TextView textTitle;
	private TextView textAway;
	private TextView textHome;
	private TextView textDisarm;
	private TextView textAlarmOff;
	private TextView textSLPanic;
	private TextView textPanic;
	private TextView textFire;
	private TextView textMedical;

	/**
	 * Screen size in pixels, set in onCreate; editParam reads both, so they must be set before it
	 * runs.
	 */
	int vHeight, vWidth;

	private SQLiteDatabase database;
	private Cursor cursor;
	/**
	 * Defaults for rows the query does not return; index i feeds the i-th field in onCreate.
	 */
	private String[] name = { "AWAY", "HOME", "DISARM", "ALARM OFF", "S.L PANIC", "PANIC", "FIRE", "MEDICAL" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarmbutton);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;

		bar = findViewById(R.id.bar);
		buttonBack = findViewById(R.id.buttonBack);
		buttonSave = findViewById(R.id.buttonSave);

		editAway = findViewById(R.id.editAway);
		editHome = findViewById(R.id.editHome);
		editDisarm = findViewById(R.id.editDisarm);
		editAlarmOff = findViewById(R.id.editAlarmOff);
		editSLPanic = findViewById(R.id.editSLPanic);
		editPanic = findViewById(R.id.editPanic);
		editFire = findViewById(R.id.editFire);
		editMedical = findViewById(R.id.editMedical);

		textTitle = findViewById(R.id.textTitle);
		textAway = findViewById(R.id.textAway);
		textHome = findViewById(R.id.textHome);
		textDisarm = findViewById(R.id.textDisarm);
		textAlarmOff = findViewById(R.id.textAlarmOff);
		textSLPanic = findViewById(R.id.textSLPanic);
		textPanic = findViewById(R.id.textPanic);
		textFire = findViewById(R.id.textFire);
		textMedical = findViewById(R.id.textMedical);

		RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar
				.getLayoutParams();
		// The bar takes a twelfth of the screen height; on a 1920 px screen that is 160 px, with a
		// 64 px title (160*2/5). Unit 0 in setTextSize means raw pixels.
		barParams.height = vHeight / 12;
		textTitle.setTextSize(0, (barParams.height * 2) / 5);

		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) buttonBack
				.getLayoutParams();
		// The back button is as tall as the bar.
		backParams.height = barParams.height;

		editParam(textAway, editAway);
		editParam(textHome, editHome);
		editParam(textDisarm, editDisarm);
		editParam(textAlarmOff, editAlarmOff);
		editParam(textSLPanic, editSLPanic);
		editParam(textPanic, editPanic);
		editParam(textFire, editFire);
		editParam(textMedical, editMedical);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on every tap, and nothing is saved until OK is pressed.
				alertDialog().show();
			}
		});

		// This is the same file that the app class copies from assets at startup.
		database = SQLiteDatabase
				.openOrCreateDatabase(
						"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db",
						null);
		// No ordering is requested, so the position mapping below follows the order in which rows
		// come back.
		cursor = database.query("BUTTON", new String[] { "BUTTON", "NAME",
				"TYPE" }, "TYPE=1", null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			// Rows map to fields by position, so the i-th returned row fills name[i]. The cursor
			// is not advanced after the eighth read, and fields past the last row keep their
			// defaults.
			for (int i = 0; i < 8 && i < cursor.getCount(); i++) {
				// Column 1 is NAME in the projection above.
				name[i] = cursor.getString(1);
				Log.i("test", cursor.getString(1));
				if (i < 7)
					cursor.moveToNext();
			}
		}
		cursor.close();

		// Each field shows either the stored name or the default for its slot.
		editAway.setText(name[0]);
		editHome.setText(name[1]);
		editDisarm.setText(name[2]);
		editAlarmOff.setText(name[3]);
		editSLPanic.setText(name[4]);
		editPanic.setText(name[5]);
		editFire.setText(name[6]);
		editMedical.setText(name[7]);
	}

	/**
	 * Sets margins and sizes for one label/field row. For a 1080x1920 screen: margins are 1080/30
	 * = 36 px, the field is 160 px tall with 48 px text (160*3/10), and the label text is 43 px
	 * (integer 1080/25).
	 */
	public void editParam(TextView text, EditText edit) {
		TableRow.LayoutParams textParams = (TableRow.LayoutParams) text
				.getLayoutParams();
		TableRow.LayoutParams editParams = (TableRow.LayoutParams) edit
				.getLayoutParams();
		textParams.leftMargin = vWidth / 30;
		textParams.topMargin = vWidth / 30;
		textParams.bottomMargin = 0;
		editParams.rightMargin = vWidth / 30;
		editParams.topMargin = vWidth / 30;
		editParams.bottomMargin = 0;
		editParams.height = vHeight / 12;
		edit.setTextSize(0, (editParams.height * 3) / 10);
		text.setTextSize(0, vWidth / 25);
	}

	/**
	 * OK writes all eight fields, whether or not they changed; Cancel leaves the fields as edited.
	 */
	private AlertDialog alertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Are you sure?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Rows are matched by BUTTON key, not by the position used when loading, and an
				// empty field stores an empty string. The statements run one by one with no
				// enclosing transaction.
				database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='AWAY'",
						new Object[] { editAway.getText().toString() });
				database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='HOME'",
						new Object[] { editHome.getText().toString() });
				database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='DISARM'",
						new Object[] { editDisarm.getText().toString() });
				database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='ALARM OFF'",
						new Object[] { editAlarmOff.getText().toString() });
				database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='S.L PANIC'",
						new Object[] { editSLPanic.getText().toString() });
				database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='PANIC'",
						new Object[] { editPanic.getText().toString() });
				database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='FIRE'",
						new Object[] { editFire.getText().toString() });
				database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='MEDICAL'",
						new Object[] { editMedical.getText().toString() });

				// The screen closes only after all eight updates have run.
				finish();
			}
		});
		// An empty listener still closes the dialog, so the user stays on the screen with the
		// edits intact.
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		return builder.create();
	}

	@Override
	public void onDestroy() {
		// The database opened in onCreate stays open while the screen lives, so a save after
		// coming back still has it.
		database.close();
		super.onDestroy();
	}

}
