/*
 * Starts each download on a new non-daemon thread running an HttpDownloadThread, which posts its
 * progress and completion messages to the given Handler. Callers read the DOWNLOAD_* codes from
 * Message.what. The second overload can delete the target file first, so the download starts at
 * byte zero and does not resume after the bytes already on disk.
 */
package com.tw.jalvafen.frontialarm;

import android.os.Handler;
import android.util.Log;

import java.io.File;

public class DownloadManager {
	public final static int DOWNLOAD_START = 0;
	public final static int DOWNLOAD_COMPLETE = 1;
	public final static int DOWNLOAD_BUFFER_UPDATE = 2;
	public final static int DOWNLOAD_ERROR = 4;
	private static final String TAG = "DownloadManager";
	
	public void downloadURL(Handler h, String downloadURL) {
		Thread thread = new Thread(new HttpDownloadThread(h, downloadURL, null, null,null));
		thread.setDaemon(false);
		thread.start();
	}
	
	public void downloadURL(Handler h, String downloadURL, String[] params, String[] values, String fileName, boolean deleteExisting) {
		Log.i(TAG, "+++ downloadURL +++"+downloadURL);
		Log.i(TAG, "+++ downloadURL +++"+fileName);
		// A deleted file has length zero, so the worker sends no Range header and writes a new
		// file from the start.
		if(deleteExisting) {
			File filePath = new File(fileName);
			if(filePath.exists()) {
				filePath.delete();
				Log.i(TAG, "delete file ~~~");
			}
		}
		Thread thread = new Thread(new HttpDownloadThread(h, downloadURL, params, values,fileName));
		thread.setDaemon(false);
		thread.start();
	}
}
