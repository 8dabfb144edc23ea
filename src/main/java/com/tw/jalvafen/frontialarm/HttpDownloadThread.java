package com.tw.jalvafen.frontialarm;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Posts DOWNLOAD_START, DOWNLOAD_BUFFER_UPDATE and DOWNLOAD_COMPLETE to the handler. Any exception
 * that reaches run also ends in DOWNLOAD_COMPLETE, but with a null obj instead of the file name.
 */
public class HttpDownloadThread extends Thread {
	private static final String TAG = "HttpDownloadThread";
	private final Handler mHandler;
	private HttpURLConnection mConnection = null;
	private final String mDownloadURL;
	private final String mFileName;
    public boolean mDownloading = false;
    private final static int DEFAULT_TIMEOUT = 60 * 1000;
    /**
     * Integer division: 1024*1024/10 = 104857 bytes per read.
     */
    private final static int DEFAULT_BUFFER_SIZE = 1024*1024/10;
    private long mRangeStart = 0;
	private long mRangeEnd = 0;
	private long mContentLength = 0;
	private final String[] mParams;
	private final String[] mValues;
	public HttpDownloadThread(Handler h, String downloadURL, String [] params, String [] values,String fileName) {
		this.mHandler = h;
		this.mDownloadURL = downloadURL;
		this.mParams =params;
		this.mValues = values;
		this.mFileName =fileName;
	}
	
	/**
	 * Sends mParams/mValues as a POST body. Values are paired with names by index, so mValues
	 * needs at least mParams.length entries. A non-zero offset asks for the rest of the file with a
	 * Range header and has Content-Range parsed.
	 */
	private InputStream openWithConnection(URL url, long offset) throws IOException {
		Log.i(TAG, "+++ openWithConnection +++"+url.toString()+" @"+offset);
		
		mConnection = (HttpURLConnection)url.openConnection();

		mConnection.setRequestMethod("POST");
		mConnection.setDoInput(true);
		mConnection.setDoOutput(true);
		mConnection.setUseCaches(false);
		if(offset != 0) {
			// ask only for the bytes after those already on disk
			mConnection.setRequestProperty("Range", "bytes=" + offset + "-");
		}
		mConnection.connect();

		String stringParms ="";
		if (mParams!=null) {
			for (int i=0;i<mParams.length;i++) {
				Log.i("index", i+":"+(mValues[i]));
				// Only values are URL-encoded. For example, params {"a","b"} and values {"x
				// y","1"} give "a=x+y&b=1".
				stringParms+= mParams[i]+"="+URLEncoder.encode(mValues[i],"UTF-8");
				if (i<mParams.length-1) { //Use for more then one parms
					stringParms+="&";
				}
			}
		}		
		DataOutputStream wr = new DataOutputStream (mConnection.getOutputStream());
		wr.writeBytes (stringParms);
		wr.flush();
		wr.close();
		
		// This is -1 when the server sends no length. A Content-Range header below may replace it.
		mContentLength = mConnection.getContentLength();
		Log.e(TAG, "Response code = "+mConnection.getResponseCode());
		InputStream isResult = mConnection.getInputStream();		
		
		if(offset != 0) {
			String responseRange = mConnection.getHeaderField("Content-Range");
			Log.i(TAG, "Responce Range = "+responseRange);
			
			if(responseRange != null)  {
				try {
					// "bytes 100-199/1000" gives start 100, end 199 and total length 1000.
					// Locale.US keeps number parsing independent of the device locale. On
					// ParseException the earlier values stay.
					MessageFormat format = new MessageFormat("bytes {0,number}-{1,number}/{2,number}");
					format.setLocale(Locale.US);
					Object[] o = format.parse(responseRange);
					mRangeStart = ((Number) o[0]).longValue();
					mRangeEnd = ((Number) o[1]).longValue();
					mContentLength = ((Number) o[2]).longValue();
				} catch(ParseException ex) {
					Log.e(TAG, "parse Connect-Rang error, "+ex.getMessage());
					ex.printStackTrace();
				}
			} else {
				// With no Content-Range, the whole body is taken as the range 0..length-1.
				mRangeStart = 0;
				mContentLength = mConnection.getContentLength();
				mRangeEnd = mContentLength - 1;
			}
		}
		Log.i(TAG, "--- openWithConnection ---");
		return isResult;
	}
	
	public void executeHttpDownload() throws Exception {		
		File localFile = new File(mFileName);
		int offset = 0;
		if (localFile != null) {
			offset = (int) localFile.length();
			Log.i(TAG, "File Size = "+offset);
		}
		URL url = new URL(mDownloadURL);
		InputStream is = openWithConnection(url, offset);		

		// setReadTimeout takes milliseconds, so this is 60 s. It applies to reads after the
		// response is already open.
		mConnection.setReadTimeout(DEFAULT_TIMEOUT);

		// A server that ignored the Range request sends the whole body from byte 0.
		offset = (int) mRangeStart;
		// obj is the percentage done, 0 while the length is unknown.
		sendMessage(DownloadManager.DOWNLOAD_START, percent(offset));
        
		FileOutputStream fos = null;
		try{
			mDownloading = true;
			// Append mode keeps the existing bytes counted in offset, and new data lands after
			// them; a whole body replaces the file.
			fos = new FileOutputStream(localFile, offset > 0);
			byte[] buff = new byte[DEFAULT_BUFFER_SIZE];
			int unmRead = 0;
			// Stops at end of stream, or when mDownloading is cleared from another thread.
			while((unmRead = is.read(buff)) > 0 && mDownloading) {
				fos.write(buff, 0, unmRead);
				offset += unmRead;
				fos.flush();
				sendMessage(DownloadManager.DOWNLOAD_BUFFER_UPDATE, percent(offset));
				
	            if(BuildConfig.DEBUG) {
	            	Log.v(TAG, "fos write offset: "+ offset+ " contentLength: "+mContentLength);
	            }
			}
			Log.i(TAG, "exit while loop");
			fos.flush();
		} catch (SocketTimeoutException ex) {
			Log.e(TAG, "Socket Timeout Exception, "+ex.getMessage());
			ex.printStackTrace();
			// the file is incomplete: run reports the download as failed
			throw ex;
		} finally {
			if (fos != null) fos.close();
			mConnection.disconnect();
			is.close();
		}
		
		if(BuildConfig.DEBUG) {
			Log.v(TAG, "fos write offset: "+ offset+ " contentLength: "+mContentLength);
		}
		// check the File download complete or not.  		
        sendMessage(DownloadManager.DOWNLOAD_COMPLETE, mFileName);
        // Completion is only logged when the sizes match. The message above is sent either way.
        if(mContentLength==localFile.length()) Log.i(TAG, "File download complete !!");
	}

	private long percent(long offset) {
		return mContentLength > 0 ? offset * 100 / mContentLength : 0;
	}

    /**
     * Message.obtain takes a pooled Message. The handler delivers it on its own thread.
     */
    private void sendMessage(int what, Object obj) {
    	Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
    
	@Override
	public void run() {		
		try {
			executeHttpDownload();
		}catch(Exception ex){
			Log.e(TAG, "execute http download ERROR, "+ex.getMessage());
			sendMessage(DownloadManager.DOWNLOAD_COMPLETE, null);
			ex.printStackTrace();
		}
	}
}
