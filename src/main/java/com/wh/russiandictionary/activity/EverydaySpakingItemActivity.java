/*
 * Lists the sentences of one everyday-phrase section, chosen by the "num" extra that
 * EverydaySpakingMainActivity sends. init reads the section text through FileUtil, splits it into
 * lines and binds each line to R.id.column1 through a SimpleAdapter. onResume and onPause report
 * to MobclickAgent.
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
import com.wh.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EverydaySpakingItemActivity extends BaseActivity {
	private SimpleAdapter adapter;
	private ListView listview;
	private int num;
	@Override
	protected int getLayout() {
		return R.layout.activity_everydayspakingitem;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// num is the 0-based row clicked in the main list.
		num = bundle.getInt("num");
		init();
		setTitleStr(getString(R.string.richangyongyu));
		listview.setAdapter(adapter);
		
	}

	@Override
	protected void onViewClick(View view) {

	}
	
	void init(){
		listview =(ListView)findViewById(R.id.richangyongyulistview);
		try {
			FileUtil fileutil = FileUtil.getInstance();
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			
			// Section 0 is the title list that the main screen reads, so row p maps to section
			// p+1.
			String rystring = fileutil.getrichangyongyu(EntityString.richangyongyufilepath, num+1);
			// trim drops leading and trailing blank lines; an empty string still yields one empty
			// row.
			String[] strarr = rystring.trim().split("\n");
			for(String string : strarr){
				Map<String, String> map = new HashMap<String, String>();
				map.put("juzhi",string);
				data.add(map);
			}
			
			adapter = new SimpleAdapter(this, data,
					R.layout.richangyongyuitemlistviewlayout,
					new String[] {"juzhi" },
					new int[] { R.id.column1 });
			
		} catch (IOException e) {
			// On failure adapter stays null, and onActCreate passes that null to the list.
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with onPause so the analytics agent can time how long this screen is visible.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
