/*
 * Shows the size of the word database file and its total word count, with a button that opens a
 * download page in WebActivity. onActCreate loads the SQLCipher native libraries, binds the views
 * and renders once while counts is still 0. It then starts SearchThread to total the rows of every
 * table in EncipherDbUtil.TABLES. When that thread finishes it sends an empty message, and the
 * handler re-runs initData so the label and button show the real total.
 */
package com.wh.russiandictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.wh.enciphersql.EncipherDbUtil;
import com.wh.entity.EntityString;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 词库 升级activity
 * @ClassName: DownDBActivity 
 *
 */
public class DownDBActivity extends BaseActivity {

	private TextView curDbInfo;//当前词库情况
	private Button update;
	private int counts = 0;
	/**
	 * Default download page; each initData call may replace it from the online config before the
	 * button is pressed.
	 */
	private String url = "http://pan.baidu.com/s/1o6l5Y6e";//下载地址 
	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the activity, which is how SearchThread's result reaches the views.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			initData();
		}
		
	};
	@Override
	protected int getLayout() {
		return R.layout.activity_down;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		SQLiteDatabase.loadLibs(this);
		initViews();
		initData();
		// Started after the first initData so the screen appears at once with a zero count; the
		// real figure arrives later through handler.
		new SearchThread().start();
	}

	@Override
	protected void onViewClick(View view) {
		switch(view.getId()){
		case R.id.btn_updatedb:
			update();
			break;
		}

	}

	private void update() {
				
		// counts holds whatever SearchThread has summed so far, so a press before counting ends
		// sees a smaller value and opens the download page.
		if(counts < 540000){
			//升级词库
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra(WebActivity.TITLE, "词库下载");
			intent.putExtra(WebActivity.URL, url);
			startActivity(intent);
		}else{
			update.setEnabled(false);
			update.setText("已是最新词库");
		}
		
	}
	void initViews(){
		setTitleStr(getString(R.string.ciku));
		curDbInfo = (TextView) findViewById(R.id.tv_currenddbinfo);
		update = (Button) findViewById(R.id.btn_updatedb);
		update.setOnClickListener(this);
	}
	void initData(){
		File file = new File(EntityString.dbfilepath);
		String fileSize = byte2KM(file.length());
		curDbInfo.setText("词库大小"+fileSize +"  " +counts+"单词量");
		// url is replaced by the online config value "russiandicurl" on every initData call,
		// unless that value is empty; then the default address stays.
		String param = MobclickAgent.getConfigParams(this, "russiandicurl");
		if(!TextUtils.isEmpty(param)){
			url = param;
		}
		if(counts < 500000){
			update.setText("下载");
		}else{
			update.setEnabled(false);
			update.setText("已是最\n新词库");
		}
	}
	  class SearchThread extends Thread{
	    	@Override
	    	public void run(){
	    		EncipherDbUtil dbUtil = EncipherDbUtil.getInstance();
	    		for (int i = 0; i < EncipherDbUtil.TABLES.length; i++) {
	    			Log.d("sam", "EncipherDbUtil.TABLES[i] : " + dbUtil.counts(EncipherDbUtil.TABLES[i]));
					// Adds each table's row count to the shared field; the message below is sent
					// only after the loop has covered every table.
					counts +=dbUtil.counts(EncipherDbUtil.TABLES[i]);
				}
	    		handler.sendEmptyMessage(0);
	    	}
	    }
	String byte2KM(long len){
		String result ="";
		// Shifting by 10 divides by 1024 and drops the remainder, so temp is whole kilobytes.
		long temp = len >>10;
		
		// Exactly 1024 KB stays in kilobytes: 1,048,576 bytes gives "1024k".
		if(temp >1024){
			int k =(int)(temp % 1024);
			// k is the fractional part in hundredths of a megabyte
			k = (k*100)/1024;
			temp = temp >>10;
			if(k > 0){
				// Example: 1,536,000 bytes is 1500 KB; 1500 % 1024 = 476, 476*100/1024 = 46, 1500
				// >> 10 = 1, giving "1.46M". A 50 KB remainder gives k = 4, padded to "x.04M".
				result = temp +"."+(k < 10 ? "0" : "")+k +"M";
			}else{
				result = temp +"M";
			}
		}else{
			result = temp +"k";
		}
		
		return result;
	}
}
