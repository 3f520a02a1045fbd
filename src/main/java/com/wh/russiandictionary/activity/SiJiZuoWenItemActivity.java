/*
 * Shows one composition as a list. It reads entry num+1 from the reading file via YueDuFileUtil,
 * uses the first string as the title and each following string as a row. num is the zero-based
 * position that SiJiZuoWenMainActivity puts in the "num" extra, which is why 1 is added.
 */
package com.wh.russiandictionary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.umeng.analytics.MobclickAgent;
import com.wh.entity.EntityString;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;
import com.wh.util.YueDuFileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiJiZuoWenItemActivity extends BaseActivity {
	private ListView listview;
	private SimpleAdapter adapter;
	private int num;

	@Override
	protected int getLayout() {

		return R.layout.activity_zuowen;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {

		init();
		// If getZuoWen threw IOException, adapter is still null here and the list shows nothing.
		listview.setAdapter(adapter);
	}

	@Override
	protected void onViewClick(View v) {

	}

	void init() {
		// The activity must be started with extras, because getExtras returns null otherwise and
		// this line throws.
		num = getIntent().getExtras().getInt("num");

		listview = (ListView) findViewById(R.id.yufalistview);
		YueDuFileUtil fileutil = new YueDuFileUtil();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			String[] strarr = fileutil.getZuoWen(EntityString.yuedufilepath, num + 1);
			setTitleStr(strarr[0]);
			for (int i = 1; i < strarr.length; i++) {
				Map<String, String> map;
				map = new HashMap<String, String>();
				map.put("juzhi", strarr[i]);
				list.add(map);

			}
			adapter = new SimpleAdapter(this, list,
					R.layout.sijizuowenitemlistviewitems,
					new String[] { "juzhi", }, new int[] { R.id.column1 });
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause below so that analytics can track the time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
