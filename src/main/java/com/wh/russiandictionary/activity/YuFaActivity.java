/*
 * Lists grammar topics read from a text file, one numbered row per line, and opens
 * YuFaItemActivity for the tapped topic. init reads section 0 of EntityString.yufafilepath through
 * FileUtil.getyufa, splits it by line and builds maps with keys "num" and "juzhi" for a
 * SimpleAdapter. The click listener passes the 0-based row position, which the item screen offsets
 * by one.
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
import com.wh.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YuFaActivity extends BaseActivity {

	private FileUtil fileutil;
	private ListView listview;
	private List<Map<String, String>> data;
	private SimpleAdapter adapter;

	@Override
	protected int getLayout() {
		return R.layout.activity_yufa;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		setTitleStr(getString(R.string.yufa));
		try {
			init();
			// These steps are reached only when init did not throw. After an IOException, only the
			// stack trace is printed and no adapter or listener is set.
			listview.setLayoutAnimation(getAnimationControllerTopIn());
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new ListViewItemOnClickListener());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void init() throws IOException {
		fileutil = FileUtil.getInstance();
		listview = (ListView) this.findViewById(R.id.yufalistview);
		data = new ArrayList<Map<String, String>>();
		String yufafilecontent = fileutil.getyufa(EntityString.yufafilepath, 0);
		// The trim stops a trailing newline from adding an empty last row. For example, "a\nb\n"
		// gives ["a","b"].
		String[] strarr = yufafilecontent.trim().split("\n");
		int i = 1;
		for (String juzhitmp : strarr) {
			Map<String, String> map = new HashMap<String, String>();
			// Display numbers start at 1 while row positions start at 0, so the row shown as "1"
			// sends position 0.
			map.put("num", "" + i++);
			map.put("juzhi", juzhitmp);
			data.add(map);
		}
		adapter = new SimpleAdapter(this, data, R.layout.yufalistviewitems,
				new String[] { "num", "juzhi" }, new int[] {
						R.id.columnnum, R.id.column1 });

	}

	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// position is 0-based. YuFaItemActivity adds 1 when it chooses which section to read.
			bundle.putInt("num", position);
			Intent intentyufatoitem = new Intent();
			intentyufatoitem.putExtras(bundle);
			intentyufatoitem.setClass(getApplicationContext(),
					YuFaItemActivity.class);
			YuFaActivity.this.startActivity(intentyufatoitem);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		}

	}

	@Override
	protected void onViewClick(View view) {

	}

}
