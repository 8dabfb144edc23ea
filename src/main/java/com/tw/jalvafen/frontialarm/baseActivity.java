/*
 * Hosts the four-tab alarm control screen and starts the link to the alarm console, over the
 * network or by SMS depending on the launch extras. onCreate builds the tabs and sizes the bottom
 * buttons from the screen metrics, then copies the passwords from the extras. In network mode a
 * background thread runs pingHost, which starts socketService through openServer and registers
 * broadcastReceiver. In SMS mode operSMS registers an SMS receiver and texts the console. The
 * static fields (account, ip, port, phone, passwords, database, tabHost, buttons) are shared with
 * the tab activities and socketService, and the lifecycle methods signal socketService through its
 * static flag and thread.
 */
package com.tw.jalvafen.frontialarm;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class baseActivity extends TabActivity {

	private Bundle bundle;
	static String account = "";
	static String ip = "";
	static int port;
	static String phone = "";
	/**
	 * True selects the network path (pingHost and socketService) and false selects the SMS path
	 * (operSMS); onDestroy relies on the same value to decide which receiver to unregister.
	 */
	static Boolean mode = true;
	static String mpw = "";
	static String upw = "";
	/**
	 * Filled from mpw and upw by openServer and read by sendPW; those strings are expected to be
	 * four characters long.
	 */
	static char[] mpwArray = new char[4];
	static char[] upwArray = new char[4];
	static String appID;
	static boolean version = false;
	private SmsReceiver smsReceiver;
	/**
	 * Static handle that operSMS, openServer and the phone dialog reopen or close at different
	 * points, so whether it is open depends on which path ran last.
	 */
	static SQLiteDatabase database;
	TelephonyManager tmgr;
	String phoneNumber;
	private Cursor cursor;
	static TabHost tabHost;
	int vHeight;
	int vWidth;
	static ImageButton button2;
	static ImageButton button3;
	static ImageButton button4;
	static ImageButton button5;
	private String[] nameAlarm ={"AWAY","HOME","DISARM","ALARM OFF","S.L PANIC","PANIC","FIRE","MEDICAL"};
	private String[] nameSwitch ={"SWITCH-1 ON","SWITCH-1 OFF","SWITCH-2 ON","SWITCH-2 OFF",
			"SWITCH-3 ON","SWITCH-3 OFF","SWITCH-4 ON","SWITCH-4 OFF",
			"SWITCH-5 ON","SWITCH-5 OFF","SWITCH ON","SWITCH OFF"};

	//settingDB
	public void getSettingData(String account){
		// Loads the saved settings for the given account: every SETTING row whose NAME matches is
		// passed to code.getClientData in order. String.valueOf turns a null account into the text
		// "null".
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
		Cursor cursor = database.query("SETTING", new String[] {"DATA"}, "NAME=?", new String[] {String.valueOf(account)}, null, null, null);
		for(int i=0;i<cursor.getCount();i++){
			cursor.moveToPosition(i);
			code.getClientData(cursor.getString(0), baseActivity.this);
		}
		// When no row matches, the settings are reset through code.resetvalue, so the previous
		// account's values are not carried over.
		if(cursor.getCount() ==0){
			code.resetvalue();
		}
		cursor.close();
		database.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);

		//--- init valuable ---
		tabHost = this.getTabHost();
		// The launching intent must carry extras, because every key (mode, name, mpw, upw and the
		// mode-specific ones) is read from this bundle.
		bundle = this.getIntent().getExtras();
		mode = bundle.getBoolean("mode");
		account = bundle.getString("name");
		code.console = false;
		//--- get screen size & button position---
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size has to be read before the setbuttonParams calls below, because they
		// compute heights and margins from it.
		vWidth =dm.widthPixels;
		vHeight = dm.heightPixels;

		addNewTab(this, setupActivity.class, "Setup"); 
		addNewTab(this, alarmActivity.class, "Security");
		addNewTab(this, swichActivity.class, "Swich"); 
		addNewTab(this, minitorActivity.class, "Minitor");
		// Each tab is selected once so that its content activity is started; the final selection
		// leaves the Security tab showing.
		getTabHost().setCurrentTab(0);
		getTabHost().setCurrentTab(2);
		getTabHost().setCurrentTab(3);
		getTabHost().setCurrentTab(1);
		getTabHost().requestFocus();

		database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
		cursor = database.query("BUTTON",new String[] {"BUTTON","NAME","TYPE"}, "TYPE=1", null, null, null, null);
		cursor.close();
		database.close();

		button2 = findViewById(R.id.button2);
		button3 = findViewById(R.id.button3);
		button4 = findViewById(R.id.button4);
		button5 = findViewById(R.id.button5);

		setbuttonParams(button2,R.drawable.setting);
		setbuttonParams(button3,R.drawable.alarm_2014);
		setbuttonParams(button4,R.drawable.swich_2014);
		setbuttonParams(button5,R.drawable.eventlist_2014);


		//--- Transport the setting value to class ---
		mpw = bundle.getString("mpw");
		upw = bundle.getString("upw");
		// Network mode reads ip, port and appid and probes the host off the UI thread; SMS mode
		// reads phone and version inside operSMS.
		if(mode){
			ip = bundle.getString("ip");
			port = bundle.getInt("port");
			appID = bundle.getString("appid");
			new Thread(new Runnable() {//the host tests go over the network, off the UI thread
				@Override
				public void run() {
					pingHost(ip, baseActivity.this);
				}
			}).start();
		}else{
			operSMS();
		}
		// The keep-screen-on flag is cleared in onStop and added again in onRestart.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//--- get setting data in SQlite ---
		getSettingData(account);

	}

	/**
	 * Starts the SMS path. It listens for incoming SMS, finds this device's number from the SIM or
	 * from the PHONE table, and texts it to the console. If neither source gives a number, it asks
	 * for one in phoneDialog instead.
	 */
	private void operSMS(){
		phone = bundle.getString("phone");
		version = bundle.getBoolean("version");
		smsReceiver = new SmsReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// This receiver stays registered until onDestroy unregisters it in SMS mode.
		registerReceiver(smsReceiver, intentFilter);
		database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
		//Get Phone Number
		if(tmgr == null)
			tmgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		if(tmgr == null)
			Log.i("","null");
		// getLine1Number can return null or an empty string when the SIM does not expose the
		// number, which is what the next branch checks for.
		phoneNumber = tmgr.getLine1Number();

		if(phoneNumber == null || phoneNumber.length() ==0 ){//can't get phone number
			Log.i("phoneNumber","null");
			//get phone number in sqlite
			Cursor cursor = database.query("PHONE",new String[] {"PHONE"},null, null, null, null, null);
			// If the PHONE table is empty, moveToFirst fails and getString throws, which leads to
			// the dialog in the catch block.
			try{
				cursor.moveToFirst();
				phoneNumber = cursor.getString(0);
				
				// When version is false, an extra message with "99" after the password is sent
				// before the "91" message. For example, with mpw "1234" the second message starts
				// "123491" and is followed by the number.
				if(!version){
					sendSMS(mpw+"99"+phoneNumber, baseActivity.this);
				}else{
					database.close();
				}
				sendSMS(mpw+"91"+phoneNumber, baseActivity.this);
			}catch(Exception e){
				//no stored phone number, ask the user for it
				phoneDialog().show();
			}
			cursor.close();
			
		}else{//get phonenumber
			if(!version){
				database.close();
				database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
				 sendSMS(mpw+"99"+phoneNumber, baseActivity.this);
			 }
			 sendSMS(mpw+"91"+phoneNumber, baseActivity.this);

		}
		// This reads the static setupActivity.setButton39, so the Setup tab activity must already
		// have set it.
		setupActivity.setButton39.setEnabled(false);
	}

	/**
	 * Puts "003" in front of each of the four characters. For example, {'1','2','3','4'} gives
	 * "0031003200330034". The array must hold at least four characters or indexing throws.
	 */
	static String sendPW(char[] pwarray){
		return "003"+pwarray[0]+"003"+pwarray[1]+"003"+pwarray[2]+"003"+pwarray[3];
	}

	/**
	 * Prepares the password arrays that sendPW reads, then starts socketService, which owns the
	 * network connection until closeSocket stops it.
	 */
	private void openServer(){
		mpwArray = mpw.toCharArray();
		upwArray = upw.toCharArray();
		//--- Start Socket Service ---
		Intent intent = new Intent(this, socketService.class);
		startService(intent);
		database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
	}

	/**
	 * Sets each bottom button to one ninth of the screen height, a margin of one twentieth of the
	 * width on the outer edges and one fiftieth on the inner ones. For example, on a 1080x1920
	 * screen the height is 213 px and the margins are 54 px and 21 px.
	 */
	public void setbuttonParams(ImageButton button,int image){
		LinearLayout.LayoutParams buttonParams =(LinearLayout.LayoutParams)button.getLayoutParams();	 
		buttonParams.height = vHeight/9;

		if(button.getId() == R.id.button2){
			buttonParams.leftMargin = vWidth/20;
		}
		else if(button.getId() == R.id.button5){
			buttonParams.rightMargin = vWidth/20;
		}
		else if(button.getId() == R.id.button3){
			buttonParams.leftMargin = vWidth/50;
		}
		else if(button.getId() == R.id.button4){
			buttonParams.rightMargin = vWidth/50;
		}
	}


	/**
	 * Adds a tab whose tag and label are tabName and whose content is an activity of class cls.
	 * Every tab uses the same setting drawable as its icon.
	 */
	public void addNewTab(Context context, Class<?> cls, String tabName) {

		Resources res = getResources();
		Intent i = new Intent().setClass(this, cls);
		TabHost.TabSpec spec = getTabHost().newTabSpec(tabName)
				.setIndicator(tabName, res.getDrawable(R.drawable.setting))
				.setContent(i);
		getTabHost().addTab(spec);

	}

	//--- when press fn key to pop up dialog for press button ---

	public void list(View view){
		// Shows the exit confirmation. Its YES button calls finish, and onDestroy then stops the
		// socket service in network mode.
		alertDialog().show();
	}

	/**
	 * Each of the four tab buttons selects its tab index, resets socketService.cTime and flag, and
	 * interrupts socketService's thread if one exists. Exceptions from that service state are
	 * ignored.
	 */
	public void setup(View view){
		getTabHost().setCurrentTab(0);
		try{
			socketService.cTime = 0;
			socketService.flag = 1;
			if(socketService.thread!=null){
				socketService.thread.interrupt();
			}
		}catch(Exception e){
		}
	}
	public void alarm(View view){
		getTabHost().setCurrentTab(1);
		try{
			socketService.cTime = 0;
			socketService.flag = 1;
			if(socketService.thread!=null){
				socketService.thread.interrupt();
			}
		}catch(Exception e){
		}
	}
	public void Switch(View view){
		getTabHost().setCurrentTab(2);
		try{
			socketService.cTime = 0;
			socketService.flag = 1;
			if(socketService.thread!=null){
				socketService.thread.interrupt();
			}
		}catch(Exception e){

		}
	}
	/**
	 * Before the shared socketService reset, the event button also refreshes the monitor list
	 * adapter so the newly shown tab displays current data.
	 */
	public void event(View view){
		getTabHost().setCurrentTab(3);
		minitorActivity.monitorAdapter.notifyDataSetChanged();
		try{
			socketService.cTime = 0;
			socketService.flag = 1;
			if(socketService.thread!=null){
				socketService.thread.interrupt();
			}
		}catch(Exception e){
		}
	}

	/**
	 * Builds the confirmation dialog for list; the NO button only dismisses it.
	 */
	private AlertDialog alertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Are you sure to exit? Connection will close");

		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		return builder.create();
	}

	//--- Life cycle ---
	@Override
	public void onRestart() {
		super.onRestart();
		Log.i("restart","restart");
		// Coming back to the foreground sets flag to 1, which undoes the 10 that onStop wrote, and
		// wakes socketService's thread.
		socketService.flag = 1;
		if(socketService.thread!=null){
			socketService.thread.interrupt();
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Broadcasts the socketService action when in network mode or when there is no connected
		// socket. The broadcastReceiver registered in pingHost listens for this same action and
		// calls finish.
		if(mode || socketService.socket == null || !socketService.socket.isConnected() ){
			Log.i("send","reopen");
			Intent intent = new Intent();
			intent.setAction("com.tw.jalvafen.socketService");
			sendBroadcast(intent); //送出廣播
		}
	}
	@Override
	protected void onStop(){
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Going to the background writes flag 10 and interrupts socketService's thread; onRestart
		// later sets the flag back to 1.
		socketService.flag = 10;
		if(socketService.thread!=null){
			socketService.thread.interrupt();
		}
		super.onStop();
	}
	@Override
	public void onDestroy() {

		// Only the receiver of the active mode was registered, and even that may not have happened
		// (for example, pingHost failing before registerReceiver). unregisterReceiver throws in
		// that case, so the exception is swallowed.
		if(mode){
			try{
				unregisterReceiver(broadcastReceiver);
			}catch(Exception e){

			}
			closeSocket();
		}else{
			try{
				unregisterReceiver(smsReceiver);
			}catch(Exception e){
				
			}
		}
		super.onDestroy();
		
	}
	//--- Close Socket Service ---
	private void closeSocket(){
		Intent intent = new Intent(this, socketService.class);
		stopService(intent);
	}

	//send SMS
	public static void sendSMS(String msg,Context context)
	{
		//---sends an SMS message to another device---
		SmsManager smsManager = SmsManager.getDefault();
		Toast.makeText(context, "Send SMS", Toast.LENGTH_LONG).show();
		// The send and delivery PendingIntents broadcast these two actions with request code 0, so
		// any receiver for them learns the outcome of each message.
		Intent itSend = new Intent("SMS_SEND_ACTION");
		Intent itDeliver = new Intent("SMS_DELIVERED_ACTION");

		PendingIntent mSendPI = PendingIntent.getBroadcast(context, 0, itSend,
				0);
		PendingIntent mDeliverPI = PendingIntent.getBroadcast(context, 0,
				itDeliver, 0);
		// The recipient is always the static phone field, taken from the extras in operSMS,
		// whatever number appears in the message text.
		smsManager.sendTextMessage(phone, null, msg, mSendPI, mDeliverPI );
	}

	/**
	 * Asks for this device's number when it cannot be found. On YES it saves the entry in PHONE so
	 * later launches find it there, then sends the same messages as operSMS.
	 */
	private AlertDialog phoneDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Phone not found,please insert your phone number");

		View view = getLayoutInflater().inflate(R.layout.edittext,null);
		final EditText editText = view.findViewById(R.id.editTextSample);
		editText.setInputType(InputType.TYPE_CLASS_PHONE );
		builder.setView(view);

		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//user press yes
				if(editText.getText().toString().length() == 0)
					phoneNumber = "";
				else
					phoneNumber = editText.getText().toString();
				//Save the data into SQLite
				String sql = "INSERT INTO PHONE VALUES(?)";
				// The raw text is stored even when it is empty.
				database.execSQL(sql, new Object[] {editText.getText().toString()});
				if(!version){
					 sendSMS(mpw+"99"+phoneNumber, baseActivity.this);
				 }else{
					 database.close();
				 }
				sendSMS(mpw+"91"+phoneNumber, baseActivity.this);
			}
		});
		return builder.create();
	}

	/**
	 * Runs on a background thread. It resolves the host, waits up to 2000 ms for a reachability
	 * check and then tests the TCP port. After that it starts the socket service and registers
	 * broadcastReceiver. Only resolution or I/O exceptions stop it before openServer, and those
	 * report a failure through connectionFailed.
	 */
	public void pingHost(String host,Context context) {
		try {
			// An empty host resolves to the loopback address, so getByName does not throw for it;
			// the empty case is handled just below.
			InetAddress inet = InetAddress.getByName(host);
			boolean reachable = inet.isReachable(2000);
			// With an empty host, it stops with a toast when Wi-Fi is off, or when Wi-Fi is on and
			// a local IPv4 prefix is found.
			if(host.equals("")){
	    		 if(!wifiCheck()){//Check if wifi is not connect
	    			 Toast.makeText(context, "Connection Failed", Toast.LENGTH_LONG).show();
	    			 return;
	    		 }else{
	    			 if(!getIPAddress(true).equals("")){
	    				 Toast.makeText(context, "Connection Failed", Toast.LENGTH_LONG).show();
	    				 return;
	    			 }
	    		 }

	    	 }
			// A port test is made only when the ICMP/echo check succeeded. Either way the result
			// is only logged.
			if(reachable){//Device is reachable test other port is connectable
				reachable = portTest(host, port);
			}
			Log.i("ping", reachable + " "+ host);
			Log.i("ping", "");
			// The socket service is started whether or not the host or port answered.
			openServer();
			//Listen for the socket service's close broadcast
			IntentFilter filter = new IntentFilter("com.tw.jalvafen.socketService");
			registerReceiver(broadcastReceiver, filter);
			
		} catch (UnknownHostException e) {
			System.out.println(e.getMessage());
			// The toast is posted to the UI thread because this method runs on the worker thread
			// started in onCreate.
			runOnUiThread(connectionFailed);
		} catch (IOException e) {
			System.out.println(e.getMessage());
			runOnUiThread(connectionFailed);
		}
	}
	//TEST PORT
		public boolean portTest(String ip,int port){
			// Opens a TCP connection and closes it at once; the result is true only if the
			// connection succeeded. It blocks for as long as the connect attempt takes.
			Socket socket;
			boolean connect = false;
			try {
				socket = new Socket(ip,port);
				socket.close();
				connect = true;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return connect;
		}
	
	private Runnable connectionFailed = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(baseActivity.this, "Connection Failed", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Receives the socketService action registered in pingHost, including the one onRestart sends,
	 * and finishes the activity.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			 finish();
		}
	};
	//---PROGRESS DIALOG---
		static AlertDialog dataDialog(Context context){
			// Returns a dialog with an indeterminate spinner titled "Loading..."; callers have to
			// show and dismiss it themselves.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			ProgressBar pbar = new ProgressBar(context);
			builder.setTitle("Loading...");
			builder.setView(pbar);
			return builder.create();
		}
		/**
		 * Scans all network interfaces for the first non-loopback address of the requested family.
		 * It returns an empty string when there is no match or when any exception occurs.
		 */
		public static String getIPAddress(boolean useIPv4) {
	        try {
	            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	            for (NetworkInterface intf : interfaces) {
	                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
	                for (InetAddress addr : addrs) {
	                    if (!addr.isLoopbackAddress()) {
	                    	
	                        String sAddr = addr.getHostAddress().toUpperCase();
	                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr); 
	                        if (useIPv4) {
	                            if (isIPv4) {
	                            	
	                            	int i = sAddr.lastIndexOf('.');
	                            	sAddr = sAddr.substring(0, i);
	                                return sAddr;
	                            }
	                        } else {
	                            if (!isIPv4) {
	                                int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
	                                return delim<0 ? sAddr : sAddr.substring(0, delim);
	                            }
	                        }
	                    }
	                }
	            }
	        } catch (Exception ex) { } // eat exceptions
	        return "";
	    }
		public boolean wifiCheck(){
    		// Reports whether the Wi-Fi network is connected; pingHost uses it only for an empty
    		// host.
    		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return mWifi.isConnected();
		   }
}
