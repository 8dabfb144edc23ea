/*
 * Builds a settings screen from a fixed list of nine rows; some rows only show text, others open a
 * web page, a mail chooser or a dialog when tapped. onCreate sizes the title bar, attaches
 * optionAdapter and routes taps by row position. Each settings dialog opens the local SQLite file
 * at a fixed path and reads its table when the dialog is built. It writes through the same
 * connection when a button is pressed. In the password, phone and sound dialogs, every button and
 * the back key close both the cursor and the database, so each dialog holds one connection for as
 * long as it is open.
 */
package com.tw.jalvafen.frontialarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class optionActivuty extends Activity{
	int vWidth,vHeight;
	private RelativeLayout bar;
	private TextView textTitle;
	private ListView listView;
	private ImageButton buttonBack;
	/**
	 * Shown in row 2 and used as the only recipient of the mail intent.
	 */
	private String email="contact@acme.example";
	private String web="www.acme.example";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_activity);
		DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth=dm.widthPixels;
		vHeight=dm.heightPixels;
		bar=findViewById(R.id.bar);
		buttonBack=findViewById(R.id.buttonBack);
		textTitle=findViewById(R.id.textTitle);
		// The bar is one twelfth of the screen height, the title text two fifths of that, and the
		// back button as tall as the bar. On a 1920 px tall screen these come to 160, 64 and 160
		// px.
		RelativeLayout.LayoutParams barParams=(RelativeLayout.LayoutParams) bar.getLayoutParams();
		barParams.height=vHeight/12;
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,barParams.height*2/5);
		RelativeLayout.LayoutParams backParams=(RelativeLayout.LayoutParams) buttonBack.getLayoutParams();
		backParams.height=barParams.height;
		listView=findViewById(R.id.listView1);
		listView.setAdapter(new optionAdapter());
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions match optionAdapter's rows. Rows 0, 1 and 4 have no case, so tapping
				// them does nothing; these are the rows whose arrow the adapter hides.
				switch(position){
				case 3:
					Uri uri=Uri.parse("http://"+web);
					Intent it=new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
					break;
				case 2:
					// The message/rfc822 type narrows the chooser to apps that declare it.
					// EXTRA_EMAIL takes an array of addresses.
					Intent intent=new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email}); 
					intent.putExtra(Intent.EXTRA_SUBJECT, "Acme FS330A");  
					intent.putExtra(Intent.EXTRA_TEXT, "About Acme FS330A");
					intent.setType("message/rfc822");  
					startActivity(Intent.createChooser(intent, "選擇電子郵件客戶端"));
					break;
				case 5:
					passwordDialog().show();
					break;
				case 6:
					phoneDialog().show();
					break;
				case 7:
					// The type string is the key of this setting's SOUND row and matches the row's
					// text colour: row 7 is drawn black and row 8 red.
					soundDialog(1,"BLACK").show();
					break;
				case 8:
					soundDialog(2,"RED").show();
					break;
				case 9:
					autoDialog().show();
					break;
				}
			}
		});
	}
	
	/**
	 * Reads the stored auto-close choice, where 0, 1 and 2 follow the item order OFF, 3 and 10
	 * minutes, and lets the user change it. With no row, getInt throws and the catch inserts 0, so
	 * index stays 0. The cursor is closed before the dialog is shown, but the database stays open
	 * until a button runs.
	 */
	private AlertDialog autoDialog() {
		SQLiteDatabase database=SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
		 int index=0;
		 Cursor cursor=database.query("AUTO",new String[]{"AUTO"}, null, null, null, null, null);
		 try{
			 cursor.moveToFirst();
			 index=cursor.getInt(0);
		 }catch(Exception e){
			 String sql="INSERT INTO AUTO VALUES(0)";
			 database.execSQL(sql);
		 }
		 cursor.close();
		class Autoclick implements DialogInterface.OnClickListener{
			int auto=0;
			int temp=0;
			public Autoclick(int index) {
				this.auto=index;
				this.temp=index;
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item taps report which 0 to 2 and only record the choice. The yes button arrives
				// as BUTTON_POSITIVE (-1) and saves it, matching on the old value kept in temp.
				// For example, stored 0 and picked 2 gives UPDATE AUTO SET AUTO=2 WHERE AUTO=0.
				if(which>-1)
					auto=which;
				else{
					String sql="UPDATE AUTO SET AUTO="+auto+" WHERE AUTO="+temp;
					database.execSQL(sql);
					database.close();
				}
			}
		}
		Autoclick autoclick=new Autoclick(index);
		Builder builder =new AlertDialog.Builder(this);
		builder.setTitle(code.RtoString(this, R.string.autoCloseSocket));
		builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF),"3 "+code.RtoString(this, R.string.minute)
				,"10 "+code.RtoString(this, R.string.minute)}, index, autoclick);
		builder.setPositiveButton(R.string.yes, autoclick);
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				database.close();
			}
		});
		
		return builder.create();
	}

	/**
	 * The cursor stays on the first PASSWORD row while the dialog is open and is read again in the
	 * yes handler.
	 */
	private AlertDialog passwordDialog(){
		Builder builder =new AlertDialog.Builder(this);
		View view =getLayoutInflater().inflate(R.layout.password, null);
		final EditText editOldpw=view.findViewById(R.id.editOldpw);
		final EditText editNewpw=view.findViewById(R.id.editNewpw);
		final EditText editCheck=view.findViewById(R.id.editCheck);
		builder.setView(view);
		final SQLiteDatabase database=SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
		final Cursor cursor=database.query("PASSWORD", new String[]{"PASSWORD"}, null, null, null, null, null);
		 cursor.moveToFirst();
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Accepts only if the old entry equals the stored value, the new one is exactly 4
				// characters and the confirmation matches. For example, with 1234 stored, the
				// entries 1234, 5678 and 5678 update the row, while a new value of 567 or a
				// mismatched confirmation shows the error toast. Both branches close the cursor
				// and the database.
				if(editOldpw.getText().toString().equals(cursor.getString(0))&&
						editNewpw.getText().toString().length()==4&&
						editNewpw.getText().toString().equals(editCheck.getText().toString())
						){
					String sql="UPDATE PASSWORD "
							+ "SET PASSWORD=? "
							+ "WHERE PASSWORD=?";
					// Uses bound arguments; the WHERE clause targets the row holding the old
					// value.
					database.execSQL(sql,new Object[]{editNewpw.getText().toString(),cursor.getString(0)});
					cursor.close();
					database.close();
					Toast.makeText(optionActivuty.this, "Password setting success", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(optionActivuty.this, "Password setting error", Toast.LENGTH_LONG).show();
					cursor.close();
					database.close();
				}
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cursor.close();
				database.close();
			}
		});
		closeOnCancel(builder, cursor, database);
		AlertDialog dialog=builder.create();
		// Outside taps are ignored, so the dialog ends only through a button or the back key, each
		// of which closes the connection.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	private AlertDialog phoneDialog(){
		Builder builder =new AlertDialog.Builder(this);
		View view =getLayoutInflater().inflate(R.layout.edittext, null);
		final EditText edit=view.findViewById(R.id.editTextSample);
		InputFilter[] FilterArray = new InputFilter[1];  
		// Caps the entry at 15 characters; the phone input type brings up a phone keypad.
		FilterArray[0] = new InputFilter.LengthFilter(15);  
		edit.setFilters(FilterArray);
		edit.setInputType(InputType.TYPE_CLASS_PHONE);
		builder.setTitle(code.RtoString(this, R.string.inputYourPhone));
		builder.setView(view);
		final SQLiteDatabase database=SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
		final Cursor cursor=database.query("PHONE", new String[]{"PHONE"}, null, null, null, null, null);
		 // Pre-fills the field only when exactly one number is stored.
		 if(cursor.getCount()==1){
			 cursor.moveToFirst();
			 edit.setText(cursor.getString(0));
		 }
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String sql;
				Object[] args;
				// The row count taken when the dialog was built decides the statement: with no row
				// the entry is inserted, otherwise the row holding the old value is rewritten. For
				// example, stored A and typed B gives UPDATE PHONE SET PHONE=B WHERE PHONE=A.
				if(cursor.getCount()==0){
					sql="INSERT INTO PHONE VALUES(?)";
					args=new Object[]{edit.getText().toString()};
				}else{
					sql="UPDATE PHONE SET PHONE=? "
							+ "WHERE PHONE=?";
					args=new Object[]{edit.getText().toString(),cursor.getString(0)};
				}
				Log.i("test",sql);
				Log.i("test",String.valueOf(cursor.getCount()));
				database.execSQL(sql,args);
				cursor.close();
				database.close();
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cursor.close();
				database.close();
			}
		});
		closeOnCancel(builder, cursor, database);
		AlertDialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	/**
	 * kind chooses the default stored when type has no row yet: 1 stores 2, anything else stores
	 * 1.
	 */
	private AlertDialog soundDialog(final int kind,final String type){
		Builder builder =new Builder(this);
		final SQLiteDatabase database=SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
		final Cursor cursor=database.query("SOUND", new String[]{"SOUND"},"TYPE='"+type+"'", null, null, null, null);
		int index=0;
		// An existing row gives the preselected item. Otherwise a default row is inserted first so
		// the later UPDATE has a row to change; the first open with BLACK inserts ('BLACK','2')
		// and preselects sound 2.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			index=cursor.getInt(0);
		}else{
			if(kind==1){
				String sql="INSERT INTO SOUND VALUES('"+type+"','2')";
				database.execSQL(sql);
				index=2;
			}else{
				String sql="INSERT INTO SOUND VALUES('"+type+"','1')";
				database.execSQL(sql);
				index=1;
			}
		}
		class SoundOnClick implements DialogInterface.OnClickListener{
			
			private int index=0;
			public SoundOnClick(int index) {
				this.index=index;		
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// One listener serves the items and both buttons. Items report which 0 to 2, play
				// that sound and remember the choice. Buttons report negative constants, so they
				// never collide with item indexes. OK saves the remembered index, while Cancel
				// falls to default and only closes.
				switch(which){
				case 0:
					play(R.raw.sound0);
					index=0;
					break;
				case 1:			
					play(R.raw.sound1);
					index=1;
					break;
				case 2:
					play(R.raw.sound2);
					index=2;
					break;
				case DialogInterface.BUTTON_POSITIVE:
					String sql="UPDATE SOUND SET SOUND='"+index+"' "
							+ "WHERE TYPE='"+type+"'";
					database.execSQL(sql);
					cursor.close();
					database.close();
					break;
				default:
					cursor.close();
					database.close();
					break;
				}
				
			}
			
		}
		final SoundOnClick soundOnClick=new SoundOnClick(index);
		
		
		builder.setTitle(code.RtoString(this, R.string.selectYourSound));
		builder.setSingleChoiceItems(new String[]{code.RtoString(this,R.string.sound)+"0"
				,code.RtoString(this,R.string.sound)+"1",code.RtoString(this,R.string.sound)+"2"}
		, index,soundOnClick);
		
		builder.setPositiveButton("OK", soundOnClick);
		builder.setNegativeButton("Cancel",soundOnClick);
		closeOnCancel(builder, cursor, database);
		AlertDialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Back runs no button: the dialog's cursor and database are closed then too. */
	private void closeOnCancel(Builder builder,final Cursor cursor,final SQLiteDatabase database){
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cursor.close();
				database.close();
			}
		});
	}

	/** Plays a sound once and frees its player when it ends. */
	private void play(int sound){
		// create returns a prepared player, so start can follow at once. Each call makes a new
		// player, so quick taps can play sounds over each other.
		MediaPlayer player=MediaPlayer.create(this, sound);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * Back button handler; it finishes at once, with no confirmation.
	 */
	public void close(View view) {
		finish();		
	}
	public class optionAdapter extends BaseAdapter{
		private LayoutInflater myInflater=LayoutInflater.from(optionActivuty.this);
		@Override
		public int getCount() {
			// Rows 0 to 8; the tap listener's positions refer to this same order.
			return 9;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=myInflater.inflate(R.layout.optioncell, null);
			}
			RelativeLayout layout=convertView.findViewById(R.id.optionBar);
			TextView text=convertView.findViewById(R.id.textView);
			ImageView arrow=convertView.findViewById(R.id.imageArrow);
			// The row is one tenth of the screen height, and the arrow is three fifths of that in
			// height with width two thirds of its height. On a 1080x1920 screen this gives a 192
			// px row, a 115x76 px arrow, 54 px text and 54 px margins.
			RelativeLayout.LayoutParams barParams=(RelativeLayout.LayoutParams)layout.getLayoutParams();
			barParams.height=vHeight/10;
			RelativeLayout.LayoutParams textParams=(RelativeLayout.LayoutParams)text.getLayoutParams();
			textParams.leftMargin=vWidth/20;
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX,vWidth/20);
			RelativeLayout.LayoutParams arrowParams=(RelativeLayout.LayoutParams)arrow.getLayoutParams();
			arrowParams.rightMargin=vWidth/20;
			arrowParams.height=barParams.height*3/5;
			arrowParams.width=arrowParams.height*2/3;	
			// a recycled row may come from one that hid its arrow or coloured its text
			arrow.setVisibility(View.VISIBLE);
			text.setTextColor(Color.BLACK);
			switch(position){
			case 0:
				text.setText(code.RtoString(optionActivuty.this, R.string.version)+" 1.11");
				// Rows 0, 1 and 4 are information only, so their arrow is hidden.
				arrow.setVisibility(View.GONE);
				break;
			case 1:
				text.setText(code.RtoString(optionActivuty.this, R.string.release)+" 2015/08/25");
				arrow.setVisibility(View.GONE);
				break;
			case 2:
				text.setText("E-mail: "+email);
				break;
			case 3:
				text.setText("Web: "+web);
				break;
			case 4:
				text.setText("Acme Systems Inc");			
				arrow.setVisibility(View.GONE);
				break;
			case 5:
				text.setText(code.RtoString(optionActivuty.this, R.string.changePassword));
				break;
			case 6:
				text.setText(code.RtoString(optionActivuty.this, R.string.savePhoneNumber));
				break;
			case 7:
				text.setText(code.RtoString(optionActivuty.this, R.string.EventSound));
				arrow.setVisibility(View.VISIBLE);
				break;
			case 8:
				text.setText(code.RtoString(optionActivuty.this, R.string.AlarmSound));
				text.setTextColor(Color.RED);
				arrow.setVisibility(View.VISIBLE);
				break;
			}
			return convertView;
		}
		
	}
}
