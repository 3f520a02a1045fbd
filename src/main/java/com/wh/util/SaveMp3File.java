/*
 * Fetches spoken Russian audio for a word from a text-to-speech URL on a new thread, then saves it
 * through FileUtil as the word plus .mp3 in the mp3 directory.
 */
package com.wh.util;

import com.wh.entity.EntityString;
import com.wh.search.yiku.NetTool;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SaveMp3File {
	
	String url = "http://tts.baidu.com/text2audio?lan=ru&ie=UTF-8&text=";
	NetTool netTool = new NetTool();
	FileUtil fileUtil = FileUtil.getInstance();
	
	public void save(final String ruword) {
		 new Thread(){
			 public void run() {
				 try {
					String requestUrl = url + URLEncoder.encode(ruword, "UTF-8");
					InputStream in = netTool.getInputStream(requestUrl);
					// A null stream means the request gave nothing, so no empty file is made.
					if (in == null) {
						return;
					}
					File newfile = fileUtil.createFile(EntityString.mp3filedir, ruword+".mp3");
					fileUtil.writeFile(in, newfile);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			 };
		 }.start();
	}
	
}
