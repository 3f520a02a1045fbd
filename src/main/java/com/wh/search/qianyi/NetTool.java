/*
 * Downloads the result page for a word over HTTP GET and decodes the body as UTF-8 text.
 * getHtmlCode encodes the word, getInputStream opens the connection, and byteToString drains the
 * stream.
 */
package com.wh.search.qianyi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class NetTool {

	public static String byteToString(InputStream in) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bs = new byte[1024];
		int len = 0;
		try {
			// Reads in 1024-byte chunks until -1; an IOException stops the loop but keeps the
			// bytes already read.
			while ((len = in.read(bs)) != -1) {
				baos.write(bs, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String s = null;
		try {
			s = new String(baos.toByteArray(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	public static InputStream getInputStream(String urlStr) {
		{
			try {
				// After URLEncoder the URL is pure ASCII, so reading its UTF-8 bytes as ISO-8859-1
				// leaves it unchanged.
				String isoUrlStr = new String(urlStr.getBytes("utf-8"),
						"iso8859-1");
				URL url = new URL(isoUrlStr);
				HttpURLConnection huconn = (HttpURLConnection) url
						.openConnection();
				huconn.setConnectTimeout(5000);
				huconn.setRequestMethod("GET");
				// Only a 200 response yields a stream; any other status or a caught exception ends
				// in null.
				if (huconn.getResponseCode() == 200) {
					return huconn.getInputStream();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getHtmlCode(String ruword) {
		String urligimu = "http://www.igimu.com/index.php?key=";
		try {
			// Form encoding: "да" becomes %D0%B4%D0%B0 and a space becomes +, and the result is
			// used as the key query value.
			ruword = URLEncoder.encode(ruword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteToString(getInputStream(urligimu + ruword));
	}
}
