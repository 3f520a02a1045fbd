/*
 * Lists the dates that have new-word records in the encrypted database and labels each with a
 * user-given title if one exists. Titles come from WriteTitleFileUtil as strings whose first 8
 * characters are the date and whose rest is the title. updatelistview merges them into maptitles
 * and rebuilds the adapter. A tap opens StudyShengciListViewActivity for that date. A long press
 * opens a dialog that stores a new title and then rebuilds the list.
 */
package com.wh.russiandictionary.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.wh.enciphersql.EncipherDbUtil;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;
import com.wh.util.WriteTitleFileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class ChooseShengciCourseActivity extends BaseActivity {
	
	private ListView choosecourseshengciben;// 生词本列表
	private List<String> mydates;
	private EditText edittitle;
	private Button no;
	private Button yes;
	private WriteTitleFileUtil writeTitleFileUtil;
	private List<String> titles;
	private Map<String, String> maptitles;

	@Override
	protected int getLayout() {
		return R.layout.activity_choosecourseshengciben;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		setTitleStr(getString(R.string.xuanzheriqi));
		init();
		choosecourseshengciben
				.setOnItemClickListener(new ChooseCourseListViewOnItemClickListener());
		choosecourseshengciben.setOnItemLongClickListener(new LongClickListener());
	}

	@Override
	protected void onViewClick(View v) {
	}

	void init() {
		choosecourseshengciben = (ListView) findViewById(R.id.choosecourseshengcibenlv);
		// SQLCipher needs its native libraries loaded before any database is opened.
		SQLiteDatabase.loadLibs(this);
		EncipherDbUtil sqlutil = EncipherDbUtil.getInstance();
		mydates  = sqlutil.searcherDatesOfShengCi();
		writeTitleFileUtil = new WriteTitleFileUtil();
		maptitles  = new HashMap<String,String>();
		updatelistview();
	}

	/**
	 * maptitles is never cleared, so titles only accumulate, and a date read twice keeps the last
	 * title. A title string shorter than 8 characters makes substring throw, which the IOException
	 * handler does not catch.
	 */
	void updatelistview() {
		try {
			titles = writeTitleFileUtil.getTitles();
			if (titles != null) {
				for (String ctitle : titles) {
					System.out.println("ctitle.substring(0, 8)" + ctitle.substring(0, 8));
					System.out.println("ctitle.substring(8)" + ctitle.substring(8));
					maptitles.put(ctitle.substring(0, 8), ctitle.substring(8));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 1.准备数据
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Each date string needs at least 6 characters: 0-4 is the year, 4-6 the month and the
		// rest the day, e.g. 11112233 becomes 1111年22月33日. Row order and count follow mydates,
		// which both click handlers rely on to map a position back to its date.
		for (String string : mydates) {
			Map<String, String> map = new HashMap<String, String>();
			if (maptitles.containsKey(string)) {
				String temp = maptitles.get(string) + "------->"
						+ string.substring(0, 4) + "年" + string.substring(4, 6)
						+ "月" + string.substring(6) + "日";
				map.put("juzhi", temp);
			} else {
				String temp = "生词--------->" + string.substring(0, 4) + "年"
						+ string.substring(4, 6) + "月" + string.substring(6)
						+ "日";
				map.put("juzhi", temp);
			}
			data.add(map);
		}
		// 2.准备adapter
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.choosecourseshengcibenlistviewitem, new String[] {
						"juzhi", }, new int[] { R.id.column1 });
		// 3.整合
		choosecourseshengciben.setAdapter(adapter);
	}

	class ChooseCourseListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view,
				int position, long id) {
			/** 通过bundle来传递参数 */
			Bundle bundle = new Bundle();
			// The date string is passed on as an int, so it must be all digits; an 8-digit value
			// fits well within int range.
			bundle.putInt("mydate",
					Integer.parseInt(mydates.get(position)));
			Intent intentchoosecoursetostudywordslistview = new Intent();

			intentchoosecoursetostudywordslistview.putExtras(bundle);
			intentchoosecoursetostudywordslistview.setClass(
					getApplicationContext(),
					StudyShengciListViewActivity.class);
			startActivity(intentchoosecoursetostudywordslistview);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	void showdialog(final int num) {
		final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog,
				null);
		dialog.setContentView(textEntryView);
		edittitle = (EditText) dialog.findViewById(R.id.edittitle);
		no = (Button) dialog.findViewById(R.id.btnno);
		yes = (Button) dialog.findViewById(R.id.btnyes);
		// The stored line is the date followed directly by the typed title, the format
		// updatelistview splits at character 8. The finally block closes the dialog and reloads
		// the list even if writing fails.
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WriteTitleFileUtil writeTitleFileUtil = new WriteTitleFileUtil();
				try {
					writeTitleFileUtil
							.writeTitle(mydates.get(num) + edittitle.getText().toString());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					dialog.cancel();
					updatelistview();
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Touches outside the dialog don't dismiss it; only the two buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	class LongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning true consumes the long press, so the item click does not also fire.
			showdialog(position);// showdialog之类用来给每个词典加上名称
			return true;
		}
	}

	/**
	 * Finishes with the reverse slide animation pair. overridePendingTransition comes after finish
	 * so that it applies to this exit.
	 */
	void goback() {
		finish();
		overridePendingTransition(R.anim.out_in_from_right,
				R.anim.out_out_to_left);
	}
}
