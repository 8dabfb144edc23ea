/*
 * Opens a TCP session to the console whose address, port and password are typed on the site-data
 * screen, and checks that the console answers. onStart connects and starts a socketClient thread
 * that reads '$'-framed replies one byte at a time. A Timer sends a $START request every second
 * until the reader records the console version, then sends an ID request once. The reader stores
 * the version and ID in sitedataActivity and reports the result through the socketService.ok or
 * socketService.error broadcasts. The socket is static, so onStart, the reader thread, the timer
 * thread and sendMessage all use the same connection.
 */
package com.tw.jalvafen.frontialarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class consoleService extends Service{

	private String ip;
	private int port;
	private String password;
	/**
	 * Holds the incoming frame as it is built up. It is reset in onStart and after each complete
	 * frame.
	 */
	static String msg;
	Thread clientThread;
	private static Socket socket;
	private String version = "";
	/**
	 * Number of $START messages sent so far in the current handshake.
	 */
	private int count = 0;
	private Timer startTimer;
	

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);

		// Reads the static sitedataActivity fields; a non-numeric port makes Integer.valueOf throw
		// before any connection is tried.
		ip = sitedataActivity.editIP.getText().toString();
		port = Integer.valueOf(sitedataActivity.editPort.getText().toString());
		// The master password (editPwm) is used when present; otherwise the user password
		// (editPwu) is used.
		if(sitedataActivity.editPwm.getText().toString() != null && sitedataActivity.editPwm.getText().toString().length() >0 )
			password = sitedataActivity.editPwm.getText().toString();
		else
			password = sitedataActivity.editPwu.getText().toString();

		try {
			Log.i("isConnect", "Socket Server is Running: "+port);
			try {
				socket = new Socket(ip, port);
				Log.i("client", socket.getSoTimeout()+"");
				// Reads on this socket time out after 10 s until the first complete frame arrives,
				// when the reader sets the timeout to 0.
				socket.setSoTimeout(10000);//Set timeout value
				if(socket.isConnected()){
					Log.i("client", "success:"+ip+":"+port);
					clientThread = new Thread(new socketClient());	
					clientThread.start();
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if(socket == null || socket.isClosed()){//no connection: report it as a failed handshake
			sendBroadcast(new Intent("com.tw.jalvafen.socketService.error"));
			return;
		}
		Log.i("connection","");
		if(socket.isConnected()){
			try {
				msg = "";
				count = 0;
				final String msgSTART = "$START,"+code.getASCII(password);
				
				version = "";
				final String msgCONSOLE = "$FCIDREQ,"+code.getASCII(password);
				
                //resend $START every second until the console reports its version
				
                startTimer = new Timer();
                // Fires at once and then every 1000 ms. The version field is filled by the reader
                // thread, and its first non-empty value ends the $START retries.
                startTimer.schedule(new TimerTask() {
                    public void run() {
                    	if(version.length() < 1){
                    		
                    		Log.i("rtimer","count"+count);
                        	// count starts at 0 and each send adds 1. So $START is sent nine
                        	// times, and on the tenth tick, about nine seconds in, an error is
                        	// broadcast if no version has arrived.
                        	if(count == 9){//RR ERROR
                        		startTimer.cancel();
                        		Intent intent = new Intent();
				            	intent.setAction("com.tw.jalvafen.socketService.error");
				            	sendBroadcast(intent);
                        	}
                        	else{//REPEAT
                        		sendMessage(msgSTART);
                        		count++;
                        	}
                    	}else{//PORCESS CONSOLE
                    		// The ID request goes out only once, after the version is known; the
                    		// reader's FCID branch then sends the ok or error broadcast.
                    		sendMessage(msgCONSOLE);
                    		startTimer.cancel();
                    	}
                    }
                }, 0, 1000);
				
			} catch (Exception e) {
				Log.i("error","msg send failed");
				e.printStackTrace();
			}
		}
	}
	

	public class socketClient implements Runnable{

		@Override
		public void run() {
			try {
				if(socket.isConnected())
					Log.i("client", "success:"+ip+":"+port);
				// Builds frames byte by byte. A frame is complete when a '/' arrives while the
				// buffer starts with '$'. A read timeout or another I/O error ends the loop
				// through the catch block.
				while (socket.isConnected()) {
					InputStream is = socket.getInputStream();
					byte[] inbyte = new byte[1];
					if(is.read(inbyte) < 0)//the console closed the connection
						break;
					msg += new String(inbyte);
					if(msg.indexOf("$") > 0)//drop what came before the frame's start
						msg = msg.substring(msg.indexOf("$"));
					if(new String(inbyte).equals("/") && msg.indexOf("$") == 0){
						Log.i("client", msg);
						// After the first full frame, the read timeout is removed so the thread
						// can wait for input without a limit.
						socket.setSoTimeout(0);
						if(msg.indexOf("READY") != -1){//CONSOLE VERSION
							// The version is the text between the third character after the first
							// comma and '*'. For example, "$READY,abV1*x/" gives "V1".
							version = msg.substring(msg.indexOf(",")+3, msg.indexOf("*"));
							Log.i("consolever", msg.substring(msg.indexOf(",")+3, msg.indexOf("*")));
							sitedataActivity.consoleVer = msg.substring(msg.indexOf(",")+3, msg.indexOf("*"));
						}else if(msg.indexOf("FCID") != -1){//CONSOLE ID
							sitedataActivity.consoleId = msg.substring(msg.indexOf(",")+1, msg.indexOf("*"));
							Log.i("consoleid", msg.substring(msg.indexOf(",")+1, msg.indexOf("*")));
							// An ID of "FFFFFFFF" is reported as an error; any other ID is
							// reported as ok.
							if(sitedataActivity.consoleId.equals("FFFFFFFF")){
								Intent intent = new Intent();
								intent.setAction("com.tw.jalvafen.socketService.error");
								sendBroadcast(intent);
							}else{
								Intent intent = new Intent();
								intent.setAction("com.tw.jalvafen.socketService.ok");
								sendBroadcast(intent);
							}
						}
						msg = "";
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				Log.i("error","clienterror");
			}
		}
	}
	
	//--- Close Socket ---
	private void closeSocket(){
		try{
			if(socket != null && !socket.isClosed()){
				socket.close();
			}
		}catch(Exception e){
			Log.i("socket close","close");
			e.printStackTrace();
		}	
	}
	//--- send Message ---
	static void sendMessage(String sendmsg) {

		// Frames a message as the text, then '*', then code.xor of the text, then '/', which
		// matches the '$...*.../' frames the reader parses. Nothing is sent when the socket is
		// missing or not connected.
		if(socket != null && socket.isConnected()){
		try {
			BufferedWriter bufferedWriter = new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream()));
			Log.i("sent", "sent");
			String msg = "";
			msg += sendmsg;
			msg += "*"+code.xor(sendmsg)+"/";
			bufferedWriter.write(msg);
			bufferedWriter.flush();
			
			// Each send brings back the 10 s read timeout, even if the reader had cleared it.
			socket.setSoTimeout(10000);//Set timeout value
			Log.i("client", socket.getSoTimeout()+"");
		} catch (Exception e) {
			Log.i("error","msg send failed");
			e.printStackTrace();
		}
		}else{
			Log.i("error","not connect");
		}
	}

	@Override
	public void onDestroy() {
		// The timer is stopped before the socket is closed, so no further $START is attempted on a
		// closed socket.
		if(startTimer != null)
			startTimer.cancel();
		closeSocket();		
		super.onDestroy();
	}

	
}
