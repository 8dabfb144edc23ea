/*
 * Runs as an Android service that connects to an alarm console over TCP, exchanges '/'-terminated
 * text frames with it, and turns incoming frames into alarm sounds, dialogs, toasts and stored
 * settings. onStart loads the two alarm sounds from the SOUND table, then a worker thread binds a
 * ServerSocket on the configured port and connects a client socket to ip:port. It then starts the
 * socketClient reader and a one-second start timer that sends $START until version holds text,
 * after which it sends $OPENREQ and two $SET frames. sendMessage frames and checksums each
 * outgoing message and arms the shared reply timer, which the reader cancels on each complete
 * frame. Most state is static and shared with the activities, and UI work is posted to handler or
 * clientHandler.
 */
package com.tw.jalvafen.frontialarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class socketService extends Service {
	/**
	 * The single connection to the console; sendMessage, the reader and the failure runnable all
	 * use this one static socket.
	 */
	static Socket socket;
	/**
	 * Context for the failure toast; each path here that posts mRunnableConnectionFailed sets it
	 * first, and sendMessage sets it to its caller.
	 */
	static Context context;
	/**
	 * Receive buffer: bytes accumulate here until a '/' ends a frame that starts with '$', after
	 * which it is cleared.
	 */
	static String msg;
	private static String ip;
	private static int port;
	static Dialog unconnectDialog, setdialog, downloadDialog;
	AudioManager audio;
	int volume;
	MediaPlayer mediaPlayer, redMediaPlayer;
	/**
	 * While this is empty the start timer keeps sending $START; once it holds text the timer moves
	 * on to $OPENREQ and $SET.
	 */
	static String version = "";
	private ServerSocket server;
	SQLiteDatabase database;
	/**
	 * The most recent $DSP frame, kept as received.
	 */
	static String tempDSP;
	Cursor cursor;
	/**
	 * True between $ALMDSPSTART and $ALMDSPEND, and cleared on FIRST or SENDEND; while true, $DSP
	 * frames do not start the alarm sound.
	 */
	static Boolean loading = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/** 啟動服務時 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Saved music volume; both completion listeners restore it after an alarm, which plays at
		// volume 15.
		volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		ip = baseActivity.ip;
		port = baseActivity.port;
		isReady = false;
		// Both dialogs are shown as soon as they are built. The download dialog is dismissed at
		// the end of onStart, while the sending dialog stays up until a runnable such as
		// mRunnableDialogClose closes it.
		setdialog = setDialog();
		downloadDialog = downloadDialog();
		database = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db", null);
		// A SOUND value of 0, 1 or 2 picks the raw sound for ordinary alarms; with no BLACK row,
		// sound2 is used.
		cursor = database.query("SOUND", new String[] { "SOUND" },
				"TYPE='BLACK'", null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int sound = cursor.getInt(0);
			switch (sound) {
			case 0:
				mediaPlayer = MediaPlayer.create(this, R.raw.sound0);
				break;
			case 1:
				mediaPlayer = MediaPlayer.create(this, R.raw.sound1);
				break;
			case 2:
				mediaPlayer = MediaPlayer.create(this, R.raw.sound2);
				break;
			}
		} else {
			mediaPlayer = MediaPlayer.create(this, R.raw.sound2);
		}
		cursor.close();
		// Same lookup for the RED alarm types, defaulting to sound1 when no row exists.
		cursor = database.query("SOUND", new String[] { "SOUND" },
				"TYPE='RED'", null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int sound = cursor.getInt(0);
			switch (sound) {
			case 0:
				redMediaPlayer = MediaPlayer.create(this, R.raw.sound0);
				break;
			case 1:
				redMediaPlayer = MediaPlayer.create(this, R.raw.sound1);
				break;
			case 2:
				redMediaPlayer = MediaPlayer.create(this, R.raw.sound2);
				break;
			}
		} else {
			redMediaPlayer = MediaPlayer.create(this, R.raw.sound1);
		}
		cursor.close();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
						AudioManager.FLAG_PLAY_SOUND);
			}
		});
		redMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
						AudioManager.FLAG_PLAY_SOUND);
			}
		});
		// Clears two setup labels if that activity has created them.
		if (alarmActivity.textSetup3 != null) {
			alarmActivity.textSetup3.setText(" ");
		}
		if (alarmActivity.textSetup4 != null) {
			alarmActivity.textSetup4.setText(" ");
		}
		// 監聽網路
		Runnable r = new Runnable() {

			@Override
			public void run() {

				try {

					// Binding fails if the port is already taken, which lands in the outer catch;
					// the client socket below then connects to ip on the same port number.
					server = new ServerSocket(port);
					server.setReuseAddress(true);

					if (!server.isClosed()) {
						Log.i("isConnect", "Socket Server is Running: " + port);
						try {
							socket = new Socket(ip, port);
							Log.i("client",
									socket.getSoTimeout() + "");
							// A five-second read timeout applies until the reader parses its first
							// complete frame and sets it to 0, so silence in that window ends the
							// reader with an exception.
							socket.setSoTimeout(5 * 1000);
							if (socket.isConnected()) {
								socket.setKeepAlive(true);
								Log.i("client",
										"success:" + ip + ":" + port);

								handler.post(mRunnableDialogClose);
								clientThread = new Thread(new socketClient());
								clientThread.start();

								// The start timer fires every second from now. While version is
								// empty it sends $START with mpw, or with upw when mpw is empty.
								// Ticks 0 to 8 send, so after nine unanswered sends the tenth tick
								// reports failure.
								count = 0;
								startTimer = new Timer();
								startTimer.schedule(new TimerTask() {

									@Override
									public void run() {
										if (version.length() < 1) {
											Log.i("rtimer", "count"+count);
											if (count == 9) {
												context = socketService.this;
												handler
														.post(mRunnableConnectionFailed);
												startTimer.cancel();
											} else {
												if (baseActivity.mpw.length() > 0) {
													sendMessage(
															"$START,"
																	+ code.getASCII(baseActivity.mpw),
															socketService.this);
												} else {
													sendMessage(
															"$START,"
																	+ code.getASCII(baseActivity.upw),
															socketService.this);
												}
												count++;
											}
										} else {
											// Once version holds text, $OPENREQ goes first, then
											// $SET 64 with the date as yyMMdd and $SET 65 with the
											// time as HHmm, each encoded by code.getASCII; at
											// 14:05 the second frame carries 1405.
											Date time = new Date();
											SimpleDateFormat sd = new SimpleDateFormat(
													"yyMMdd");
											SimpleDateFormat st = new SimpleDateFormat(
													"HHmm");
											String date = sd.format(time);
											String time24 = st.format(time);
											String msgSET01 = "$SET,"
													+ code.getASCII(baseActivity.mpw) + code.getASCII("64")
													+ code.getASCII(date);
											String msgSET02 = "$SET,"
													+ code.getASCII(baseActivity.mpw) + code.getASCII("65")
													+ code.getASCII(time24);
											String msgSET03 = "$OPENREQ,"
													+ code.getASCII(baseActivity.mpw);

											sendMessage(msgSET03,
													socketService.this);
											sendMessage(msgSET01,
													socketService.this);
											// Each sendMessage replaces the reply timer, so the
											// watchdog that remains counts from this last send
											// with the 11-second limit.
											sendMessage(msgSET02,
													socketService.this);

											handler.post(mRunnableConnected);
											startTimer.cancel();
										}
									}
								}, 0, 1 * 1000);
							}
						} catch (UnknownHostException e) {
							context = socketService.this;
							e.printStackTrace();
							handler.post(mRunnableDialogClose);
							handler.post(mRunnableConnectionFailed);
						} catch (IOException e) {
							context = socketService.this;
							e.printStackTrace();
							handler.post(mRunnableDialogClose);
							handler.post(mRunnableConnectionFailed);
						}
					}
				} catch (Exception e) {
					// the console's port could not be bound here: report the failed connection
					context = socketService.this;
					e.printStackTrace();
					handler.post(mRunnableDialogClose);
					handler.post(mRunnableConnectionFailed);
				}
			}
		};
		Thread t = new Thread(r);
		t.start();

		// Independent ten-second check: if the socket is still null or never connected by then,
		// the failure is reported once. The reader cancels this timer when it fails.
		connectTimer = new Timer();
		connectTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (socket == null || !socket.isConnected()) {
					context = socketService.this;
					handler.post(mRunnableDialogClose);
					handler.post(mRunnableConnectionFailed);
				}
			}
		}, 1 * 10000);

		Log.i("connection", "");
		try {
			// Runs on this thread right after the worker starts: it clears the receive buffer and
			// version so the start timer begins by sending $START.
			msg = "";
			downloadDialog.dismiss();
			version = "";
		} catch (Exception e) {
			Log.i("error", "msg send failed");
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		// Stops the reply, connect and start timers so none of them posts to the UI after the
		// service is gone.
		if (timer != null){
			timer.cancel();
		}
		if (connectTimer != null){
			connectTimer.cancel();
		}
		if (startTimer != null){
			startTimer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (redMediaPlayer != null) {
			redMediaPlayer.release();
		}
		mediaPlayer = null;
		redMediaPlayer = null;
		// Ends a repeating alarm loop by interrupting its minute-long sleep.
		if (thread != null) {
			thread.interrupt();
		}
		closeSocket();

		super.onDestroy();
	}
	static Thread thread;
	static Thread clientThread;
	/**
	 * Shows the connected icon on the four activities' back buttons; any exception from cancelling
	 * unconnectDialog is ignored.
	 */
	private static Runnable mRunnableConnected = new Runnable() {

		@Override
		public void run() {

			alarmActivity.buttonBack
					.setImageResource(R.drawable.connect);
			swichActivity.buttonBack
					.setImageResource(R.drawable.connect);
			minitorActivity.buttonBack
					.setImageResource(R.drawable.connect);
			setupActivity.buttonBack
					.setImageResource(R.drawable.connect);
			try {
				unconnectDialog.cancel();
			} catch (Exception e) {

			}
		}
	};
	/**
	 * Shared handler for UI work posted from timers and worker threads; with the no-argument
	 * constructor it uses the looper of the thread that loads this class.
	 */
	public static Handler handler = new Handler() {

	};
	/**
	 * Shows the disconnected icon and a toast using the static context, then closes the socket.
	 * Socket.isConnected stays true after a close, so this check passes for any socket that ever
	 * connected.
	 */
	private static Runnable mRunnableConnectionFailed = new Runnable() {

		@Override
		public void run() {

			alarmActivity.buttonBack
					.setImageResource(R.drawable.disconnect);
			swichActivity.buttonBack
					.setImageResource(R.drawable.disconnect);
			minitorActivity.buttonBack
					.setImageResource(R.drawable.disconnect);
			setupActivity.buttonBack
					.setImageResource(R.drawable.disconnect);
			Toast.makeText(context, "connection failed", Toast.LENGTH_LONG)
					.show();
			if (socket != null && socket.isConnected()) {

				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Sends one frame of the form appID,message*c/, where c is code.xor over everything before the
	 * '*'; for example, appID A1 and $OPENREQ,p give A1,$OPENREQ,p*c/. When the socket is null or
	 * unconnected, nothing is sent and no timer is armed.
	 */
	public static void sendMessage(String sendmsg, Context c) {

		if (socket != null && socket.isConnected()) {
			context = c;

			try {
				BufferedWriter bufferedWriter = new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream()));

				Log.i("sent", "sent:" + sendmsg);
				String s = "" + baseActivity.appID + "," + sendmsg;

				s = s + "*" + code.xor(s) + "/";

				Log.i("TEST", s);

				bufferedWriter.write(s);
				bufferedWriter.flush();
				// $START and $READALL get a 40-second reply limit and everything else gets 11
				// seconds; because appID and a comma come before the message, a match is at index
				// 1 or later.
				if (s.indexOf("$START,")>0||s.indexOf("$READALL,")>0){
					timeout = 40 ;
				}else{
					timeout = 11 ;
				}
				replySeconds = 0;
				Log.i("timer", "start+"+timeout);
				// Only one reply timer exists: a new send cancels the previous one, and the reader
				// cancels it whenever a full frame arrives.
				if (timer !=null){
					timer.cancel();
				}
				timer = new Timer();
				// Ticks every second from 0; with timeout 11, replySeconds reaches 11 on the
				// twelfth tick, about 11 seconds after sending, and the failure is posted.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Log.i("sending...", "time:"+replySeconds);
						if (timeout == replySeconds){
							handler.post(mRunnableConnectionFailed);
							timer.cancel();
						}else{
							replySeconds++;
						}
					}
				}, 0, 1000);

				cTime = 0;
				Log.i("client",
						socket.getSoTimeout() + "");
			} catch (Exception e) {
				Log.i("error", "msg send failed");
				e.printStackTrace();
				// A write failure only closes the dialogs; it does not post the connection-failed
				// runnable.
				handler.post(mRunnableDialogClose);
			}
		} else {

			Log.i("error", "not connect");
		}
	}

	/**
	 * Closes the client socket and then the server socket; any exception is logged and skips the
	 * remaining steps.
	 */
	private void closeSocket() {

		try {

			if (socket != null && !socket.isClosed())
				socket.close();
			if (server != null && !server.isClosed()) {
				server.close();
			}
			mediaPlayer.release();
		} catch (Exception e) {

			Log.i("socket close", "failed");
			e.printStackTrace();
		}
	}

	/**
	 * count numbers the $START attempts; replySeconds counts seconds since the last send.
	 */
	static int count = 0,replySeconds=0;
	/**
	 * Closes the loading and sending dialogs if they are shown; it is posted after connecting, on
	 * each connect failure, and when a send fails.
	 */
	private static Runnable mRunnableDialogClose = new Runnable() {
		public void run() {

			if (downloadDialog.isShowing()) {
				Log.i("dialog", "close");
				downloadDialog.cancel();
			}
			if (setdialog.isShowing()) {
				setdialog.cancel();
			}
		}
	};
	private Runnable mRunnableDownloadStart = new Runnable() {

		@Override
		public void run() {
			if (!downloadDialog.isShowing())
				downloadDialog.show();
		}
	};
	/**
	 * Ends a download: it closes the dialog, stops the reply timer and refreshes the monitor list.
	 */
	private Runnable mRunnableDownloadEnd = new Runnable() {

		@Override
		public void run() {
			if (downloadDialog.isShowing())
				downloadDialog.cancel();
			if (timer !=null){
				timer.cancel();
			}
			Toast.makeText(socketService.this, "Download complete",
					Toast.LENGTH_LONG).show();
			minitorActivity.monitorAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Posted when the reader fails; it closes both dialogs.
	 */
	private Runnable mRunnableSocketError = new Runnable() {

		@Override
		public void run() {
			Toast.makeText(socketService.this, "socket error",
					Toast.LENGTH_LONG).show();
			downloadDialog.cancel();
			setdialog.cancel();

		}
	};
	private Runnable mRunnableSendStart = new Runnable() {

		@Override
		public void run() {

			if (!setdialog.isShowing()) {

				setdialog.show();
			}
		}

	};
	/**
	 * Posted for SETOK and for a READY frame whose status character is 0.
	 */
	private Runnable mRunnableSetOk = new Runnable() {

		@Override
		public void run() {

			Toast.makeText(socketService.this,
					"Send message success,Don't forget refresh your setup",
					Toast.LENGTH_LONG).show();
			setdialog.dismiss();
			minitorActivity.monitorAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Posted for SETNG.
	 */
	private Runnable mRunnableSetError = new Runnable() {

		@Override
		public void run() {

			Toast.makeText(socketService.this,
					"Error please checkyour data", Toast.LENGTH_LONG).show();
			setdialog.dismiss();
		}
	};
	/**
	 * Number of times an alarm sound is played: 1 plays it once right away, and larger values
	 * start a background loop.
	 */
	static int flag = 1;
	/**
	 * Runs when a $DSP frame arrives outside a download. It shows tab 3, refreshes the list and
	 * reads the type of the last alarmlist entry, so that list must hold at least one entry. Types
	 * equal to code.setup56[6] to [9] use the RED sound; all others use the BLACK sound.
	 */
	private Runnable mRunnableEvent = new Runnable() {

		@Override
		public void run() {

			baseActivity.tabHost.setCurrentTab(3);
			minitorActivity.monitorAdapter.notifyDataSetChanged();
			if (minitorActivity.alarmlist
					.get(minitorActivity.alarmlist.size() - 1).get("type")
					.equals(code.setup56[6])
					|| minitorActivity.alarmlist
							.get(minitorActivity.alarmlist.size() - 1)
							.get("type").equals(code.setup56[7])
					|| minitorActivity.alarmlist
							.get(minitorActivity.alarmlist.size() - 1)
							.get("type").equals(code.setup56[8])
					|| minitorActivity.alarmlist
							.get(minitorActivity.alarmlist.size() - 1)
							.get("type").equals(code.setup56[9])) {
				if (flag == 1) {
					audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15,
							AudioManager.FLAG_PLAY_SOUND);
					redMediaPlayer.seekTo(0);
					redMediaPlayer.start();
				} else {
					// Plays up to flag rounds one minute apart at volume 15, skipping a round if
					// the sound is still playing, and an interrupt during the sleep ends the loop.
					// With flag 3, the sound starts at 0, 1 and 2 minutes.
					Runnable repeatSound = new Runnable() {

						@Override
						public void run() {
							for (int a = 0; a < flag; a++) {
								audio.setStreamVolume(AudioManager.STREAM_MUSIC,
										15, AudioManager.FLAG_PLAY_SOUND);
								if (redMediaPlayer != null
										&& !redMediaPlayer.isPlaying()) {
									redMediaPlayer.seekTo(0);
									redMediaPlayer.start();
								}
								try {
									Thread.sleep(1 * 60 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}
						}
					};
					// Interrupting the previous loop keeps only the newest event's repetitions
					// running.
					if (thread != null) {
						thread.interrupt();
					}
					thread = new Thread(repeatSound);
					thread.start();
				}
			} else {
				if (flag == 1) {
					audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15,
							AudioManager.FLAG_PLAY_SOUND);
					mediaPlayer.seekTo(0);
					mediaPlayer.start();
				} else {
					Runnable repeatSound = new Runnable() {

						@Override
						public void run() {
							for (int a = 0; a < flag; a++) {
								audio.setStreamVolume(AudioManager.STREAM_MUSIC,
										15, AudioManager.FLAG_PLAY_SOUND);
								if (mediaPlayer != null
										&& !mediaPlayer.isPlaying()) {
									mediaPlayer.seekTo(0);
									mediaPlayer.start();
								}
								try {
									Thread.sleep(1 * 60 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}
						}
					};
					if (thread != null) {
						thread.interrupt();
					}
					thread = new Thread(repeatSound);
					thread.start();
				}
			}
		}
	};
	private Runnable mRunnableUnConnect = new Runnable() {

		@Override
		public void run() {
		}
	};

	/**
	 * Reads frames byte by byte. Socket.isConnected stays true after a close, so the loop ends
	 * only through an exception, such as end of stream, a read timeout or a failed insert.
	 */
	public class socketClient implements Runnable {

		@Override
		public void run() {
			try {
				while (socket.isConnected()) {

					// read one byte at a time; a message ends with '/'
					InputStream is = socket.getInputStream();
					byte[] inbyte = new byte[1];
					if (is.read(inbyte) < 0) {
						throw new IOException("connection closed by the console");
					}

					// Each byte becomes a String on its own; the buffer then keeps only the text
					// from the first '$' onward, so xy$ becomes $.
					msg += new String(inbyte);
					if (msg.indexOf("$") > 0) {
						// drop what came before the frame's start
						msg = msg.substring(msg.indexOf("$"));
					}

					// A '/' ends a frame only when the buffer starts with '$'; a '/' with no '$'
					// before it stays in the buffer until a later '$' drops it.
					if (new String(inbyte).equals("/") && (msg.indexOf("$") == 0)) {
						Log.i("client", "msg-" + msg);

						// Any complete frame counts as the reply, which stops the reply watchdog.
						if (timer != null) {
							timer.cancel();
						}
						if (msg.indexOf("$") == 0 && msg.indexOf("/") > -1) {
							try {
								// code.getClientData parses the frame first; if it throws, the
								// frame skips all the handling below.
								code.getClientData(msg, socketService.this);
							} catch (Exception ex) {
								// a frame that does not parse is dropped, not acted on or stored
								Log.e("client", "frame not parsed: " + msg, ex);
								msg = "";
								continue;
							}
						}
						// After the first parsed frame, reads block with no timeout.
						socket.setSoTimeout(0);
						// These checks run in this order and only the first match acts; the
						// $ALMDSP and $DATA checks below run separately on the same frame.
						if (msg.indexOf("FIRST") != -1) {

							loading = false;
						} else if (msg.indexOf("SENDEND") != -1) {
							clientHandler.post(mRunnableDownloadEnd);
							socket.setSoTimeout(0);
							Log.i("client",
									socket.getSoTimeout() + "");
							loading = false;
							database.close();
						} else if (msg.indexOf("SETOK") != -1) {
							clientHandler.post(mRunnableSetOk);
							socket.setSoTimeout(0);
							Log.i("client",
									socket.getSoTimeout() + "");
						} else if (msg.indexOf("SETNG") != -1) {
							clientHandler.post(mRunnableSetError);
							socket.setSoTimeout(0);

						} else if (msg.indexOf("READY") != -1) {
							// For a frame starting $READY, index 7 is the character just after the
							// comma (for $READY,0 it is 0); only that value marks the console
							// ready.
							if (msg.substring(7, 8).equals("0")) {
								isReady = true;
								clientHandler.post(mRunnableSetOk);
							}
						} else if (msg.indexOf("SENDSTART") != -1) {
							// Reopens the database that SENDEND closed, so $DATA inserts between
							// SENDSTART and SENDEND can be written.
							database = SQLiteDatabase.openOrCreateDatabase(
									"/data/data/com.tw.jalvafen.frontialarm/database/fronti.db",
									null);
							clientHandler.post(mRunnableDownloadStart);
						} else if (msg.indexOf("$DSP") != -1) {
							Log.i("test", "");
							// Resets the monitor counter and keeps the frame; while a download is
							// loading, the alarm sound is not started.
							minitorActivity.count = 0;
							tempDSP = msg;
							if (!loading){
								clientHandler.post(mRunnableEvent);
							}
						}else if(msg.indexOf("OPEN") != -1){
							socket.setSoTimeout(0);
						}
						// From $ALMDSPSTART to $ALMDSPEND, loading suppresses alarms for $DSP
						// frames and the loading dialog is shown.
						if (msg.indexOf("$ALMDSPSTART") != -1) {
							Log.i("ALMDSPSTART","ALMDSPSTART");
							loading = true;
							clientHandler.post(mRunnableDownloadStart);
						} else if (msg.indexOf("$ALMDSPEND") != -1) {
							Log.i("ALMDSPEND","ALMDSPEND");
							clientHandler.post(mRunnableDownloadEnd);
							// At the end of the download, the monitor activity's own runnable is
							// posted after the dialog closes.
							clientHandler.post(minitorActivity.runnable);
							Log.i("client",
									socket.getSoTimeout() + "");
							loading = false;
						} else if (msg.indexOf("$DATA") != -1) {

							Log.e("SQL", "INSERT INTO SETTING "
									+ "VALUES('" + baseActivity.account 
									+ "','" + msg + "')");
							// Each $DATA frame is stored whole with the current account, passed as
							// bound arguments.
							database.execSQL("INSERT INTO SETTING VALUES(?,?)",
									new Object[] { baseActivity.account, msg });
						}
						msg = "";
					}
				}
			} catch (Exception e) {
				// On failure, the connect check is cancelled, both error runnables are posted and
				// the thread waits four seconds; the empty runnable is then posted if the socket
				// still reports connected, which holds for any socket that ever connected.
				e.printStackTrace();
				Log.i("error", "client error");
				if (connectTimer != null){
					connectTimer.cancel();
				}

				context = socketService.this;
				clientHandler.post(mRunnableSocketError);
				handler.post(mRunnableConnectionFailed);

				for (int a = 0; a < 4; a++) {

					Log.i("index", "index-" + a);
					try {
						Thread.sleep(1 * 1000);
					} catch (InterruptedException eF) {
						eF.printStackTrace();
					}

					if (!socket.isConnected()) {
						Log.i("test", "reopen");
					}
				}
				if (socket.isConnected()) {

					handler.post(mRunnableUnConnect);
				}
			}
		}
	}

	// resends $START until READY; cancelled with the service, like the other timers
	Timer startTimer;
	/**
	 * Set true by a READY frame with status 0 and reset on each start.
	 */
	static boolean isReady = false;
	/**
	 * Instance handler created with the service, used for reader results such as downloads and
	 * replies to settings.
	 */
	public Handler clientHandler = new Handler() {
	};

	/**
	 * Reply limit in seconds, overwritten by each sendMessage.
	 */
	static int timeout=10;
	static Timer timer,connectTimer;
	static int auto = 0;
	static int limit = 0;
	/**
	 * Reset to 0 on each send.
	 */
	static int cTime;
	/**
	 * Builds the Sending... progress dialog as a system alert window so the service can show it
	 * without an activity, and shows it immediately; touching outside does not close it.
	 */
	private Dialog setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ProgressBar pbar = new ProgressBar(this);
		builder.setTitle("Sending...");
		builder.setView(pbar);
		AlertDialog alert = builder.create();
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();
		alert.setCanceledOnTouchOutside(false);
		return alert;
	}

	/**
	 * Same as setDialog but with a loading title; onStart dismisses it right after creation, and
	 * the download runnables show and cancel it.
	 */
	private Dialog downloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ProgressBar pbar = new ProgressBar(this);
		builder.setTitle("Loading...,Please wait a moment");
		builder.setView(pbar);
		AlertDialog alert = builder.create();
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		alert.show();
		alert.setCanceledOnTouchOutside(false);

		return alert;
	}
}
