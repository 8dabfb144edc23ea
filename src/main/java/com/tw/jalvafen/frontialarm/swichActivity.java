/*
 * Shows on and off image buttons for five switches plus an all-switches pair, and turns each tap
 * into a command for the device. onCreate reads the display size into vWidth and vHeight first,
 * because the bar, the text sizes and every button size come from it, including the bitmaps that
 * setbuttonParams scales. Each click handler checks baseActivity.mode. When it is set, the handler
 * sends a $SET message through socketService, sets its flag and interrupts its thread; otherwise
 * it texts baseActivity.upw plus a three-digit suffix. close asks for confirmation before
 * finishing the activity.
 */
package com.tw.jalvafen.frontialarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class swichActivity extends Activity {
	/**
	 * Top bar whose height is set in onCreate to a twelfth of the screen height; the title text
	 * and back button are sized from it.
	 */
	private RelativeLayout bar;
	/**
	 * These are static, so one set of references is shared by all instances and points at the
	 * views of the instance created last.
	 */
	static TextView textTitle, textSetup, textSetup1, textSetup2, textSetup3,
			textSetup4, textSetup5;
	/**
	 * Buttons come in on/off pairs per switch; setbuttonParams tells the on-button of each pair
	 * apart only by its view id.
	 */
	static ImageButton buttonBack, switch1on, switch1off, switch2on,
			switch2off, switch3on, switch3off, switch4on, switch4off,switch5on,
			switch5off,switchAllon,switchAlloff;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_activity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full display size in pixels; everything sized below depends on these, so they must be
		// read before any layout change or setbuttonParams call.
		vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;
		bar = findViewById(R.id.bar);

		buttonBack = findViewById(R.id.buttonBack);

		textTitle = findViewById(R.id.textTitle);
		RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar
				.getLayoutParams();
		// For a 1920-pixel-high screen, the bar is 160 px, the title text 64 px and the back
		// button 128 by 128 px.
		barParams.height = vHeight / 12;
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, barParams.height * 2
				/ 5);
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) buttonBack
				.getLayoutParams();
		backParams.height = barParams.height * 4 / 5;
		backParams.width = barParams.height * 4 / 5;
		// The margin follows the screen width, e.g. 1080 / 30 = 36 px.
		backParams.leftMargin = vWidth / 30;

		textSetup = findViewById(R.id.setupSwich);

		textSetup1 = findViewById(R.id.setupAlarm1);

		textSetup2 = findViewById(R.id.setupAlarm2);
		textSetup3 = findViewById(R.id.setupAlarm3);
		textSetup4 = findViewById(R.id.setupAlarm4);
		textSetup5 = findViewById(R.id.setupAlarm5);

		// All six labels share one size, a twenty-fifth of the screen height; integer division
		// gives 76 px on a 1920-pixel-high screen.
		textSetup.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup1.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup2.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup3.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup4.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup5.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		RelativeLayout.LayoutParams setupParams = (RelativeLayout.LayoutParams) textSetup
				.getLayoutParams();
		// Both margins follow the screen width, e.g. 1080 / 40 = 27 px.
		setupParams.leftMargin = vWidth / 40;
		setupParams.bottomMargin = vWidth / 40;

		// The layout ids don't follow the field names, so each pairing here must stay in line with
		// the id list in setbuttonParams, which picks the left or right margin.
		switch1on = findViewById(R.id.Button01);
		switch1off = findViewById(R.id.Button02);
		switch2on = findViewById(R.id.setupButton21);
		switch2off = findViewById(R.id.setupButton42_1);
		switch3on = findViewById(R.id.button3);
		switch3off = findViewById(R.id.setupButton42_3);
		switch4on = findViewById(R.id.button5);
		switch4off = findViewById(R.id.button6);
		switch5on = findViewById(R.id.Button05);
		switch5off = findViewById(R.id.Button03);
		switchAllon = findViewById(R.id.Button04);
		switchAlloff = findViewById(R.id.button4_10);
		// Sizing starts only after all twelve lookups; each call sets the layout height and
		// replaces the image with a scaled copy of the given drawable.
		setbuttonParams(switch1off, R.drawable.switch_1_off);
		setbuttonParams(switch1on, R.drawable.switch_1_on);
		setbuttonParams(switch2off, R.drawable.switch_2_off);
		setbuttonParams(switch2on, R.drawable.switch_2_on);
		setbuttonParams(switch3off, R.drawable.switch_3_off);
		setbuttonParams(switch3on, R.drawable.switch_3_on);
		setbuttonParams(switch4off, R.drawable.switch_4_off);
		setbuttonParams(switch4on, R.drawable.switch_4_on);
		setbuttonParams(switch5off, R.drawable.switch_5_off);
		setbuttonParams(switch5on, R.drawable.switch_5_on);
		setbuttonParams(switchAlloff, R.drawable.switch_all_off);
		setbuttonParams(switchAllon, R.drawable.switch_all_on);
		// In socket mode the payload is "$SET," plus code.getASCII(baseActivity.upw) and a fixed
		// suffix; in SMS mode the text is baseActivity.upw plus a short suffix. Across all twelve
		// handlers the SMS suffix is 1, then the switch number (6 for the all pair), then 1 for on
		// or 0 for off, so this one sends "111"; the socket suffix changes in the same two places.
		switch1on.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100310031", swichActivity.this);
					// After each socket send, socketService.flag is set and its thread is
					// interrupted if one exists; any exception here is swallowed, so the tap still
					// ends normally.
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "111", swichActivity.this);
				}
			}
		});
		// Same as the switch-1 handler, with 2 as the switch digit.
		switch2on.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100320031", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "121", swichActivity.this);
				}
			}
		});
		switch3on.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100330031", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "131", swichActivity.this);
				}
			}
		});
		switch4on.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100340031", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "141", swichActivity.this);
				}
			}
		});
		switch5on.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100350031", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "151", swichActivity.this);
				}
			}
		});

		// The off handlers differ from the matching on handlers only in the last digit, 0 instead
		// of 1, e.g. SMS "110" here.
		switch1off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100310030", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "110", swichActivity.this);
				}
			}
		});
		switch2off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100320030", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "120", swichActivity.this);
				}
			}
		});
		switch3off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100330030", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "130", swichActivity.this);
				}
			}
		});
		switch4off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100340030", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "140", swichActivity.this);
				}
			}
		});
		switch5off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100350030", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "150", swichActivity.this);
				}
			}
		});
		// The all pair uses 6 in the switch position: SMS "161" for on and "160" for off.
		switchAllon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100360031", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "161", swichActivity.this);
				}
			}
		});
		switchAlloff.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw)
							+ "003100360030", swichActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread != null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else {
					baseActivity.sendSMS(
							baseActivity.upw + "160", swichActivity.this);
				}
			}
		});
	}

	/**
	 * Screen size in pixels, set at the start of onCreate and zero until then, so setbuttonParams
	 * must not run earlier.
	 */
	int vWidth;
	int vHeight;

	/**
	 * Gives a button a height of a tenth of the screen height and a horizontal margin of a
	 * twenty-fifth of the width: on the left for the ids listed below, on the right for all
	 * others. The parent must use LinearLayout.LayoutParams, or the cast throws
	 * ClassCastException.
	 */
	public void setbuttonParams(ImageButton button, int resource) {
		LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		buttonParams.height = vHeight / 10;
		if (button.getId() == R.id.Button01
				|| button.getId() == R.id.setupButton21
				|| button.getId() == R.id.button3
				|| button.getId() == R.id.button5
				|| button.getId() == R.id.Button05
				|| button.getId() == R.id.Button04) {
			buttonParams.leftMargin = vWidth / 25;
		} else {
			buttonParams.rightMargin = vWidth / 25;
		}
		// The bitmap is scaled by the same factor on both axes, so its height becomes vHeight / 10
		// and the aspect ratio stays; e.g. a 200 px high image on a 1920 px screen gets a factor
		// of 192 / 200 = 0.96.
		Bitmap b = BitmapFactory.decodeResource(this.getResources(), resource);
		Matrix matrix = new Matrix();
		matrix.postScale(vHeight / 10.0F / b.getHeight(),
				vHeight / 10.0F / b.getHeight());
		Bitmap bit = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
				matrix, true);
		button.setImageBitmap(bit);
	}

	/**
	 * Takes a View argument so it can be bound as a click handler; it only builds and shows the
	 * exit dialog.
	 */
	public void close(View v) {
		alertDialog().show();
	}

	/**
	 * Yes finishes this activity and No leaves it open; the dialog closes itself on either button.
	 */
	private AlertDialog alertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Are you sure exit FS330A APP? ");

		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {

						finish();
					}
				});
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						// do nothing
					}
				});

		return builder.create();
	}

}
