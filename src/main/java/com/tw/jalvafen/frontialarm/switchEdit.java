/*
 * Lets the user rename the five switch buttons and the all-switches pair, whose names are stored
 * as NAME values in a BUTTON table. onCreate sizes the bar and the twelve label/field rows from
 * the screen size, then opens the SQLite database at a fixed path. It loads the names of TYPE 2
 * rows into the name array by position and copies them into the fields. Saving asks for
 * confirmation, writes each field back with an UPDATE keyed on the BUTTON column, and finishes.
 * The database stays open from onCreate until onDestroy so the dialog can use it.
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
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class switchEdit extends Activity {
	private RelativeLayout bar;
	private ImageButton buttonBack, buttonSave;

	private SQLiteDatabase database;
	private TextView textTitle, text1On, text1Off, text2On, text2Off, text3On,
			text3Off, text4On, text4Off, text5On, text5Off, textOn, textOff;
	private EditText edit1On, edit1Off, edit2On, edit2Off, edit3On, edit3Off,
			edit4On, edit4Off, edit5On, edit5Off, editOn, editOff;
	private Cursor cursor;
	/**
	 * Defaults shown when the table has fewer rows; they are also the BUTTON keys the save dialog
	 * matches, in the same order as the fields they fill.
	 */
	private String[] name = { "SWITCH-1 ON", "SWITCH-1 OFF", "SWITCH-2 ON",
			"SWITCH-2 OFF", "SWITCH-3 ON", "SWITCH-3 OFF", "SWITCH-4 ON",
			"SWITCH-4 OFF", "SWITCH-5 ON", "SWITCH-5 OFF", "SWITCH ON",
			"SWITCH OFF" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swichbutton);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;
		bar = findViewById(R.id.bar);
		buttonBack = findViewById(R.id.buttonBack);
		buttonSave = findViewById(R.id.buttonSave);
		textTitle = findViewById(R.id.textTitle);
		edit1On = findViewById(R.id.editSwitch1ON);
		edit1Off = findViewById(R.id.editSwitch1OFF);
		edit2On = findViewById(R.id.editSwitch2ON);
		edit2Off = findViewById(R.id.editSwitch2OFF);
		edit3On = findViewById(R.id.editSwitch3ON);
		edit3Off = findViewById(R.id.editSwitch3OFF);
		edit4On = findViewById(R.id.editSwitch4ON);
		edit4Off = findViewById(R.id.editSwitch4OFF);
		edit5On = findViewById(R.id.editSwitch5ON);
		edit5Off = findViewById(R.id.editSwitch5OFF);
		editOn = findViewById(R.id.editSwitchAllON);
		editOff = findViewById(R.id.editSwitchAllOFF);

		text1On = findViewById(R.id.textSwitch1ON);
		text1Off = findViewById(R.id.textSwitch1OFF);
		text2On = findViewById(R.id.textSwitch2ON);
		text2Off = findViewById(R.id.textSwitch2OFF);
		text3On = findViewById(R.id.textSwitch3ON);
		text3Off = findViewById(R.id.textSwitch3OFF);
		text4On = findViewById(R.id.textSwitch4ON);
		text4Off = findViewById(R.id.textSwitch4OFF);
		text5On = findViewById(R.id.textSwitch5ON);
		text5Off = findViewById(R.id.textSwitch5OFF);
		textOn = findViewById(R.id.textSwitchAllON);
		textOff = findViewById(R.id.textSwitchAllOFF);
		// These calls must follow the reads of vWidth and vHeight above, since editParam sizes
		// every row from them.
		editParam(text1On, edit1On);
		editParam(text1Off, edit1Off);
		editParam(text2On, edit2On);
		editParam(text2Off, edit2Off);
		editParam(text3On, edit3On);
		editParam(text3Off, edit3Off);
		editParam(text4On, edit4On);
		editParam(text4Off, edit4Off);
		editParam(text5On, edit5On);
		editParam(text5Off, edit5Off);
		editParam(textOn, editOn);
		editParam(textOff, editOff);
		RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar
				.getLayoutParams();
		barParams.height = vHeight / 12;
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, barParams.height * 2
				/ 5);
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) buttonBack
				.getLayoutParams();
		// The back button is as tall as the bar, e.g. 160 px on a 1920-pixel-high screen; its
		// width is left to the layout.
		backParams.height = barParams.height;
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		buttonSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog().show();
			}
		});
		// Opened once here and kept in a field, since the save dialog runs its updates on it
		// later; the path is fixed rather than taken from the context.
		database = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db",
				null);
		// The projection puts NAME at column index 1, which the loop below reads; the filter keeps
		// only rows whose TYPE is 2.
		cursor = database.query("BUTTON", new String[] { "BUTTON", "NAME",
				"TYPE", }, "TYPE" + "=" + "2", null, null, null, null);
		// With no TYPE 2 rows, the defaults in name stay, and so do those past the last row. Rows
		// after the twelfth are ignored, and rows are matched to fields by position.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			for (int i = 0; i < 12 && i < cursor.getCount(); i++) {
				this.name[i] = cursor.getString(1);
				Log.i("test", cursor.getString(1));
				// The cursor moves only after the first eleven reads, so the twelfth read leaves
				// it where it is.
				if (i < 11) {
					cursor.moveToNext();
				}
			}

		}
		// Closed before the fields are filled, since name already holds every value needed.
		cursor.close();
		edit1On.setText(name[0]);
		edit1Off.setText(name[1]);
		edit2On.setText(name[2]);
		edit2Off.setText(name[3]);
		edit3On.setText(name[4]);
		edit3Off.setText(name[5]);
		edit4On.setText(name[6]);
		edit4Off.setText(name[7]);
		edit5On.setText(name[8]);
		edit5Off.setText(name[9]);
		editOn.setText(name[10]);
		editOff.setText(name[11]);
	}

	int vWidth;
	int vHeight;

	/**
	 * Each label/field pair sits in a TableRow, so both views must carry TableRow.LayoutParams. On
	 * a 1080 by 1920 screen the label gets 30 px margins and 43 px text, and the field gets 36 px
	 * margins, a height of 160 px and 48 px text.
	 */
	@SuppressWarnings("deprecation")
	public void editParam(TextView t, EditText e) {
		TableRow.LayoutParams textParams = (TableRow.LayoutParams) t
				.getLayoutParams();
		TableRow.LayoutParams editParams = (TableRow.LayoutParams) e
				.getLayoutParams();
		textParams.leftMargin = vWidth / 35;
		textParams.topMargin = vWidth / 35;
		textParams.bottomMargin = 0;
		editParams.rightMargin = vWidth / 30;
		editParams.topMargin = vWidth / 30;
		editParams.bottomMargin = 0;
		editParams.height = vHeight / 12;
		e.setTextSize(TypedValue.COMPLEX_UNIT_PX, editParams.height * 3 / 10);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, vWidth / 25);
	}

	/**
	 * Each UPDATE binds the field text as a parameter and matches one row by its fixed BUTTON
	 * label, without the TYPE filter used when loading; a label with no row changes nothing.
	 * Fields are written in the same order as name.
	 */
	private AlertDialog alertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Are you sure?");

		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH-1 ON'",
								new Object[] { edit1On.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH-1 OFF'",
								new Object[] { edit1Off.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH-2 ON'",
								new Object[] { edit2On.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH-2 OFF'",
								new Object[] { edit2Off.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH-3 ON'",
								new Object[] { edit3On.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH-3 OFF'",
								new Object[] { edit3Off.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH-4 ON'",
								new Object[] { edit4On.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH-4 OFF'",
								new Object[] { edit4Off.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH-5 ON'",
								new Object[] { edit5On.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH-5 OFF'",
								new Object[] { edit5Off.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH ON'",
								new Object[] { editOn.getText().toString() });
						database.execSQL("UPDATE BUTTON SET NAME=? WHERE BUTTON='SWITCH OFF'",
								new Object[] { editOff.getText().toString() });
						
						// The screen closes only after all twelve statements have run; CANCEL
						// leaves the edits unsaved and the screen open.
						finish();
					}
				});
		builder.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						// do nothing
					}
				});

		return builder.create();
	}

	public void onDestroy() {
		// Closes the database opened in onCreate, which a save after coming back still needs.
		database.close();
		super.onDestroy();
	}
}
