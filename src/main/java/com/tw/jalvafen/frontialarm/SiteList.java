/*
 * Shows the saved alarm sites from the ADDRESS table of a local SQLite database as a list, one row
 * per site, with buttons to edit the site, reach it by SMS or reach it over IP. Each button starts
 * another activity and passes the row's fields in a Bundle. The database and a cursor over ADDRESS
 * are opened in onStart and closed in onStop. The list adapter, click handlers and login code all
 * read that one shared cursor, and the adapter's handlers move it to their own row before reading.
 * A login path posts account fields through DownloadManager; mHandler counts downloads in flight,
 * parses the saved JSON reply in readLoginResult, and falls back to a cached login younger than
 * seven days when no file arrives.
 */
package com.tw.jalvafen.frontialarm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteList extends Activity {
	ProgressDialog loadingProgress;
	/**
	 * Downloads still in flight: raised on DOWNLOAD_START and lowered on each completed download
	 * that yields a file; the progress dialog is cancelled when it returns to 0.
	 */
	int loadingCounter=0;
	/**
	 * Screen size in pixels, read once in onCreate; every size in the bar and in list cells is a
	 * fraction of these.
	 */
	int vWidth,vHeight;
    SQLiteDatabase database;
    Cursor cursor;
	private DownloadManager mDownloadManager;
	
	private ImageButton setting,back;
	private ListView listView;
	private RelativeLayout bar;
	private TextView title;
	
	private String phoneNumber;
	/**
	 * Path of the downloaded reply file, set from the DOWNLOAD_COMPLETE message before
	 * readLoginResult reads it.
	 */
	private String agentFilePath = null;
	
	// JSON API url
	private String url = "http://cloud.example/alarm/backstage/api/query.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitelist);

        mDownloadManager = new DownloadManager();
		
		//Open Database.
		database=SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db",  null);
		
		//Initialization the ui item we use.
		bar=findViewById(R.id.bar);
		listView=findViewById(R.id.listView);
		title=findViewById(R.id.title);
		setting=findViewById(R.id.imageView1);
		back = findViewById(R.id.imageButton1);
		
		

		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    vWidth=dm.widthPixels;
	    vHeight=dm.heightPixels;
	    
	    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bar.getLayoutParams();
	    // The bar is a twelfth of screen height; e.g. 1920 px high gives 160 px, title text 96 px,
	    // the add icon 128 px square and the back button 160 by 128 px.
	    lp.height = vHeight/12;
	    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, lp.height*6/10);
	    
	    RelativeLayout.LayoutParams setLp = (RelativeLayout.LayoutParams) setting.getLayoutParams();
	    setLp.height = lp.height*8/10;
	    setLp.width = setLp.height;
	    RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) back.getLayoutParams();
	    backLp.height = lp.height;
	    backLp.width = setLp.height;
	    // e.g. a 1080 px wide screen gives a 54 px left margin.
	    backLp.leftMargin = vWidth/20;
	    
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SiteList.this.finish();
			}
		});
		// The add button.
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding is refused once ADDRESS holds more than 20 rows; otherwise the site form
				// opens with mode false.
				if(cursor.getCount()>20){
	        		Toast.makeText(SiteList.this, "List is full.", Toast.LENGTH_LONG).show();
				}else{
					Intent intent= new Intent(SiteList.this,sitedataActivity.class);
					
					Bundle bundle=new Bundle();
					bundle.putBoolean("mode",false);
					intent.putExtras(bundle);
					SiteList.this.startActivity(intent);
				}	
	        }
		});
		// Spinner dialog that mHandler cancels when downloads finish; the user may also dismiss
		// it.
		loadingProgress=new ProgressDialog(this);
		loadingProgress.setProgressStyle(ProgressDialog. STYLE_SPINNER);
		loadingProgress.setMessage("Please wait...");
		loadingProgress.setIndeterminate(false);
		loadingProgress.setCancelable(true);
	};
	 @Override
	protected void onStart() {
		 super.onStart();
		
		 // onStop closes the database, so it must be reopened when the activity comes back.
		 if(database==null||!database.isOpen())
			 database=SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db",  null);
		 
		// Column order here fixes the numeric indices used everywhere below: 0 NAME, 1
		// MASTERPASSWORD, 2 USERPASSWORD, 3 PHONE, 4 IP, 5 PORT, 6 VERSION, 7 EMAIL, 8 ACCOUNT, 9
		// CONSOLEID, 10 AGENT, 11 APPID, 12 LASTLOGIN.
		cursor=database.query("ADDRESS", new String[]{"NAME", "MASTERPASSWORD","USERPASSWORD","PHONE","IP","PORT","VERSION","EMAIL","ACCOUNT","CONSOLEID","AGENT","APPID","LASTLOGIN"}, null, null, null, null, null);
		// A fresh query and adapter on each start makes the list show rows added or edited in the
		// site form.
		listView.setAdapter(new listAdapter());
	};
	@Override
	public void onStop() {
		// The cursor is closed before its database.
		if(cursor!=null){
			cursor.close();
		}
		if(database!=null){
			database.close();
		}
		super.onStop();
	}
	/**
	 * Reads rows straight from the shared cursor and keeps no copy, so the cursor must stay open
	 * while the list is shown.
	 */
	public class listAdapter extends BaseAdapter{
		private LayoutInflater myInflater;
		public listAdapter(){
			myInflater=LayoutInflater.from(SiteList.this);
		}
		@Override
		public int getCount() {
			return cursor.getCount();
		}
		@Override
		public Object getItem(int position) {	
			// No item object is exposed; row data is reached through the cursor by position.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// Recycled cells are reused; sizes, enabled states and listeners are all set again
			// below, so nothing from the previous row carries over.
			if(convertView==null){
				convertView=myInflater.inflate(R.layout.sitecell, null);
			}
			final Button ipBT=convertView.findViewById(R.id.buttonIP);
			final Button smsBT=convertView.findViewById(R.id.buttonSMS);
			ImageButton edit=convertView.findViewById(R.id.imageButton1);
			TextView name=convertView.findViewById(R.id.textName);
			
			

			RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) name.getLayoutParams();
			layoutParams.topMargin=vWidth/30;
			layoutParams.leftMargin=vWidth/30;
			
			// Drawing any row moves the shared cursor, which is why each click handler moves it
			// back to its own captured position before reading.
			cursor.moveToPosition(position);
			
			// SMS needs a phone number (column 3); IP needs both IP and port (columns 4 and 5). An
			// empty string disables the button.
			if(cursor.getString(3).length()!=0){
				smsBT.setEnabled(true);
			}else{
				smsBT.setEnabled(false);
			}
			if(cursor.getString(4).length()!=0&&cursor.getString(5).length()!=0){
				ipBT.setEnabled(true);
			}else{
				ipBT.setEnabled(false);
			}
			name.setText(cursor.getString(0));
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX,vHeight/30);
			layoutParams=(RelativeLayout.LayoutParams) edit.getLayoutParams();
			layoutParams.topMargin=vWidth/30;
			layoutParams.bottomMargin=vWidth/30;
			layoutParams.rightMargin=vWidth/30;
			// Cells scale with width: at 1080 px the margins are 36 px and the edit icon is 108 px
			// square.
			layoutParams.width=vWidth/10;
			layoutParams.height=layoutParams.width;
			
			
			layoutParams=(RelativeLayout.LayoutParams) ipBT.getLayoutParams();
			
			layoutParams.topMargin=vWidth/30;
			layoutParams.bottomMargin=vWidth/30;
			layoutParams.rightMargin=vWidth/30;
			
			layoutParams.width=vWidth/5;
			// At 1080 px the buttons are 216 px wide, 151 px high (216*7/10 with integer division)
			// and have 60 px text.
			layoutParams.height=layoutParams.width*7/10;
			ipBT.setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutParams.height*4/10);
			

			layoutParams=(RelativeLayout.LayoutParams) smsBT.getLayoutParams();
			
			layoutParams.rightMargin=vWidth/30;
			layoutParams.width=vWidth/5;
			layoutParams.height=layoutParams.width*7/10;
			smsBT.setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutParams.height*4/10);
			
			
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					
					Intent intent = new Intent(SiteList.this,sitedataActivity.class);
					Bundle bundle=new Bundle();
					// mode true tells the site form to edit an existing row with these values,
					// against false from the add button.
					bundle.putBoolean("mode",true);
					
					cursor.moveToPosition(position);
					bundle.putString("name",cursor.getString(0));
					bundle.putString("mpw",cursor.getString(1));
					bundle.putString("upw",cursor.getString(2));
					bundle.putString("phone",cursor.getString(3));
					bundle.putString("ip",cursor.getString(4));
					bundle.putString("port",cursor.getString(5));
					bundle.putString("version",cursor.getString(6));
					bundle.putString("email", cursor.getString(7));
					bundle.putString("account", cursor.getString(8));
					bundle.putString("consoleId", cursor.getString(9));
					bundle.putInt("agent", cursor.getInt(10));
					
					intent.putExtras(bundle);
					SiteList.this.startActivity(intent);
					
				}
			});
			smsBT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(SiteList.this,baseActivity.class);
					Bundle bundle=new Bundle();
					
					cursor.moveToPosition(position);
					bundle.putString("name",cursor.getString(0));
					bundle.putString("phone",cursor.getString(3));
					bundle.putString("mpw",cursor.getString(1));
					bundle.putString("upw",cursor.getString(2));
				
					// mode false starts baseActivity for SMS use; version is true only when column
					// 6 is non-null and non-empty.
					bundle.putBoolean("mode",false);
					if(cursor.getString(6)!=null&&cursor.getString(6).length()!=0){
						bundle.putBoolean("version",true);
					}else{
						bundle.putBoolean("version",false);
					}
					intent.putExtras(bundle);
					SiteList.this.startActivity(intent);
					
				}
			});
			ipBT.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cursor.moveToPosition(position);
					
					// The row named exactly "Fronti test" also gets a version flag and logs its
					// app id; every other row goes to baseActivity without the version flag.
					if (cursor.getString(0).equals("Fronti test")) {
						Intent intent= new Intent(SiteList.this,baseActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("name",cursor.getString(0));
						bundle.putString("ip",cursor.getString(4));
						bundle.putString("mpw",cursor.getString(1));
						bundle.putString("upw",cursor.getString(2));
						// Port is passed as an int here, while the edit form receives it as a
						// string.
						bundle.putInt("port",cursor.getInt(5));	
						Log.i("appid",cursor.getString(11));
						bundle.putString("appid",cursor.getString(11));
						bundle.putBoolean("mode",true);
						if(cursor.getString(6)!=null&&cursor.getString(6).length()!=0){
							bundle.putBoolean("version",true);
						}else{
							bundle.putBoolean("version",false);
						}
						
						intent.putExtras(bundle);
						SiteList.this.startActivity(intent);
					} else {
						Date date = new Date();
						Intent intent= new Intent(SiteList.this,baseActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("name",cursor.getString(0));
						bundle.putString("ip",cursor.getString(4));
						bundle.putString("mpw",cursor.getString(1));
						bundle.putString("upw",cursor.getString(2));
						bundle.putInt("port",cursor.getInt(5));	
						bundle.putString("appid",cursor.getString(11));
						bundle.putBoolean("mode",true);
						
						intent.putExtras(bundle);
						SiteList.this.startActivity(intent);
				}
			}
			});	
			return convertView;
		}	
	}
	
	/**
	 * Handles the download manager's progress messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created on the main thread, so these messages are handled there; on
			// completion obj carries the saved file path or null.
			switch (msg.what) {
			case DownloadManager.DOWNLOAD_START:
				Log.d("TAG", "DOWNLOAD_START");
				loadingCounter++;
				break;
			case DownloadManager.DOWNLOAD_COMPLETE:
				Log.d("TAG", "DOWNLOAD_COMPLETE");
				agentFilePath = (String) msg.obj;
				
				// A path means a reply was saved: it is parsed, and the in-flight count drops by
				// one; at 0 the dialog closes.
				if (agentFilePath != null) {
					readLoginResult();
					
					loadingCounter--;
					if(loadingCounter==0){
						
						loadingProgress.cancel();
					}
				} else {
					// Without a file the dialog closes at once, and the row the cursor currently
					// points at is still opened if its last successful login is recent enough.
					loadingProgress.cancel();
					Date date = new Date();
					// exceed 7 days
					if (date.getTime() - cursor.getLong(12) > 604800000) {
						Toast.makeText(SiteList.this, "connection is crash!", Toast.LENGTH_LONG).show();
						
					} else {
						Intent intent= new Intent(SiteList.this,baseActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("name",cursor.getString(0));
						bundle.putString("ip",cursor.getString(4));
						bundle.putString("mpw",cursor.getString(1));
						bundle.putString("upw",cursor.getString(2));
						bundle.putInt("port",cursor.getInt(5));	
						bundle.putString("appid",cursor.getString(11));
						bundle.putBoolean("mode",true);
						
						intent.putExtras(bundle);
						SiteList.this.startActivity(intent);
					}

				}
				break;
			case DownloadManager.DOWNLOAD_BUFFER_UPDATE:
				Log.d("TAG", "DOWNLOAD_BUFFER_UPDATE, " + msg.obj);
				break;
			}
		}
	};
	
	
	/**
	 * Sends a login request for the row the shared cursor currently points at: account (column 8),
	 * agent (10), console id (9) and name (0), plus the stored phone number. The reply is written
	 * under the files directory and reported to mHandler.
	 */
	private void loginAccount(String url, String fileName) {
		Cursor pCursor = database.query("PHONE", new String[]{"PHONE"}, null, null, null, null, null);
		// PHONE must hold at least one row; only the first is used.
		pCursor.moveToFirst();
		phoneNumber = pCursor.getString(0);
		pCursor.close();
		
		
		File rootDir = this.getFilesDir();
		// fileName is appended without a separator, so it must begin with a slash to land inside
		// the files directory.
		String filePath = rootDir.getPath() + fileName;
    	// postNode and postData are paired by index: each name is sent with the value at the same
    	// position.
    	String[] postNode = {"type", "account", "agentid", "phone", "consoleid", "username"};
    	String[] postData = {"login", cursor.getString(8), cursor.getString(10), phoneNumber, cursor.getString(9), cursor.getString(0)};

		mDownloadManager.downloadURL(mHandler, url, postNode, postData, filePath, true);
     	
     	Log.d("TAG", "---loginAccount()");
	}
	
	private void readLoginResult(){

		Log.d("TAG", "+++readLoginResult()+++");
		
		try {
			JSONObject jsonObj = getJSONObject.readJsonFromFile(agentFilePath);
			Log.d("TAG", "agentFilePath=" + agentFilePath);
			
			// status arrives as a string and is converted: 0 shows the server's err_msg, 1 is
			// success, and any other value does nothing.
			switch (Integer.valueOf(jsonObj.getString("status"))) {
				case 0:
					Toast.makeText(SiteList.this, jsonObj.getString("err_msg"), Toast.LENGTH_LONG).show();
					break;
				case 1:
					JSONObject c = jsonObj.getJSONObject("rows");
					
					Toast.makeText(SiteList.this, "Date expired:" + c.getString("DATE_EXPIRED"), Toast.LENGTH_LONG).show();
					
					Intent intent= new Intent(SiteList.this,baseActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("ip",cursor.getString(4));
					bundle.putString("mpw",cursor.getString(1));
					bundle.putString("upw",cursor.getString(2));
					bundle.putInt("port",cursor.getInt(5));	
					bundle.putString("appid",cursor.getString(11));
					bundle.putBoolean("mode",true);
					if(cursor.getString(6).length()==0){
						bundle.putBoolean("version",false);
					}else{
						bundle.putBoolean("version",true);
					}
					if(cursor.getString(6).length()==0){
						bundle.putBoolean("version",false);
					}else{
						bundle.putBoolean("version",true);
					}
					
					
					Date date = new Date();
					// Stores the current time in ms as LASTLOGIN for this site's name; the
					// seven-day fallback in mHandler compares against this value.
					database.execSQL("UPDATE ADDRESS SET LASTLOGIN=? WHERE NAME=?", new Object[]{String.valueOf(date.getTime()), cursor.getString(0)});
					
					intent.putExtras(bundle);
					SiteList.this.startActivity(intent);
					break;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("TAG", "---readLoginResult()---");
	}
	
	public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()); 
            for (NetworkInterface intf : interfaces) { 
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) { 
                    if (!addr.isLoopbackAddress()) { 
                        // Upper-casing changes only IPv6 hex digits and zone names, e.g.
                        // fe80::1%wlan0 becomes FE80::1%WLAN0 and then FE80::1.
                        String sAddr = addr.getHostAddress().toUpperCase(); 
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr); 
                        if (useIPv4) {
                            if (isIPv4) {
                            	int lastDot = sAddr.lastIndexOf('.');
                            	sAddr = sAddr.substring(0, lastDot);
                            	return sAddr;
                            }
                        } else { 
                            if (!isIPv4) { 
                                int delim = sAddr.indexOf('%'); // drop the IPv6 zone suffix
                                return delim<0 ? sAddr : sAddr.substring(0, delim); 
                            } 
                        } 
                    } 
                } 
            } 
        } catch (Exception ex) { } // exceptions are ignored
        
        return ""; 
    }
	
	/**
	 * Reports whether the Wi-Fi network is currently connected, as ConnectivityManager sees it.
	 */
	public boolean wifiCheck() {
		Boolean flag = false;
	
		ConnectivityManager connManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		flag = mWifi.isConnected();
		
		return flag;
	}
}
