/*
 * Loads a JSON object from a file read as UTF-8, dropping any text before the first '{' before
 * parsing.
 */
package com.tw.jalvafen.frontialarm;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class getJSONObject {

	 public static String readAll(Reader rd) throws IOException {
	    StringBuilder sb = new StringBuilder();
	    int cp;
	    // Reads one character at a time until end of stream, so the whole file is held in memory.
	    while ((cp = rd.read()) != -1) {
	      sb.append((char) cp);
	    }
	    return sb.toString();
	  }

	  public static JSONObject readJsonFromFile(String filePath) throws IOException, JSONException {
	    InputStream is = new FileInputStream(filePath);
	    try {
	      BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
	      String jsonText = readAll(rd);
	      int start=jsonText.indexOf("{");
	      
	      // If there is no '{', the whole text is passed on and JSONObject throws JSONException.
	      if (start != -1) {
	        jsonText=jsonText.substring(start);
	      }
	      return new JSONObject(jsonText);
	    } finally {
	      // The stream is closed even when reading or parsing throws.
	      is.close();
	    }
	  }
}
