/*
 * Shows a list of alarm records and lets the user request a fresh list. onCreate sizes the title
 * bar from the screen, builds the adapter and attaches it to the list view. refresh puts in a new
 * empty static list, sends a list request through socketService and posts a runnable that makes
 * the adapter redraw. The adapter holds no data of its own: each call reads the static alarmlist,
 * so replacing that list changes what is shown once notifyDataSetChanged runs.
 */
package com.tw.jalvafen.frontialarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class minitorActivity extends Activity{
	private RelativeLayout bar;
	private TextView textTitle;
	static ListView listView;
	static MonitorAdapter monitorAdapter;
	static ImageButton buttonBack;
	/**
	 * Static, so the static adapter and the static runnable can reach it without an activity
	 * reference. Each entry maps keys such as type, sensor, dspNumber and time to strings.
	 * onCreate and refresh each replace it with a new empty list.
	 */
	static ArrayList<HashMap<String,String>>alarmlist;
	/**
	 * Screen size in pixels, set in onCreate and read by the adapter each time it sizes a row.
	 */
	static int vHeight,vWidth,count=0;
	static Timer timer;
	/**
	 * Makes the list re-read alarmlist; it dereferences monitorAdapter, so onCreate must have run
	 * before it is posted.
	 */
	static Runnable runnable =new Runnable(){
		public void run(){
			Log.i("complete","checkpoint");
			monitorAdapter.notifyDataSetChanged();

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minitor_activity);
		alarmlist=new ArrayList<HashMap<String,String>>();
		monitorAdapter=new MonitorAdapter(this);
		DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth=dm.widthPixels;
		vHeight=dm.heightPixels;
		bar=findViewById(R.id.bar);
		buttonBack=findViewById(R.id.buttonBack);
		textTitle=findViewById(R.id.textTitle);
		// The bar is one twelfth of the screen height and the title text two fifths of that. On a
		// 1080x1920 screen this gives a 160 px bar, 64 px text and a 128x128 px back button with a
		// 36 px left margin.
		LinearLayout.LayoutParams barParams=(LinearLayout.LayoutParams) bar.getLayoutParams();
		barParams.height=vHeight/12;
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,barParams.height*2/5);
		RelativeLayout.LayoutParams backParams=(RelativeLayout.LayoutParams) buttonBack.getLayoutParams();
		backParams.height=barParams.height*4/5;
		backParams.width=barParams.height*4/5;
		backParams.leftMargin=vWidth/30;
		downloadDialog=downloadDialog();
		listView=findViewById(R.id.listView1);		
		listView.setAdapter(monitorAdapter);		
}
	/**
	 * Button handler. It swaps in a new empty list, sends the request built from baseActivity.mpw,
	 * and posts the redraw to the handler so notifyDataSetChanged runs on the thread that owns the
	 * list view.
	 */
	public void refresh(View view){
		alarmlist=null;
		alarmlist=new ArrayList<HashMap<String,String>>();
		String msgREADALL="$ALMLIST,"+code.getASCII(baseActivity.mpw);
		// set before sending: the list's end may arrive before the next line runs
		socketService.loading=true;
		socketService.sendMessage(msgREADALL,this);
		Toast.makeText(this, "Downloading,Please wait a moment.", Toast.LENGTH_LONG).show();
		handler.post(runnable);
		}
	public void close(View view) {
		alertDialog().show();
	}
	Dialog downloadDialog;
	static class MonitorAdapter extends BaseAdapter{
		LayoutInflater myInflater;
		public MonitorAdapter(Context c){
			myInflater=LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			// Reads the static field on each call, so it follows whichever list was assigned last.
			return alarmlist.size();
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
		public View getView(int position, View convertView, final ViewGroup parent) {
			// Rows are reused, so every field below, text colour included, is set on each call; a
			// recycled row keeps nothing from its previous position.
			if(convertView==null)
				convertView=myInflater.inflate(R.layout.minitor_cell, null);
			TextView type=convertView.findViewById(R.id.textType);
			TextView time=convertView.findViewById(R.id.textTime);
			TextView sensor=convertView.findViewById(R.id.textSenser);
			RelativeLayout.LayoutParams typeParams=(RelativeLayout.LayoutParams)type.getLayoutParams();
			typeParams.leftMargin=vWidth/40;
			typeParams.topMargin=vWidth/40;
			type.setTextSize(TypedValue.COMPLEX_UNIT_PX,vWidth/20);
			RelativeLayout.LayoutParams timeParams=(RelativeLayout.LayoutParams)time.getLayoutParams();
			timeParams.rightMargin=vWidth/40;
			timeParams.topMargin=vWidth/40;
			time.setTextSize(TypedValue.COMPLEX_UNIT_PX,vWidth/20);
			RelativeLayout.LayoutParams sensorParams=(RelativeLayout.LayoutParams)sensor.getLayoutParams();
			sensorParams.leftMargin=vWidth/40;
			sensorParams.bottomMargin=vWidth/40;
			sensor.setTextSize(TypedValue.COMPLEX_UNIT_PX,vWidth/20);
			// Rows are drawn in reverse: with 5 entries, position 0 reads index 4 and position 4
			// reads index 0. The dspNumber part is appended only when it is present and non-empty.
			if(alarmlist.get(alarmlist.size()-1-position).get("dspNumber")!=null&&
					!alarmlist.get(alarmlist.size()-1-position).get("dspNumber").equals("")){
				type.setText(alarmlist.get(alarmlist.size()-1-position).get("type")+
						" - "+alarmlist.get(alarmlist.size()-1-position).get("sensor")+
						" - "+alarmlist.get(alarmlist.size()-1-position).get("dspNumber"));
			}else{
				type.setText(alarmlist.get(alarmlist.size()-1-position).get("type")+
						" - "+alarmlist.get(alarmlist.size()-1-position).get("sensor"));
			}
			time.setText(alarmlist.get(alarmlist.size()-1-position).get("time"));
			// Picks the sensor label by numeric range. Values 1-19 read setup70[s-1], 20-93 read
			// setup69[s-20], and 94 and up read setup69[s-24]. For example, s=5 gives setup70[4],
			// s=25 gives setup69[5] and s=100 gives setup69[76]. Zero or less shows a dash, and a
			// missing or non-numeric value makes Integer.valueOf throw.
			if(Integer.valueOf(alarmlist.get(alarmlist.size()-1-position).get("sensor"))>0){
				if(Integer.valueOf(alarmlist.get(alarmlist.size()-1-position).get("sensor"))<20){
					sensor.setText(code.setup70[Integer.valueOf(alarmlist.get(alarmlist.size()-1-position).get("sensor"))-1]);
				}else if(Integer.valueOf(alarmlist.get(alarmlist.size()-1-position).get("sensor"))<94){
					sensor.setText(code.setup69[Integer.valueOf(alarmlist.get(alarmlist.size()-1-position).get("sensor"))-20]);
				}else{
					sensor.setText(code.setup69[Integer.valueOf(alarmlist.get(alarmlist.size()-1-position).get("sensor"))-24]);
				}
			}else{
				sensor.setText(" - ");
			}
			// Types equal to setup56 entries 7, 8, 9 or 15 are drawn red; all others are drawn
			// black.
			if(alarmlist.get(alarmlist.size()-1-position).get("type").equals(code.setup56[7])||
					alarmlist.get(alarmlist.size()-1-position).get("type").equals(code.setup56[8])||
					alarmlist.get(alarmlist.size()-1-position).get("type").equals(code.setup56[9])||
					alarmlist.get(alarmlist.size()-1-position).get("type").equals(code.setup56[15])
					){
				type.setTextColor(Color.RED);
				sensor.setTextColor(Color.RED);
				time.setTextColor(Color.RED);
			}else{
				type.setTextColor(Color.BLACK);
				sensor.setTextColor(Color.BLACK);
				time.setTextColor(Color.BLACK);
			}
			
			// When baseActivity.mode is false, these four type names are forced red as well,
			// overriding the black set just above.
			if(!baseActivity.mode&&(alarmlist.get(alarmlist.size()-1-position).get("type").equals("FIRE ALARM")||
					alarmlist.get(alarmlist.size()-1-position).get("type").equals("PANIC")||
					alarmlist.get(alarmlist.size()-1-position).get("type").equals("SILENT PANIC")||
					alarmlist.get(alarmlist.size()-1-position).get("type").equals("BURGLAR ALARM"))
					){
				type.setTextColor(Color.RED);
				sensor.setTextColor(Color.RED);
				time.setTextColor(Color.RED);
			}
			return convertView;
		}

	}
	/**
	 * Exit confirmation: yes finishes this activity and no leaves it open. The dialog dismisses
	 * itself either way.
	 */
	private AlertDialog alertDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Are you sure exit FS330A APP? ");
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}
	/**
	 * A spinner dialog that a tap outside does not close; the back key can still cancel it.
	 */
	private Dialog downloadDialog(){
		Builder builder =new AlertDialog.Builder(this);
		ProgressBar pbar=new ProgressBar(this);
		builder.setTitle("Loading...,Please wait a moment");
		builder.setView(pbar);
		Dialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
		
	}
	/**
	 * Has no message handling of its own. It is used to post the runnable onto the thread that
	 * created this activity, where view updates must run.
	 */
	Handler handler =new Handler(){
		
	};
}
