/*
 * Login screen that sizes its views from the screen's pixel dimensions and compares the typed
 * password with the one stored in the PASSWORD table of a SQLite database, opening SiteList on a
 * match. The LOGIN column holds '1' or '0' for the auto-login checkbox. When it is '1', onCreate
 * fills in the password, ticks the box and, if mode is true, opens SiteList at once. onCreate
 * opens a database and cursor of its own and closes both before onStart opens the pair the login
 * button uses, which onStop closes again. The setting button opens optionActivuty, and the close
 * button asks for confirmation before finishing.
 */
package com.tw.jalvafen.frontialarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
	private Button buttonScan;
	private EditText editPW;
	private RelativeLayout bar;
	private ImageView titleLogo;
	private TextView title;
	private TextView textTitle;
	private LinearLayout accountLayout;
	private TextView textPw;
	private CheckBox auto;
	private ImageButton setting;
	private ImageButton close;
	private SQLiteDatabase database;
	private Cursor cursor;
	private String password = "1234";
	private Button buttonNew;
	private TextView textAccount;
	int vWidth;
	int vHeight;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
      //get all obj from xml file.
        buttonScan = findViewById(R.id.buttonScan);
        editPW=findViewById(R.id.editPW);
        bar = findViewById(R.id.bar);
        titleLogo = findViewById(R.id.imageTitle);
        title =findViewById(R.id.title);
        setting =findViewById(R.id.buttonSetting);
        textTitle=findViewById(R.id.textTitle);
        accountLayout=findViewById(R.id.layputAccount);
        textPw=findViewById(R.id.textPW);
        auto=findViewById(R.id.checkBox1);
        close=findViewById(R.id.imageButtonClose);

        //get boolean from bundle
        Boolean mode = true;
        // mode starts as true. If there are no extras, b is null and getBoolean throws; the empty
        // catch swallows this and mode stays true. Extras that lack the "mode" key give false.
        try {
        Intent it=getIntent();
        Bundle b=it.getExtras();
        mode=b.getBoolean("mode");
        }catch(Exception e) {
        	
        }
        
        //Load DB
        database=SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
        
        //get Device width height 
        DisplayMetrics dm = new DisplayMetrics();
        // Every size below comes from these pixel dimensions. For example, on a 1080x1920 screen
        // the bar height is 1920/12 = 160 and the title text is 160*6/10 = 96 px.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;
		
		//set relayoutparams
		RelativeLayout.LayoutParams bar_params= (RelativeLayout.LayoutParams) bar.getLayoutParams();
		bar_params.height=vHeight/12;
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, bar_params.height*6/10);
		
		RelativeLayout.LayoutParams set_params= (RelativeLayout.LayoutParams) setting.getLayoutParams();
		// The setting and close buttons are square at 80% of the bar height. Close takes its width
		// from set_params.height, which equals its own height.
		set_params.height=bar_params.height*8/10;
		set_params.width=set_params.height;
		
		RelativeLayout.LayoutParams close_params= (RelativeLayout.LayoutParams) close.getLayoutParams();
		close_params.height=bar_params.height*8/10;
		close_params.width=set_params.height;
		
		RelativeLayout.LayoutParams title_params= (RelativeLayout.LayoutParams) titleLogo.getLayoutParams();
		// The logo is 60% of the screen width and keeps a 258:100 aspect ratio, so a width of 648
		// gives a height of 648*100/258 = 251.
		title_params.width=vWidth*6/10;
		title_params.height=title_params.width*100/258;
		title_params.topMargin=vHeight/32;
		
		RelativeLayout.LayoutParams textTitle_params= (RelativeLayout.LayoutParams) textTitle.getLayoutParams();
		textTitle_params.topMargin=vHeight/20;
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight/25);
		
		RelativeLayout.LayoutParams layout_params= (RelativeLayout.LayoutParams) accountLayout.getLayoutParams();
		layout_params.topMargin=vHeight/20;
		layout_params.width=vWidth*8/10;
		
		LinearLayout.LayoutParams textPw_params=(LinearLayout.LayoutParams) textPw.getLayoutParams();
		textPw_params.topMargin=vHeight/30;
		
		LinearLayout.LayoutParams editPW_params= (LinearLayout.LayoutParams) editPW.getLayoutParams();
		editPW_params.topMargin=vHeight/30;
		editPW_params.height=vHeight/12;
		editPW.setTextSize(TypedValue.COMPLEX_UNIT_PX, editPW_params.height*4/10);
		
		LinearLayout.LayoutParams auto_params=(LinearLayout.LayoutParams) auto.getLayoutParams();
		auto_params.topMargin=vHeight/30;
		
		textPw.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight/25);
		
		auto.setTextSize(TypedValue.COMPLEX_UNIT_PX, vHeight/30);
		
		RelativeLayout.LayoutParams button_params=(RelativeLayout.LayoutParams)buttonScan.getLayoutParams();
		button_params.width=vWidth/2;
		// The button height is a third of its width and the text a third of that height. On a
		// 1080-wide screen: width 540, height 180, text 60 px.
		button_params.height=button_params.width/3;
		button_params.topMargin=vHeight/15;
		button_params.rightMargin=vWidth/5;
		buttonScan.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_params.height/3);
		
		//click buttonScan
        buttonScan.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				//check password
				if(editPW.getText().toString().equals(password)) {
					String autosql;
					
					//if autologin is checked, true to db , otherwise set false 
					if (auto.isChecked()) {
						// This uses the cursor opened in onStart. It reads the first row's LOGIN
						// value, and the UPDATE changes every row whose LOGIN equals that value.
						cursor.moveToFirst();
						autosql="UPDATE PASSWORD SET LOGIN='1' WHERE LOGIN='"+cursor.getString(1)+"'";
					}
					else {
						cursor.moveToFirst();
						autosql="UPDATE PASSWORD SET LOGIN='0' WHERE LOGIN='"+cursor.getString(1)+"'";
					}
					database.execSQL(autosql);
					startActivity(new Intent(MainActivity.this,SiteList.class));					
				}
				else {
					//login fail toast show
					Toast.makeText(MainActivity.this, "Password error", Toast.LENGTH_LONG).show();
				}				
			}
		});
        
        //Click option button
        setting.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,optionActivuty.class));
			}
		});
        
        //click Exit button
        close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog().show();
			}
		});
        
        //create table
        String createtbPhone = "CREATE TABLE IF NOT EXISTS PHONE(PHONE CHAR(40) PRIMARY KEY)";
		// The PASSWORD table holds a 4-character password as its key and a 1-character LOGIN flag.
		String createtbPw="CREATE TABLE IF NOT EXISTS PASSWORD(PASSWORD CHAR(4) PRIMARY KEY,LOGIN CHAR(1))";
		String createcb="CREATE TABLE IF NOT EXISTS AUTO(AUTO INTEGER PRIMARY KEY)";
		database.execSQL(createtbPhone);
		database.execSQL(createtbPw);
		database.execSQL(createcb);
		
		//Get password 
		cursor=database.query("PASSWORD", new String[]{"PASSWORD","LOGIN"}, null, null, null, null, null);

		// On first run the table is empty, so a default row is inserted whose password matches the
		// field's initial "1234". The cursor was queried before this insert, but onStart runs a
		// new query that sees the row.
		if (cursor.getCount() < 1) {
			String ps ="INSERT INTO PASSWORD VALUES('1234','0')";
			database.execSQL(ps);			
		}
		else {
			cursor.moveToFirst();
			password=cursor.getString(0);

			//if setting autologin before, the button will auto click
			if (cursor.getString(1).equals("1")) {
				editPW.setText(password);
				auto.setChecked(true);
				// With mode false, the saved password is filled in but the user stays on this
				// screen and must press the button.
				if (mode) {
					startActivity(new Intent(MainActivity.this,SiteList.class));
				}
			}
			}		 
		// onStart opens them again for the login button
		cursor.close();
		database.close();
    }
    
    /**
     * Reopens the database and cursor because onCreate and onStop close both. The button handler
     * needs them open.
     */
    protected void onStart() {
    	super.onStart();
    	//get Database
    	database=SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
        cursor=database.query("PASSWORD", new String[]{"PASSWORD","LOGIN"}, null, null, null, null, null);
    	}
    /**
     * Closes the cursor and database that onStart opened, so each start and stop pair leaves
     * nothing open.
     */
    public void onStop() {
    cursor.close();
    	database.close();
    	super.onStop();
    	}
    
  //dialog
    private AlertDialog alertDialog() {
    		// YES finishes this activity; NO returns without doing anything, and the dialog
    		// closes.
    		AlertDialog.Builder dialogExit = new AlertDialog.Builder(MainActivity.this);
    		dialogExit.setTitle(R.string.checkexit);
    		dialogExit.setPositiveButton("YES", new AlertDialog.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			MainActivity.this.finish();
    		}
    	}).setNegativeButton("NO", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        return;
                }
        });
    	return dialogExit.create();
    }
}
