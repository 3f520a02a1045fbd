/*
 * Shows the numbered list of everyday-phrase sections and opens EverydaySpakingItemActivity for
 * the one tapped. init reads section 0 of the phrase file through FileUtil, makes one row per line
 * with a 1-based number, and builds a SimpleAdapter over "num" and "juzhi". onActCreate then sets
 * the title, a top-in layout animation, the adapter and the click listener.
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

public class EverydaySpakingMainActivity extends BaseActivity {

	private SimpleAdapter adapter;
	private ListView listview;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_everydayspakingmain;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		// If init throws, the title, animation, adapter and listener are all skipped, leaving an
		// empty, untitled list.
		try {
			init();
			setTitleStr(getString(R.string.richangyongyu));
			// Set before the adapter so the animation runs when the rows are first laid out.
			listview.setLayoutAnimation(getAnimationControllerTopIn());
			listview.setAdapter(adapter);
			
			listview.setOnItemClickListener(new ListViewItemOnClickListener());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onViewClick(View view) {

	}

	void init() throws IOException{
		listview =(ListView)findViewById(R.id.richangyongyulistview);
		FileUtil fileutil = FileUtil.getInstance();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		
		String rystring = fileutil.getrichangyongyu(EntityString.richangyongyufilepath, 0);
		String[] strarr = rystring.trim().split("\n");
		// Row labels start at 1, while the click listener reports positions from 0.
		int i = 1;
		for(String string : strarr){
			Map<String, String> map = new HashMap<String, String>();
			map.put("num", ""+i++);
			map.put("juzhi",string);
			data.add(map);
		}
		
		adapter = new SimpleAdapter(this, data,
				R.layout.richangyongyumainlistviewitem,
				new String[] { "num", "juzhi" },
				new int[] { R.id.columnnum, R.id.column1 });
	}
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// Sends the 0-based position; the item screen adds 1 to pick the matching section.
			bundle.putInt("num", position);
			
			Intent intentrichangyongyutoitem = new Intent();
			intentrichangyongyutoitem.putExtras(bundle);
			intentrichangyongyutoitem.setClass(getApplicationContext(), EverydaySpakingItemActivity.class);
			startActivity(intentrichangyongyutoitem);	
				
		}
	}
}
