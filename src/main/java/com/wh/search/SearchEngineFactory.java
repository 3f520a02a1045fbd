/*
 * Picks the dictionary engine at runtime from a remotely configured code, using 0 when the value
 * is missing or not a number.
 */
package com.wh.search;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.wh.russiandictionary.App;
import com.wh.search.baidu.BaiDuSearchEngine;
import com.wh.search.qianyi.QianYiSearchEngine;
import com.wh.search.yiku.YiKuSearchEngine;

public class SearchEngineFactory {
	public static SearchEngine createSearchEngine() {
		String engineCodeText = MobclickAgent.getConfigParams(App.getApp(), "engineCode");
		int engineCode = 0;
		try {
			// parseInt throws on null or non-numeric text, so an absent parameter or "abc" lands
			// in the catch and selects code 0.
			engineCode = Integer.parseInt(engineCodeText);
		}catch(Exception e) {
			engineCode = 0;
		}
		
		SearchEngine searchEngine = null;
		switch (engineCode) {
		case 0:
			searchEngine = new YiKuSearchEngine();
			Log.d("SearchEngineFactory", "YiKuSearchEngine");
			break;
		case 1:
			searchEngine = new QianYiSearchEngine();
			Log.d("SearchEngineFactory", "QianYiSearchEngine");
			break;
		case 2:
			searchEngine = new BaiDuSearchEngine();
			Log.d("SearchEngineFactory", "BaiDuSearchEngine");
			break;
		// Any other code, such as 5, leaves searchEngine null, and the caller receives null.
		default:
			break;
		}
		return searchEngine;
	}
}
