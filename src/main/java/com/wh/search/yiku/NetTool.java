/*
 * Fetches the page for a word by appending the URL-encoded word to a fixed base path and reading
 * the HTTP GET body as UTF-8. getHtmlCode builds the address, getInputStream opens it, and
 * byteToString drains the stream into a String.
 */
package com.wh.search.yiku;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class NetTool {

	public String byteToString(InputStream in) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bs = new byte[1024];
		int len = 0;
		try {
			// Chunks of up to 1024 bytes are appended until read returns -1; an IOException keeps
			// what was read so far.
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

	public InputStream getInputStream(String urlStr) {
		{
			try {
				String isoUrlStr = new String(urlStr.getBytes("utf-8"),
						"iso8859-1");
				URL url = new URL(isoUrlStr);
				HttpURLConnection huconn = (HttpURLConnection) url
						.openConnection();
				// The 5000 ms limit applies only to connecting; a stream is returned just for
				// status 200, otherwise null.
				huconn.setConnectTimeout(5000);
				huconn.setRequestMethod("GET");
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

	public String getHtmlCode(String ruword) {
		String urlyicool = "http://ru.yicool.cn/";
		try {
			ruword = URLEncoder.encode(ruword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteToString(getInputStream(urlyicool + ruword));
	}
}
