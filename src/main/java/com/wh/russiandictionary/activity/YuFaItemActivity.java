/*
 * Shows the lines of one grammar section chosen by the "num" extra from YuFaActivity, one row per
 * line. init reads the section, splits it by line and builds a single-column SimpleAdapter.
 * onResume and onPause report the screen to MobclickAgent analytics.
 */
package com.wh.russiandictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.umeng.analytics.MobclickAgent;
import com.wh.entity.EntityString;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;
import com.wh.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YuFaItemActivity extends BaseActivity {

	private ListView listview;

	private SimpleAdapter adapter;

	private int num;

	@Override
	protected int getLayout() {
		return R.layout.activity_yufaitem;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		setTitleStr(getString(R.string.yufa));
		init();
		// If reading the file failed, adapter is still null and the list shows nothing.
		listview.setAdapter(adapter);
	}

	@Override
	protected void onViewClick(View view) {

	}

	void init() {
		Intent intent = this.getIntent();
		num = intent.getExtras().getInt("num");
		listview = (ListView) this.findViewById(R.id.yufalistview);
		FileUtil fileutil = FileUtil.getInstance();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		String yufafilecontent;
		try {
			// The +1 skips section 0, which YuFaActivity uses as the topic list, so tapped
			// position 0 reads section 1.
			yufafilecontent = fileutil.getyufa(
					EntityString.yufafilepath, num + 1);
			String[] strarr = yufafilecontent.trim().split("\n");
			for (String juzhitmp : strarr) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("juzhi", juzhitmp);
				data.add(map);
			}
			adapter = new SimpleAdapter(this, data,
					R.layout.yufaitemlistviewitems,
					new String[] { "juzhi" }, new int[] { R.id.column1 });
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The onResume and onPause calls to MobclickAgent are paired, so each visit to this screen
		// is timed from resume to pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
