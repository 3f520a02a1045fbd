/*
 * Lists composition titles read from the reading file, each with a number starting at 1, and opens
 * SiJiZuoWenItemActivity for the tapped row. init builds the whole data list before the adapter is
 * attached. An IOException while reading the titles is only logged, and it skips the title, the
 * animation, the adapter and the click listener, leaving an empty list.
 */
package com.wh.russiandictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.wh.entity.EntityString;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;
import com.wh.util.YueDuFileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiJiZuoWenMainActivity extends BaseActivity {
	private SimpleAdapter adapter;
	private List<Map<String, String>> data;
	private ListView listview;
	private YueDuFileUtil fileutil;

	@Override
	protected int getLayout() {

		return R.layout.activity_sijizuowenmain;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		try {
			init();
			setTitleStr(getString(R.string.sijizuowen));
			listview.setLayoutAnimation(getAnimationControllerTopIn());
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new ListViewItemOnClickListener());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onViewClick(View v) {
	}

	void init() throws IOException {
		fileutil = new YueDuFileUtil();
		listview = (ListView) findViewById(R.id.yufalistview);

		data = new ArrayList<Map<String, String>>();
		String[] strarr = fileutil.getZuoWenTitles(EntityString.yuedufilepath);

		int i = 1;
		for (String string : strarr) {
			Map<String, String> map;
			map = new HashMap<String, String>();
			// Displayed numbers start at 1 while list positions start at 0, so row "1" is position
			// 0.
			map.put("num", "" + i++);
			// Strips carriage returns so that titles split from CRLF text show no stray
			// characters.
			map.put("zuowen", string.replace("\r", ""));
			data.add(map);
		}

		adapter = new SimpleAdapter(this, data, R.layout.yuedumainlistviewitem,
				new String[] { "num", "zuowen" }, new int[] { R.id.columnnum,
						R.id.column1 });
	}

	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// Position 0 is sent as num 0, and the item screen asks for entry 1, which matches the
			// number shown.
			bundle.putInt("num", position);
			Intent intenttosijizuowenitem = new Intent();
			intenttosijizuowenitem.putExtras(bundle);
			intenttosijizuowenitem.setClass(getApplicationContext(),
					SiJiZuoWenItemActivity.class);
			startActivity(intenttosijizuowenitem);

		}
	}
}
