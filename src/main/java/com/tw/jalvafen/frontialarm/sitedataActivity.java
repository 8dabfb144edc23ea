/*
 * Screen that creates, edits or deletes one site record in the ADDRESS table of a local SQLite
 * file, with the intent's "mode" extra choosing edit (fields prefilled from the extras) or add.
 * onCreate sizes the views in pixels from the display size. Save asks for confirmation, validates
 * the fields and then either writes the row at once or, for a new site with IP and port, resolves
 * the host on a worker thread, starts consoleService and waits for an ok or error broadcast before
 * inserting. The database field opened by the save path is reused later by the broadcast receiver,
 * the phone dialog and getResult, so those steps expect the save path to have run first. Download
 * handlers pass a result file path through agentFilePath to readAgentList or getResult and balance
 * loadingCounter to close the progress spinner.
 */
package com.tw.jalvafen.frontialarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sitedataActivity extends Activity {
	/**
	 * Extras of the starting intent; getExtras() returns null when the intent carries none, and
	 * onCreate then fails on the next line, so callers must always pass at least "mode". The
	 * "name" entry is later the WHERE key for every delete and update.
	 */
	Bundle bundle;

	/**
	 * Opened by the save confirmation and left open on the ping path, because handshakeReceiver,
	 * phoneDialog and getResult write through it later without opening it themselves.
	 */
	SQLiteDatabase database;

	/**
	 * One map per agent with keys "agent" and "ID", in the same order as the spinner items. It is
	 * created only when the network is up at onCreate, so it stays null otherwise.
	 */
	ArrayList<HashMap<String, String>> agentList;

	/**
	 * Spinner dialog shown while the host check and console handshake run; cancelled by the
	 * receiver, the handlers or a failed lookup.
	 */
	ProgressDialog loadingProgress;

	private RelativeLayout bar;
	private ImageButton buttonBack, buttonSave;
	private Button buttonDelete, buttonHelp;
	private TextView textTitle, textName, textPwm, textPwu, textPhone, textIP,
			textPort, textAgent, textEmail, textKey, textAccount;
	private EditText editName, editPhone, editEmail, editKey, editAccount;
	/**
	 * Static, so these fields are shared by every instance and point at the views of whichever
	 * instance ran onCreate last.
	 */
	static EditText editPwm, editPwu, editIP, editPort;
	private Spinner spinner;
	private String url = "http://cloud.alarmvendor.example/alarm/backstage/api/query.php";
	/**
	 * Number of downloads started but not yet handled; each DOWNLOAD_START adds one and each
	 * handled non-.jpg completion removes one, and the progress dialog closes when it returns to
	 * zero.
	 */
	int loadingCounter = 0;
	/**
	 * Path of the most recently completed download, read by readAgentList or getResult right after
	 * the handler sets it.
	 */
	private String agentFilePath = null;

	/**
	 * Static values shared across instances: appID is reset to "A330" in each onCreate, consoleId
	 * starts empty and consoleVer starts null, so String.valueOf(consoleVer) writes the text
	 * "null" unless something assigns it.
	 */
	static String phone, appID, consoleId = "", consoleVer;
	TelephonyManager tmgr;

	private boolean editMode, back = false;

	/**
	 * vWidth and vHeight are the display size in pixels. count records how many ok broadcasts
	 * arrived, so only the first one inserts a row.
	 */
	int vWidth, vHeight, count = 0;

	/**
	 * Binds the views, reads the mode, scales every size from the display, wires the three top
	 * buttons and prepares the download manager and progress dialog. setTextSize(0, ...) uses unit
	 * 0, TypedValue.COMPLEX_UNIT_PX, so all sizes here are raw pixels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appID = "A330";
		code.console = true;
		setContentView(R.layout.sitedata_ativity);
		bar = findViewById(R.id.bar);
		buttonBack = findViewById(R.id.buttonBack);
		buttonSave = findViewById(R.id.buttonSave);
		buttonDelete = findViewById(R.id.buttonDelete);
		buttonHelp = findViewById(R.id.buttonHelp);
		textTitle = findViewById(R.id.textTitle);
		textName = findViewById(R.id.textName);
		textPwm = findViewById(R.id.textPwm);
		textPwu = findViewById(R.id.textPwu);
		textPhone = findViewById(R.id.textPhone);
		textIP = findViewById(R.id.textIP);
		textPort = findViewById(R.id.textPort);
		textAgent = findViewById(R.id.textAgent);
		editName = findViewById(R.id.editName);
		editPwm = findViewById(R.id.editPwm);
		editPwu = findViewById(R.id.editPwu);
		editPhone = findViewById(R.id.editPhone);
		editIP = findViewById(R.id.editIP);
		editPort = findViewById(R.id.editPort);
		spinner = findViewById(R.id.spinner);

		textEmail = findViewById(R.id.textEmail);
		textKey = findViewById(R.id.textKey);
		editKey = findViewById(R.id.editKey);
		editEmail = findViewById(R.id.editEmail);
		editAccount = findViewById(R.id.editAccount);

		bundle = this.getIntent().getExtras();
		// getBoolean returns false for a missing key, so an intent without "mode" opens the add
		// form.
		editMode = bundle.getBoolean("mode");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;

		// bar
		RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar
				.getLayoutParams();
		// On a display 1080 wide and 1920 high the bar is 1920/12 = 160 px tall and the title text
		// 160*3/5 = 96 px.
		barParams.height = vHeight / 12;
		textTitle.setTextSize(0, barParams.height * 3 / 5);

		// Edit mode prefills every field from the extras; it relies on "ip", "port" and "name"
		// being present, since their length() and equals() calls fail on null.
		if (editMode) {

			// Button
			LinearLayout.LayoutParams delParams = (LinearLayout.LayoutParams) buttonDelete
					.getLayoutParams();
			delParams.height = vHeight / 10;
			buttonDelete.setTextSize(0, delParams.height * 2 / 5);
			LinearLayout.LayoutParams helpParams = (LinearLayout.LayoutParams) buttonHelp
					.getLayoutParams();
			helpParams.height = vHeight / 10;
			// Takes its size from delParams, which is fine only while both buttons share the same
			// vHeight/10 height.
			buttonHelp.setTextSize(0, delParams.height * 2 / 5);

			editName.setText(bundle.getString("name"));
			editPwm.setText(bundle.getString("mpw"));
			editPwu.setText(bundle.getString("upw"));
			editPhone.setText(bundle.getString("phone"));
			editIP.setText(bundle.getString("ip"));
			editPort.setText(bundle.getString("port"));
			editEmail.setText(bundle.getString("email"));
			editAccount.setText(bundle.getString("account"));

			// A record saved with an empty IP or port keeps both fields locked, so it can only be
			// updated by phone and passwords.
			if (bundle.getString("ip").length() == 0
					|| bundle.getString("port").length() == 0) {
				editIP.setEnabled(false);
				editPort.setEnabled(false);
			}
			// The name and the agent choice are locked because updates and deletes find the row by
			// the original name from the bundle.
			editName.setEnabled(false);
			spinner.setEnabled(false);
			// The record with this exact name can't be deleted, and its IP and port are unlocked
			// even when the check above locked them.
			if (bundle.getString("name").equals("Fronti test")) {
				editName.setEnabled(false);
				buttonDelete.setEnabled(false);
				editIP.setEnabled(true);
				editPort.setEnabled(true);
				editIP.setEnabled(true);
			}
		} else {
			// In add mode there is nothing to delete yet, so the button is removed from the
			// layout.
			buttonDelete.setVisibility(View.GONE);
		}

		// backButton
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) buttonBack
				.getLayoutParams();
		// Back and save are square, 4/5 of the bar height: with a 160 px bar that is 128 px, and
		// the side margins are 1080/30 = 36 px.
		backParams.height = barParams.height * 4 / 5;
		backParams.width = barParams.height * 4 / 5;
		backParams.leftMargin = vWidth / 30;
		// saveButton
		RelativeLayout.LayoutParams saveParams = (RelativeLayout.LayoutParams) buttonSave
				.getLayoutParams();
		saveParams.height = barParams.height * 4 / 5;
		saveParams.width = barParams.height * 4 / 5;
		saveParams.rightMargin = vWidth / 30;

		// TEXTVIEW
		LinearLayout.LayoutParams tNameParams = (LinearLayout.LayoutParams) textName
				.getLayoutParams();
		tNameParams.topMargin = vWidth / 40;
		// Labels use 1/20 of the width, 54 px on a 1080 px wide display.
		textName.setTextSize(0, vWidth / 20);
		textPwm.setTextSize(0, vWidth / 20);
		textPwu.setTextSize(0, vWidth / 20);
		textPwm.setTextSize(0, vWidth / 20);
		textPhone.setTextSize(0, vWidth / 20);
		textIP.setTextSize(0, vWidth / 20);
		textPort.setTextSize(0, vWidth / 20);
		textEmail.setTextSize(0, vWidth / 20);
		textKey.setTextSize(0, vWidth / 20);
		textAgent.setTextSize(0, vWidth / 20);
		// EDITTEXT
		LinearLayout.LayoutParams eNameParams = (LinearLayout.LayoutParams) editName
				.getLayoutParams();
		eNameParams.height = vHeight / 12;
		// Input rows are vHeight/12 tall with text at 40% of that: 160 px rows give 64 px text.
		editName.setTextSize(0, eNameParams.height * 4 / 10);
		// spinner
		TableRow.LayoutParams spinnerParams = (TableRow.LayoutParams) spinner
				.getLayoutParams();
		spinnerParams.width = vWidth / 2;
		spinnerParams.height = vHeight / 12;

		// EDITTEXT
		TableRow.LayoutParams ePwmParams = (TableRow.LayoutParams) editPwm
				.getLayoutParams();
		ePwmParams.height = vHeight / 12;
		editPwm.setTextSize(0, ePwmParams.height * 4 / 10);
		TableRow.LayoutParams ePwuParams = (TableRow.LayoutParams) editPwu
				.getLayoutParams();
		ePwuParams.height = vHeight / 12;
		editPwu.setTextSize(0, ePwuParams.height * 4 / 10);
		TableRow.LayoutParams ePhoneParams = (TableRow.LayoutParams) editPhone
				.getLayoutParams();
		ePhoneParams.height = vHeight / 12;
		editPhone.setTextSize(0, ePhoneParams.height * 4 / 10);
		TableRow.LayoutParams eIPParams = (TableRow.LayoutParams) editIP
				.getLayoutParams();
		eIPParams.height = vHeight / 12;
		editIP.setTextSize(0, eIPParams.height * 4 / 10);
		TableRow.LayoutParams ePortParams = (TableRow.LayoutParams) editPort
				.getLayoutParams();
		ePortParams.height = vHeight / 12;
		editPort.setTextSize(0, ePortParams.height * 4 / 10);

		TableRow.LayoutParams keyParams = (TableRow.LayoutParams) editKey
				.getLayoutParams();
		keyParams.height = vHeight / 12;
		editKey.setTextSize(0, keyParams.height * 4 / 10);

		// Back leaves without saving; delete and save only open a confirmation dialog and act on
		// its YES button.
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		buttonDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog(1).show();
			}
		});

		buttonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog(2).show();
			}
		});
		// Must exist before updateAccount, createAccount or downloadAgent run, since they call it
		// without a null check.
		mDownloadManager = new DownloadManager();
		if (!haveInternet()) {
			noNetDialog().show();
		} else {
			agentList = new ArrayList<HashMap<String, String>>();
		}
		// 進度條, also when the network comes back before the save
		loadingProgress = new ProgressDialog(sitedataActivity.this);
		loadingProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingProgress.setMessage("Please wait...");
		loadingProgress.setIndeterminate(false);
		loadingProgress.setCancelable(true);

	}

	/**
	 * Assigned in onCreate; read only by methods that run after it.
	 */
	private DownloadManager mDownloadManager;

	/**
	 * Informational dialog; its OK button only closes it, and the caller's action is not retried.
	 */
	private AlertDialog noNetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Network is not conntct");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}

	/**
	 * Index 1 builds the delete confirmation and 2 the save confirmation; any other index yields
	 * an untitled dialog with only the NO button.
	 */
	private AlertDialog alertDialog(int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (index) {
		case 1:
			builder.setTitle(R.string.deleteCheck);

			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Removes every ADDRESS row whose NAME equals the original name from the
					// bundle, then closes the database and the screen.
					SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
							"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
					String sql = "DELETE FROM ADDRESS WHERE NAME=?";
					database.execSQL(sql, new Object[] { bundle.getString("name") });
					database.close();
					finish();
				}
			});
			break;
		case 2:
			builder.setTitle("Are you sure to save?");

			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String sql = null;
					Log.i("root",
							"root" + sitedataActivity.this.getFilesDir()
									.getPath());
					File fileTest = new File("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db");
					Log.i("root", fileTest.exists() + "");
					// This record is written at once with EMAIL forced to an empty string.
					// finish() does not leave this method, so the checks below still run for it.
					if (editName.getText().toString().equals("Fronti test")) {

						database = SQLiteDatabase.openOrCreateDatabase(
								"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
						sql = "UPDATE ADDRESS SET NAME=?,MASTERPASSWORD=?,USERPASSWORD=?,PHONE=?,IP=?,PORT=?,EMAIL='',ACCOUNT=? WHERE NAME=?";
						database.execSQL(sql, new Object[] {
								editName.getText().toString(),
								editPwm.getText().toString(),
								editPwu.getText().toString(),
								editPhone.getText().toString(),
								editIP.getText().toString(),
								editPort.getText().toString(),
								editAccount.getText().toString(),
								bundle.getString("name") });
						database.close();
						finish();
					}

					// Checks run in order and the first failure shows its message. Error 1 needs a
					// name, at least one password, and either a phone number or both IP and port;
					// for example, a name and master password with empty phone and empty port
					// fails.
					if (!haveInternet()) {
						noNetDialog().show();
					} else if (editName.getText().toString().length() == 0
							|| ((editPwm.getText().toString().length() == 0) && editPwu
									.getText().toString().length() == 0)
							|| (editPhone.getText().toString().length() == 0 && (editIP
									.getText().toString().length() == 0 || editPort
									.getText().toString().length() == 0))) {
						errorDialog(1).show();
					} else if (editName.getText().toString().length() > 8) {
						// The limit counts characters: a 9-character name fails, 8 passes.
						errorDialog(5).show();
					} else if (editPort.getText().toString().length() != 0
							&& (!editPort.getText().toString().matches("\\d{1,5}")
									|| Integer.valueOf(editPort.getText().toString()) < 1024 || Integer
									.valueOf(editPort.getText().toString()) > 65535)) {
						errorDialog(3).show();
					} else if ((editName.getText().toString()
							.equals("Fronti test"))
							&& (editMode == false)) {
						errorDialog(4).show();
					} else {
						// Opened here and left open on the ping path, where the receiver and
						// getResult insert later through the same handle.
						database = SQLiteDatabase.openOrCreateDatabase(
								"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
						if (!editMode) {
							code.console = true;
							// Without a full IP and port the site is stored directly with no
							// network check: 7 bound values plus literals fill the 13 columns,
							// with the email in the eighth.
							if (editIP.getText().toString().length() == 0
									|| editPort.getText().toString().length() == 0) {
								String INSERTsql = "INSERT INTO ADDRESS VALUES(?,?,?,?,?,?,'',?,'','','0','','')";
								database.execSQL(INSERTsql, new Object[] {
										editName.getText().toString(),
										editPwm.getText().toString(),
										editPwu.getText().toString(),
										editPhone.getText().toString(),
										editIP.getText().toString(),
										editPort.getText().toString(),
										editEmail.getText().toString() });
								database.close();
								finish();

							} else {
								// 找電話號碼
								if (tmgr == null) {
									tmgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
								}

								phone = tmgr.getLine1Number();
								if (phone == null || phone.length() == 0) {
									Cursor c = database.query("PHONE",
											new String[] { "PHONE" }, null,
											null, null, null, null);
									// 準備資料
									try {
										c.moveToFirst();
										phone = c.getString(0);
										// The progress dialog and the count reset happen only on
										// this fallback path.
										loadingProgress.show();
										count = 0;
									} catch (Exception e) {
										phoneDialog().show();
										e.printStackTrace();
										// the dialog's OK goes on to the console
										c.close();
										return;
									}
									c.close();
								}
								if (!editMode) {
									// The host lookup blocks, so it runs on a new thread;
									// openServer and the receiver take over from there.
									new Thread(ping).start();
								}

								else {
									sql = "UPDATE ADDRESS SET MASTERPASSWORD=?,USERPASSWORD=?,PHONE=?,IP=?,PORT=?,EMAIL=? WHERE NAME=?";
									database.execSQL(sql, new Object[] {
											editPwm.getText().toString(),
											editPwu.getText().toString(),
											editPhone.getText().toString(),
											editIP.getText().toString(),
											editPort.getText().toString(),
											editEmail.getText().toString(),
											bundle.getString("name") });
									finish();
								}
							}
						} else {
							// Edit mode updates by the original name. The reserved record keeps
							// EMAIL empty; every other record also stores the email field.
							if (editName.getText().toString()
									.equals("Fronti test")) {
								sql = "UPDATE ADDRESS SET NAME=?,MASTERPASSWORD=?,USERPASSWORD=?,PHONE=?,IP=?,PORT=?,EMAIL='',ACCOUNT=? WHERE NAME=?";
								database.execSQL(sql, new Object[] {
										editName.getText().toString(),
										editPwm.getText().toString(),
										editPwu.getText().toString(),
										editPhone.getText().toString(),
										editIP.getText().toString(),
										editPort.getText().toString(),
										editAccount.getText().toString(),
										bundle.getString("name") });
								database.close();
								finish();
							} else {
								sql = "UPDATE ADDRESS SET NAME=?,MASTERPASSWORD=?,USERPASSWORD=?,PHONE=?,IP=?,PORT=?,EMAIL=?,ACCOUNT=? WHERE NAME=?";
								database.execSQL(sql, new Object[] {
										editName.getText().toString(),
										editPwm.getText().toString(),
										editPwu.getText().toString(),
										editPhone.getText().toString(),
										editIP.getText().toString(),
										editPort.getText().toString(),
										editEmail.getText().toString(),
										editAccount.getText().toString(),
										bundle.getString("name") });
								database.close();
								finish();
							}
						}
					}
				}

			});
			break;

		}
		// NO only closes the dialog; nothing is written.
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		return builder.create();
	}

	/**
	 * Index picks the title: 1 missing data, 2 bad host, 3 port range, 4 reserved name, 5 name too
	 * long. CONFIRM only closes it.
	 */
	private AlertDialog errorDialog(int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (index) {
		case 1:
			builder.setTitle("Data lost");
			break;
		case 2:
			builder.setTitle("IP error");
			break;
		case 3:
			builder.setTitle("port error(please select 1024-65535)");
			break;
		case 4:
			builder.setTitle("This name is not use.");
			break;
		case 5:
			builder.setTitle("This name has more than 8 words.");
			break;
		}
		builder.setNegativeButton("CONFIRM", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}

	private boolean ipcheck(String text) {
		// 定义正则表达式
		String regex = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
		// 判断ip地址是否与正则表达式匹配
		if (text.matches(regex)) {
			// 返回判断信息
			return true;
		} else {
			// 返回判断信息
			return false;
		}
	}

	/**
	 * True only when an active network exists and reports itself both connected and available.
	 */
	private boolean haveInternet() {
		boolean result = false;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) {
			result = false;
		} else {
			if (!info.isAvailable()) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	/** The host lookup goes over the network, so it runs off the UI thread. */
	private Runnable ping = new Runnable() {
		@Override
		public void run() {
			// The field text is read on the worker thread at the moment the lookup starts.
			pingHost(editIP.getText().toString(), sitedataActivity.this);
		}
	};

	/**
	 * Resolves the host, then starts the console handshake. A literal IP resolves without a DNS
	 * query, so only names can fail here. A failed lookup closes the spinner and shows error 2 on
	 * the UI thread; any other IOException is only printed and leaves the spinner open.
	 */
	public void pingHost(String host, Context context) {

		try {
			// 獲取ip對象，如果無法解析ip域名，丟出異常
			InetAddress.getByName(host);

			// the port test is currently never run, status stays false
			boolean status = false;
			if (status)
				status = portTest(host, Integer.valueOf(editPort.getText()
						.toString()));

			Log.i("ping", status + " " + host);
			openServer();

		} catch (UnknownHostException e) {
			// This clause has to stay ahead of the IOException one, its superclass, or the later
			// clause would be unreachable and the code would not compile.
			System.out.println(e.getMessage());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingProgress.cancel();
					errorDialog(2).show();
				}
			});
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}

	}

	/**
	 * The Socket constructor blocks until the TCP connection succeeds or fails; setSoTimeout only
	 * bounds later reads, not this connect. It returns true only when the connection opened.
	 */
	public boolean portTest(String host, int port) {
		boolean telState = false;
		try {
			Socket s = new Socket(host, port);
			s.setSoTimeout(2000);
			s.close();
			telState = true;

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return telState;
	}

	/**
	 * Starts consoleService and registers handshakeReceiver for both the error and ok actions, so
	 * either broadcast reaches onReceive.
	 */
	private void openServer() {

		Intent intent = new Intent(this, consoleService.class);
		startService(intent);

		registerReceiver(handshakeReceiver,
				new IntentFilter("com.tw.jalvafen.socketService.error"));
		registerReceiver(handshakeReceiver,
				new IntentFilter("com.tw.jalvafen.socketService.ok"));

	}

	/**
	 * Each broadcast stops consoleService and unregisters the receiver; the catch absorbs the
	 * IllegalArgumentException thrown when it is no longer registered. On error the screen stays
	 * open for another try.
	 */
	private BroadcastReceiver handshakeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Intent intents = new Intent(sitedataActivity.this,
					consoleService.class);
			stopService(intents);
			try {
				unregisterReceiver(handshakeReceiver);
			} catch (Exception e) {
			}
			if (intent.getAction().equals("com.tw.jalvafen.socketService.error")) {
				Toast.makeText(
						sitedataActivity.this,
						"Socket connection failed,please check your data or wait a moment",
						Toast.LENGTH_LONG).show();

				loadingProgress.cancel();

			} else {
				Toast.makeText(sitedataActivity.this, "Contract data ok",
						Toast.LENGTH_LONG).show();
				// Only the first ok inserts: 11 bound values plus the literals 'USER' and '0' fill
				// 13 columns, with date.getTime() stored as millisecond text. Later ok broadcasts
				// only show the toast.
				if (count == 0) {
					Date date = new Date();
					String INSERTsql = "INSERT INTO ADDRESS VALUES(?,?,?,?,?,?,?,?,'USER',?,'0',?,?)";
					database.execSQL(INSERTsql, new Object[] {
							editName.getText().toString(),
							editPwm.getText().toString(),
							editPwu.getText().toString(),
							editPhone.getText().toString(),
							editIP.getText().toString(),
							editPort.getText().toString(),
							String.valueOf(consoleVer),
							editEmail.getText().toString(),
							String.valueOf(consoleId),
							String.valueOf(appID),
							String.valueOf(date.getTime()) });
					loadingProgress.cancel();
					finish();
				}
				count++;

			}

		}
	};

	@Override
	public void onDestroy() {
		// Stops consoleService on teardown, whichever path started it.
		Intent intent = new Intent(this, consoleService.class);
		stopService(intent);
		super.onDestroy();
	}

	/**
	 * Asks for the phone number when neither the SIM nor the PHONE table gave one. An empty entry
	 * only shows a toast and the dialog still closes. In add mode the number is saved to PHONE
	 * through the database opened by the save path and the host check starts; in edit mode the
	 * account update is sent.
	 */
	private AlertDialog phoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Phone not found,please insert your phone number");

		LayoutInflater inflater = this.getLayoutInflater();
		final View v = inflater.inflate(R.layout.edittext, null);
		final EditText editText = v
				.findViewById(R.id.editTextSample);
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		builder.setView(v);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (editText.getText().toString().length() == 0) {
					Toast.makeText(sitedataActivity.this, "Phone is not null",
							Toast.LENGTH_LONG).show();
				} else {
					if (!editMode) {
						phone = editText.getText().toString();
						String INSERTsqlPhone = "INSERT INTO PHONE VALUES(?)";
						database.execSQL(INSERTsqlPhone,
								new Object[] { editText.getText().toString() });
						new Thread(ping).start();
					} else
						updateAccount(url, "update.php");
				}
			}
		});

		return builder.create();
	}

	/*
	 * 更新帳號
	 */
	private void updateAccount(String url, String fileName) {

		File rootDir = getFilesDir();
		// getPath() has no trailing separator, so the name is appended directly: "/data/.../files"
		// plus "update.php" gives "/data/.../filesupdate.php".
		String filePath = rootDir.getPath() + fileName;

		// Requires agentList to hold an entry at the spinner's selected position; get() throws
		// when the list is null or the position is -1.
		Log.i("test", agentList
				.get(spinner.getSelectedItemPosition()).get("ID"));
		/* 組成請求資料 */
		String[] keys = new String[] { "type", "account", "phone", "consoleid",
				"email", "username", "consolephone", "ip_1", "port_1" };
		// Values pair with keys by index, so both arrays must keep the same length and order.
		String[] values = new String[] { "update1",
				bundle.getString("account"), phone,
				bundle.getString("consoleId"),
				editEmail.getText().toString(), bundle.getString("name"),
				editPhone.getText().toString(),
				editIP.getText().toString(),
				editPort.getText().toString() };

		// Progress and the finished file go to cHandler, which parses the reply in getResult.
		mDownloadManager.downloadURL(cHandler, url, keys, values, filePath,
				true);

		Log.d("TAG", "---updateAccount()");

	}

	/*
	 * 創建帳號
	 */
	private void createAccount(String url, String fileName) {

		File rootDir = getFilesDir();
		String filePath = rootDir.getPath() + fileName;

		Log.i("test", agentList
				.get(spinner.getSelectedItemPosition()).get("ID"));
		/* 組成請求資料 */
		String[] keys = new String[] { "type", "agentid", "phone", "consoleid",
				"consolever", "email", "username", "consolephone", "ip_1",
				"port_1" };
		// Same request layout as updateAccount with "create", the selected agent's ID and the
		// console version added.
		String[] values = new String[] { "create",
				agentList.get(spinner
						.getSelectedItemPosition()).get("ID"), phone,
				consoleId, consoleVer, editEmail.getText().toString(),
				editName.getText().toString(),
				editPhone.getText().toString(),
				editIP.getText().toString(),
				editPort.getText().toString() };

		mDownloadManager.downloadURL(cHandler, url, keys, values, filePath,
				true);

		Log.d("TAG", "---createAccount()");

	}

	/**
	 * Created during field initialisation on the main thread, so its messages run on the UI thread
	 * and may touch views and dialogs.
	 */
	private Handler cHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloadManager.DOWNLOAD_START:
				Log.d("TAG", "DOWNLOAD_START");
				loadingCounter++;
				break;

			case DownloadManager.DOWNLOAD_BUFFER_UPDATE:
				Log.d("TAG", "DOWNLOAD_BUFFER_UPDATE, " + msg.obj);

				break;

			case DownloadManager.DOWNLOAD_COMPLETE:
				Log.d("TAG", "DOWNLOAD_COMPLETE");
				agentFilePath = (String) msg.obj;
				// Paths containing ".jpg" are skipped and do not decrement the counter, so the
				// spinner stays open until another completion brings it to zero.
				if (agentFilePath != null
						&& agentFilePath.indexOf(".jpg") == -1) {
					getResult();
					loadingCounter--;
					if (loadingCounter == 0) {
						loadingProgress.cancel();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Same counting as cHandler, but a finished download is read as the agent list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloadManager.DOWNLOAD_START:
				Log.d("TAG", "DOWNLOAD_START");
				loadingCounter++;
				break;

			case DownloadManager.DOWNLOAD_BUFFER_UPDATE:
				Log.d("TAG", "DOWNLOAD_BUFFER_UPDATE, " + msg.obj);

				break;

			case DownloadManager.DOWNLOAD_COMPLETE:
				Log.d("TAG", "DOWNLOAD_COMPLETE");
				agentFilePath = (String) msg.obj;
				if (agentFilePath != null
						&& agentFilePath.indexOf(".jpg") == -1) {
					readAgentList();
					loadingCounter--;
					if (loadingCounter == 0) {
						loadingProgress.cancel();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/*
	 * 下載代理商清單
	 */
	private void downloadAgent(String url, String fileName) {

		File rootDir = getFilesDir();
		String filePath = rootDir.getPath() + fileName;
		/* 組成請求資料 */
		String[] keys = new String[] { "type" };
		String[] values = new String[] { "agent" };

		mDownloadManager
				.downloadURL(mHandler, url, keys, values, filePath, true);

		Log.d("TAG", "---downloadAgent()");

	}

	/*
	 * 代理商清單
	 */

	private void readAgentList() {
		Log.d("TAG", "+++readAgentList()+++");
		agentList.clear();
		try {
			/* 讀取檔案 */

			JSONObject jsonObj = getJSONObject.readJsonFromFile(agentFilePath);
			Log.d("TAG", "agentFilePath=" + agentFilePath);

			/* 解析檔案中的JSON資料 */
			JSONArray cnts = jsonObj.getJSONArray("rows");
			Log.d("TAG", "contents=" + cnts);
			String[] items = new String[cnts.length()];
			for (int i = 0; i < cnts.length(); i++) {
				JSONObject ea = cnts.getJSONObject(i);

				String agent = ea.getString("COMPANY_NAME");
				String id = ea.getString("ID");
				items[i] = agent;
				Log.i("agent", agent);
				Log.i("ID", id);
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("agent", agent);
				item.put("ID", id);
				agentList.add(item);

				ArrayAdapter<String> adapterList = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item, items);
				adapterList
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapterList);
				if (editMode) {
					for (int j = 0; j < agentList.size(); j++) {
						if (bundle.getInt("agent") == Integer
								.valueOf(agentList.get(j).get("ID"))) {

							spinner.setSelection(j);

						}
					}
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("TAG", "---readAgentList()---");
	}

	/**
	 * Reads the account reply: status 0 shows err_msg; 1 in add mode and 2 take ACCOUNT and APP_ID
	 * from "rows". Any non-zero status then saves: add mode inserts the full 13-value row, sends
	 * the console a $SET command and closes the handshake; edit mode updates by the original name.
	 * For example, status "2" shows rows.msg and then inserts using its ACCOUNT.
	 */
	private void getResult() {
		Log.d("TAG", "+++getResult()+++");
		try {
			/* 讀取檔案 */

			JSONObject jsonObj = getJSONObject.readJsonFromFile(agentFilePath);
			Log.d("TAG", "agentFilePath=" + agentFilePath);
			Log.d("TAG", "contents=" + jsonObj);
			/* 解析檔案中的JSON資料 */
			JSONObject c;
			String account = null;
			// This local hides the static appID, so the row and the $SET command use the server's
			// APP_ID. When it stays null, String.valueOf stores the text "null".
			String appID = null;
			switch (Integer.valueOf(jsonObj.getString("status"))) {
			case 0:
				Toast.makeText(sitedataActivity.this,
						jsonObj.getString("err_msg"), Toast.LENGTH_LONG).show();
				break;
			case 1:
				if (!editMode) {
					c = jsonObj.getJSONObject("rows");
					account = c.getString("ACCOUNT");
					Log.i("account", account);
					appID = c.getString("APP_ID");
					Toast.makeText(
							sitedataActivity.this,
							"Date expired:"
									+ c.getString("DATE_EXPIRED"),
									Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				c = jsonObj.getJSONObject("rows");
				account = c.getString("ACCOUNT");
				Log.i("account", account);
				appID = c.getString("APP_ID");
				Toast.makeText(sitedataActivity.this, c.getString("msg"),
						Toast.LENGTH_LONG).show();
				break;
			}

			if (Integer.valueOf(jsonObj.getString("status")) != 0) {
				if (!editMode) {
					Date date = new Date();
					String INSERTsql = "INSERT INTO ADDRESS VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
					Log.i("sql", INSERTsql);
					database.execSQL(INSERTsql, new Object[] {
							editName.getText().toString(),
							editPwm.getText().toString(),
							editPwu.getText().toString(),
							editPhone.getText().toString(),
							editIP.getText().toString(),
							editPort.getText().toString(),
							String.valueOf(consoleVer),
							editEmail.getText().toString(),
							String.valueOf(account),
							String.valueOf(consoleId),
							String.valueOf(agentList.get(spinner.getSelectedItemPosition()).get("ID")),
							String.valueOf(appID),
							String.valueOf(date.getTime()) });

					// The command joins "$SET,", the master password passed through code.getASCII,
					// a fixed literal and the returned APP_ID passed through code.convert.
					consoleService
							.sendMessage("$SET,"
									+ code.getASCII(editPwm.getText()
											.toString())
									+ "00360033" + code.convert(appID));

					Intent intent = new Intent(this, consoleService.class);
					stopService(intent);
					try {
						unregisterReceiver(handshakeReceiver);
					} catch (Exception e) {
					}
					finish();
				} else {
					String sql = "UPDATE ADDRESS SET MASTERPASSWORD=?,USERPASSWORD=?,PHONE=?,IP=?,PORT=?,EMAIL=? WHERE NAME=?";
					database.execSQL(sql, new Object[] {
							editPwm.getText().toString(),
							editPwu.getText().toString(),
							editPhone.getText().toString(),
							editIP.getText().toString(),
							editPort.getText().toString(),
							editEmail.getText().toString(),
							bundle.getString("name") });
					Intent intent = new Intent(this, consoleService.class);
					stopService(intent);
					try {
						unregisterReceiver(handshakeReceiver);
					} catch (Exception e) {
					}
					finish();
				}

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("TAG", "---getResult()---");
	}

	/**
	 * rnd and AB supply randomString: each character is drawn independently from the 36 entries of
	 * AB.
	 */
	Random rnd = new Random();
	final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Builds len characters, so len 0 gives "" and a negative len throws
	 * NegativeArraySizeException from the StringBuilder constructor.
	 */
	String randomString(int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++)
			sb.append(AB.charAt(rnd.nextInt(AB.length())));
		return sb.toString();
	}
}
