/*
 * Shows the alarm control screen, where the away, home, disarm and alarm-off buttons act at once
 * and the other four buttons first ask for confirmation through sendCheck. Each command goes over
 * socketService as a "$SET," message when baseActivity.mode is true, or by SMS through
 * baseActivity.sendSMS otherwise. onCreate computes the sizes of the bar, buttons and text from
 * the screen's pixel size. The static text views are looked up here and filled by SmsReceiver when
 * replies arrive.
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

public class alarmActivity extends Activity {
	static ImageButton buttonAway;
	static ImageButton buttonHome;
	static ImageButton buttonDisarm;
	static ImageButton buttonAlarmOff;
	static ImageButton buttonFire;
	static ImageButton buttonPanic;
	static ImageButton buttonSLPanic;
	static ImageButton buttonSwich;
	static ImageButton buttonBack;
	/**
	 * Static so SmsReceiver can write into them; they point at the views from the latest onCreate
	 * and are null until this activity has been created once.
	 */
	static TextView textSetup;
	static TextView textSetup1;
	static TextView textSetup2;
	static TextView textSetup3;
	static TextView textSetup4;
	static TextView textSetup5;
	static TextView textSetup6;
	private RelativeLayout bar;
	static TextView textTitle;
	/**
	 * Screen size in pixels, read at the start of onCreate; setButtonParams depends on it, so
	 * buttons can only be sized afterwards.
	 */
	int vWidth;
	int vHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_activity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;
		bar = findViewById(R.id.bar);
		buttonBack = findViewById(R.id.buttonBack);
		textTitle = findViewById(R.id.textTitle);
		LinearLayout.LayoutParams paramsBar = (LinearLayout.LayoutParams) bar.getLayoutParams();
		// The bar is one twelfth of the screen height, the title text two fifths of the bar and
		// the back button a square four fifths of it; a 1920-pixel-high screen gives 160, 64 and
		// 128 pixels.
		paramsBar.height = vHeight / 12;
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, paramsBar.height * 2 / 5);
		RelativeLayout.LayoutParams paramsBack = (RelativeLayout.LayoutParams) buttonBack.getLayoutParams();
		paramsBack.height = paramsBar.height * 4 / 5;
		paramsBack.width = paramsBar.height * 4 / 5;
		// Margins are one thirtieth of the screen width, e.g. 36 pixels on a 1080-pixel-wide
		// screen.
		paramsBack.leftMargin = vWidth / 30;
		buttonAway = findViewById(R.id.button_AWAY);
		buttonHome = findViewById(R.id.button_HOME);
		buttonDisarm = findViewById(R.id.button_DISARM);
		buttonAlarmOff = findViewById(R.id.button_ALARM_OFF);
		buttonFire = findViewById(R.id.button_FIRE);
		buttonPanic = findViewById(R.id.button_PANIC);
		buttonSLPanic = findViewById(R.id.button_S_L_PANIC);
		buttonSwich = findViewById(R.id.button_P1_P2_P3);
		// Each button is sized and given its scaled image only after findViewById, because
		// setButtonParams reads its id and layout params.
		setButtonParams(buttonAway, R.drawable.away_2014);
		setButtonParams(buttonHome, R.drawable.home_2014);
		setButtonParams(buttonDisarm, R.drawable.disarm_2014);
		setButtonParams(buttonAlarmOff, R.drawable.stop_2014);
		setButtonParams(buttonFire, R.drawable.fire_2014);
		setButtonParams(buttonPanic, R.drawable.panic_2014);
		setButtonParams(buttonSLPanic, R.drawable.silent_alarm_2014);
		setButtonParams(buttonSwich, R.drawable.medical_2014);
		textSetup = findViewById(R.id.setupAlarm);
		textSetup1 = findViewById(R.id.setupAlarm1);
		textSetup2 = findViewById(R.id.setupAlarm2);
		textSetup3 = findViewById(R.id.setupAlarm3);
		textSetup4 = findViewById(R.id.setupAlarm4);
		textSetup5 = findViewById(R.id.setupAlarm5);
		textSetup6 = findViewById(R.id.setupAlarm6);
		// All status lines use one twenty-fifth of the screen height with integer division, so
		// 1920 gives 76 pixels.
		textSetup
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup1
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup2
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup3
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup4
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup5
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		textSetup6
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight / 25);
		LinearLayout.LayoutParams paramsTextSetup = (LinearLayout.LayoutParams) textSetup
				.getLayoutParams();
		paramsTextSetup.leftMargin = vWidth / 30;
		paramsTextSetup.bottomMargin = vWidth / 30;
		// In network mode this sends "$SET," with the ASCII form of upw plus this button's fixed
		// suffix, then "$OPENREQ," with mpw; in SMS mode it sends upw followed by "01". The home,
		// disarm and alarm-off buttons repeat this pattern with their own suffixes.
		buttonAway.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage(
							"$SET," + code.getASCII(baseActivity.upw)
									+ "00300031", alarmActivity.this);
					socketService.sendMessage(
							"$OPENREQ," + code.getASCII(baseActivity.mpw),
							alarmActivity.this);
					try {
						// After the sends, flag is set to 1 and the socket thread is interrupted
						// if one exists; any exception here is ignored so the click still
						// completes.
						socketService.flag = 1;
						if (socketService.thread!=null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else
					baseActivity.sendSMS(baseActivity.upw + "01",
							alarmActivity.this);
			}
		});
		buttonHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage(
							"$SET," + code.getASCII(baseActivity.upw)
									+ "00300032", alarmActivity.this);
					socketService.sendMessage(
							"$OPENREQ," + code.getASCII(baseActivity.mpw),
							alarmActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread!=null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else
					baseActivity.sendSMS(baseActivity.upw + "02",
							alarmActivity.this);
			}
		});
		buttonDisarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage(
							"$SET," + code.getASCII(baseActivity.upw)
									+ "00300033", alarmActivity.this);
					socketService.sendMessage(
							"$OPENREQ," + code.getASCII(baseActivity.mpw),
							alarmActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread!=null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else
					baseActivity.sendSMS(baseActivity.upw + "03",
							alarmActivity.this);
				
			}
		});
		buttonAlarmOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baseActivity.mode) {
					socketService.sendMessage(
							"$SET," + code.getASCII(baseActivity.upw)
									+ "00300035", alarmActivity.this);
					socketService.sendMessage(
							"$OPENREQ," + code.getASCII(baseActivity.mpw),
							alarmActivity.this);
					try {
						socketService.flag = 1;
						if (socketService.thread!=null) {
							socketService.thread.interrupt();
						}
					} catch (Exception e) {
					}
				} else
					baseActivity.sendSMS(baseActivity.upw + "05",
							alarmActivity.this);
			}
		});
		// These four buttons only open a confirmation dialog; the index decides inside sendCheck
		// which command is sent.
		buttonSwich.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCheck(1).show();
			}
		});
		buttonFire.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCheck(2).show();
			}
		});
		buttonPanic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCheck(3).show();
			}
		});
		buttonSLPanic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCheck(4).show();
			}
		});
	}

	/**
	 * Sets the height to one eighth of the screen height and gives the away, disarm, silent-panic
	 * and fire buttons a left margin and the rest a right margin. It then scales the image
	 * uniformly to that height: a 240-pixel image on a 1920-pixel screen keeps scale 1.0, and a
	 * 480-pixel one gets 0.5.
	 */
	public void setButtonParams(ImageButton target, int source) {
		LinearLayout.LayoutParams paramsButton = (LinearLayout.LayoutParams) target
				.getLayoutParams();
		paramsButton.height = vHeight / 8;
		if (target.getId() == R.id.button_AWAY
				|| target.getId() == R.id.button_DISARM
				|| target.getId() == R.id.button_S_L_PANIC
				|| target.getId() == R.id.button_FIRE) {
			paramsButton.leftMargin = vWidth / 30;
		} else {
			paramsButton.rightMargin = vWidth / 30;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), source);
		Matrix matrix = new Matrix();
		// The 8f keeps the ratio in floating point; with integer division most scale factors would
		// collapse to 0 or 1.
		matrix.postScale(vHeight / 8f / bitmap.getHeight(), vHeight / 8f
				/ bitmap.getHeight());
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		target.setImageBitmap(bitmap);
	}

	/**
	 * Asks for confirmation before finishing this activity; the View argument is not used.
	 */
	public void close(View v) {
		alertDialog().show();
	}

	/**
	 * Builds, without showing, a dialog whose Yes button sends the command for index 1 to 4; any
	 * other index sends nothing, and No only closes the dialog.
	 */
	private AlertDialog sendCheck(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Are you Sure?");
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cases 1, 2 and 4 send only "$SET," in network mode, while case 3 also
						// sends "$OPENREQ," like the direct buttons; the SMS suffixes for cases 1
						// to 4 are 04, 09, 07 and 06.
						switch (index) {
						case 1:
							if (baseActivity.mode) {
								socketService.sendMessage(
										"$SET," + code.getASCII(baseActivity.upw)
												+ "00300034", alarmActivity.this);
								try {
									socketService.flag = 1;
									if (socketService.thread!=null) {
										socketService.thread.interrupt();
									}
								} catch (Exception e) {
								}
							} else
								baseActivity.sendSMS(baseActivity.upw + "04",
										alarmActivity.this);
							break;
						case 2:
							if (baseActivity.mode) {
								socketService.sendMessage(
										"$SET," + code.getASCII(baseActivity.upw)
												+ "00300039", alarmActivity.this);
								try {
									socketService.flag = 1;
									if (socketService.thread!=null) {
										socketService.thread.interrupt();
									}
								} catch (Exception e) {
								}
							} else
								baseActivity.sendSMS(baseActivity.upw + "09",
										alarmActivity.this);
							break;
						case 3:
							if (baseActivity.mode) {
								socketService.sendMessage(
										"$SET," + code.getASCII(baseActivity.upw)
												+ "00300037", alarmActivity.this);
								socketService.sendMessage("$OPENREQ,"
										+ code.getASCII(baseActivity.mpw),
										alarmActivity.this);
								try {
									socketService.flag = 1;
									if (socketService.thread!=null) {
										socketService.thread.interrupt();
									}
								} catch (Exception e) {
								}
							} else
								baseActivity.sendSMS(baseActivity.upw + "07",
										alarmActivity.this);
							break;
						case 4:
							if (baseActivity.mode) {
								socketService.sendMessage(
										"$SET," + code.getASCII(baseActivity.upw)
												+ "00300036", alarmActivity.this);
								try {
									socketService.flag = 1;
									if (socketService.thread!=null) {
										socketService.thread.interrupt();
									}
								} catch (Exception e) {
								}
							} else
								baseActivity.sendSMS(baseActivity.upw + "06",
										alarmActivity.this);
							break;

						}
					}
				});

		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}

	private AlertDialog alertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Are you sure exit FS330A APP? ");
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish() closes only this activity; any other activities on the back
						// stack stay open.
						finish();
					}
				});
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}

}
