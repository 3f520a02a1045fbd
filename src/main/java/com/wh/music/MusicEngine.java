/*
 * Speaks a word by building a remote audio URL for the chosen source and streaming it through one
 * MediaPlayer shared by all calls; each call starts a new thread that resets, loads, prepares and
 * starts that player.
 */
package com.wh.music;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 音乐引擎,需要联网
 *
 */
public class MusicEngine {
	/**
	 * 百度音源
	 */
	public static final int MUSIC_ENGINE_BAIDU = 0;
	/**
	 * 一酷音源
	 */
	public static final int MUSIC_ENGINE_YIKU = 1;

	static MediaPlayer mp;

	static String baidu_url = "http://tts.baidu.com/text2audio?lan=ru&ie=UTF-8&text=";

	static String yiku_url = "http://ru.yicool.cn/rump3/1-78808/";

	/**
	 * 播放单词,联网
	 * 
	 * @param music
	 */
	public static void playMusic(final String music, final int musicEngine) {
		mp = getInstance();
		new Thread() {
			@Override
			public void run() {
				// reset returns the shared player to its idle state so a new data source can be
				// set even if an earlier word is still loaded or playing; any failure in these
				// steps is only printed.
				mp.reset();
				try {
					Log.e("MusicEngine", getMusicUrl(music, musicEngine));
					mp.setDataSource(getMusicUrl(music, musicEngine));
					// prepare blocks while the stream loads, which is why the whole sequence runs
					// on a background thread.
					mp.prepare();
					mp.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private static String getMusicUrl(String music, int musicEngine) throws UnsupportedEncodingException {
		String musicurl = null;
		switch (musicEngine) {
		case MUSIC_ENGINE_BAIDU:
			// The first source takes the word percent-encoded as UTF-8 in a query parameter, while
			// the second appends the raw word plus ".mp3" to a path; any other engine id leaves
			// the URL null.
			musicurl = baidu_url + URLEncoder.encode(music, "UTF-8");
			break;
		case MUSIC_ENGINE_YIKU:
			musicurl = yiku_url + music + ".mp3";
			break;
		}
		return musicurl;
	}

	public static MediaPlayer getInstance() {
		if (mp == null) {
			mp = new MediaPlayer();
		}
		return mp;
	}
}
