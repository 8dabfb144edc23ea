/*
 * Receives SMS broadcasts, keeps only messages from baseActivity.phone, and parses each body by
 * keyword. "FS-C" status replies fill static text views on alarmActivity and swichActivity, log
 * events and may play a configured sound. Version replies store their text in ver and post
 * sqlVersion to save it. Temperature replies fill two alarmActivity views. Any other body is
 * parsed as one sensor event, which may also name the sensor. Every event reaches the monitor list
 * through addevent.
 */
package com.tw.jalvafen.frontialarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SmsReceiver extends BroadcastReceiver {
	static String name;
	/**
	 * Writes the static ver into the VERSION column of the ADDRESS row whose PHONE is
	 * baseActivity.phone, then closes baseActivity.database; ver must be assigned before this is
	 * posted, which onReceive does on the line before.
	 */
	static Runnable sqlVersion = new Runnable() {
		@Override
		public void run() {
			String sql = "UPDATE ADDRESS SET VERSION=? "
					+ "WHERE PHONE=?";
			baseActivity.database.execSQL(sql, new Object[] { ver, baseActivity.phone });
			baseActivity.database.close();
		}
	};
	static String type;
	static String sensor;
	static String ver;

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			Bundle bundle = intent.getExtras();
			// Each element is one raw PDU; a long SMS can arrive as several PDUs, and each one is
			// parsed here on its own.
			Object[] pdus = (Object[]) bundle.get("pdus");
			for (Object p : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) p);
				// only the site's console, the number this SMS session sends to, is heard
				if (baseActivity.phone == null || !PhoneNumberUtils.compare(sms.getOriginatingAddress(), baseActivity.phone)) {
					continue;
				}
				Log.d("from", "From: " + sms.getOriginatingAddress());
				Log.d("msg", "Msg: " + sms.getMessageBody());
				Date date = new Date(sms.getTimestampMillis());
				// Event time comes from the sender-side SMS timestamp, not the time of receipt.
				SimpleDateFormat formatdate = new SimpleDateFormat("MM/dd HH:mm");
				String time = formatdate.format(date);
				try {
					// Checks run in this order, so a body holding both "FS-C" and "POWER" never
					// reaches the version or GSM branches.
					if (sms.getMessageBody().indexOf("FS-C") != -1) {
						if (sms.getMessageBody().indexOf("POWER") != -1) {
							// Text from index 5 up to "POWER" holds two alarm fields split at the
							// first space; for "FS-C X-01 Y-02 POWER..." alarm is "X-01 Y-02 ",
							// alarm1 "X-01" and alarm2 "Y-02 ". With no space, indexOf gives -1,
							// substring throws and the outer catch logs it.
							String alarm = sms.getMessageBody().substring(5,
									sms.getMessageBody().indexOf("POWER"));
							String alarm1 = alarm.substring(0,alarm.indexOf(" "));
							String alarm2 = alarm.substring(alarm.indexOf(" ") + 1);
							Log.i("test", alarm1 + " " + alarm2);
							String switchesOn;
							try {
								// Takes the five characters starting 13 past "POWER"; when the
								// body ends sooner the end index is out of range, so the fallback
								// keeps whatever remains.
								switchesOn = sms.getMessageBody().substring(
										sms.getMessageBody().indexOf("POWER") + 13,
										sms.getMessageBody().indexOf("POWER") + 18);
							} catch (Exception e) {
								switchesOn = sms.getMessageBody().substring(
										sms.getMessageBody().indexOf("POWER") + 13);
							}
							alarmActivity.textSetup.setText("AC Power:" + switchesOn);
							alarmActivity.textSetup1.setText(alarm1);
							alarmActivity.textSetup5.setText(alarm2 + "\n");
							swichActivity.textSetup.setText("AC Power:" + switchesOn+"\n");
							swichActivity.textSetup1.setText(alarm1);
							swichActivity.textSetup2.setText(alarm2);
							// Each field splits into a type before the first "-" and a
							// two-character sensor after it, so "X-01" logs type "X" and sensor
							// "01".
							addevent(alarm1.substring(0, alarm1.indexOf("-")),
									alarm1.substring(alarm1.indexOf("-") + 1,
											alarm1.indexOf("-") + 3), time);
							addevent(alarm2.substring(0, alarm2.indexOf("-")),
									alarm2.substring(alarm2.indexOf("-") + 1,
											alarm2.indexOf("-") + 3), time);
							// Reads the sound chosen for TYPE='BLACK' from fronti.db by absolute
							// path; stored values 0, 1 and 2 pick sound0, sound1 or sound2, and an
							// empty result falls back to sound2.
							SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
							Cursor cursor = database.query("SOUND",new String[] { "SOUND" }, "TYPE='BLACK'", null, null, null, null);
							MediaPlayer mediaPlayer = null;
							if(cursor.getCount()>0){
							cursor.moveToFirst();
							switch (cursor.getInt(0)) {
							case 0:
								mediaPlayer = MediaPlayer.create(context, R.raw.sound0);
								break;
							case 1:
								mediaPlayer = MediaPlayer.create(context, R.raw.sound1);
								break;
							case 2:
								mediaPlayer = MediaPlayer.create(context,R.raw.sound2);
								break;
							}
							}
							else{ mediaPlayer = MediaPlayer.create(context, R.raw.sound2);}
							// Saves the current music-stream volume and raises it to index 15 for
							// the alarm; the completion listener restores the saved value and
							// releases the player.
							final AudioManager audio = (AudioManager) context
									.getSystemService(Context.AUDIO_SERVICE);
							final int volume = audio
									.getStreamVolume(AudioManager.STREAM_MUSIC);
							audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15,AudioManager.FLAG_PLAY_SOUND);
							mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer arg0) {
									audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
									arg0.release();
								}
							});
							cursor.close();
							database.close();
							mediaPlayer.seekTo(0);
							mediaPlayer.start();						
						} else if (sms.getMessageBody().indexOf("FS-C Ver.") != -1) {
							// Keeps everything from index 10 onward, dropping the nine-character
							// "FS-C Ver." and one following character when the body starts with
							// that prefix.
							ver = sms.getMessageBody().substring(10);
							// The Handler binds to the thread running onReceive, so sqlVersion
							// runs later from that thread's queue, after this broadcast is
							// handled.
							new Handler().post(sqlVersion);
						} else if (sms.getMessageBody().indexOf("GSM") != -1) {
							addevent("GSM ON LINE", "00", time);
						}
					}
					else if(sms.getMessageBody().indexOf("TEMPERATURE") != -1){
						alarmActivity.textSetup3.setText(sms.getMessageBody().substring(sms.getMessageBody().indexOf("INT"),sms.getMessageBody().indexOf(",")));
						alarmActivity.textSetup4.setText(sms.getMessageBody().substring(sms.getMessageBody().indexOf("EXT")));
					}
					else {
						String othercase = sms.getMessageBody();
						// Drops everything up to two characters past the first "#"; with no "#",
						// indexOf gives -1 and only the first character is dropped.
						othercase = othercase.substring(othercase.indexOf("#") + 2);
						Log.i("test", othercase);
						String type = othercase.substring(0, othercase.indexOf("-"));
						String sensor = othercase.substring(othercase.indexOf("-") + 1,othercase.indexOf("-") + 3);
						Log.i("test", sensor);

						// A second "#" carries the sensor's name two characters past it, stored at
						// sensor minus one, so sensor "03" fills code.setup70[2]; a non-numeric
						// sensor makes Integer.valueOf throw and the event is not added.
						if (othercase.indexOf("#") != -1) {
							String name = othercase.substring(othercase.indexOf("#") + 2);
							Log.i("test", name);
							code.setup70[Integer.valueOf(sensor) - 1] = name;
						}
						addevent(type, sensor, time);
						// Only fire, panic and burglar events play a sound, using the TYPE='RED'
						// choice with the same fallback and volume handling as the status branch.
						if (othercase.indexOf("FIRE") > -1|| othercase.indexOf("PANIC") > -1|| othercase.indexOf("BURGLAR") > -1) {SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
						Cursor cursor = database.query("SOUND",new String[] { "SOUND" }, "TYPE='RED'", null, null, null, null);
						MediaPlayer mediaPlayer = null;
						if(cursor.getCount()>0){cursor.moveToFirst();
						switch (cursor.getInt(0)) {
						case 0:
							mediaPlayer = MediaPlayer.create(context, R.raw.sound0);
							break;
						case 1:
							mediaPlayer = MediaPlayer.create(context, R.raw.sound1);
							break;
						case 2:
							mediaPlayer = MediaPlayer.create(context,R.raw.sound2);
							break;
						}
						}
						else{ mediaPlayer = MediaPlayer.create(context, R.raw.sound2);}
						final AudioManager audio = (AudioManager) context
								.getSystemService(Context.AUDIO_SERVICE);
						final int volume = audio
								.getStreamVolume(AudioManager.STREAM_MUSIC);
						audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15,AudioManager.FLAG_PLAY_SOUND);
						mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
								audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
								arg0.release();
							}
						});
						cursor.close();
						database.close();
						mediaPlayer.seekTo(0);
						mediaPlayer.start();
						}
					}
				} catch (Exception e) {
					// Any parse or playback failure is logged with the body, and the loop moves on
					// to the next PDU.
					Log.e("sms", "message not handled: " + sms.getMessageBody(), e);
				}
			}
			return;
		}
	}

	/**
	 * Appends one row with keys type, sensor and time to minitorActivity.alarmlist and tells its
	 * adapter to redraw; both statics must already be set by that activity, and the call has to
	 * run on the UI thread because it touches an adapter.
	 */
	public static void addevent(String type, String sensor, String time) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("sensor", sensor);
		map.put("time", time);
		minitorActivity.alarmlist.add(map);
		minitorActivity.monitorAdapter.notifyDataSetChanged();
	}
}
