/*
 * Lists Russian news items for listening practice, taken from the online config value
 * "srnewspage1" as a JSON array of NewsTitle. When that value is non-empty it is parsed and a
 * NewsListAdapter is attached, showing each item's getT() text. Tapping a row opens WebActivity on
 * a fixed page prefix followed by that item's getId().
 */
package com.wh.russiandictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.wh.entity.NewsTitle;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;

import java.util.List;

public class RussianNewsActivity extends BaseActivity {
	/**
	 * Named after the runtime class, so log lines carry this activity's name.
	 */
	public final String TAG = getClass().getSimpleName();
    private ListView lv;
    private List<NewsTitle> mNewsTitles;
	@Override
	protected int getLayout() {
		return R.layout.activity_russiannews;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		setTitleStr("俄语新闻听力训练");
		lv = (ListView) findViewById(R.id.lv_russiannews);
        String json = MobclickAgent.getConfigParams(this, "srnewspage1");
        Log.d(TAG, "json ---> " + json);
        // With an empty config no adapter is set, the list shows no rows, and the click listener
        // below never fires.
        if(!TextUtils.isEmpty(json)){
            mNewsTitles = JSON.parseArray(json, NewsTitle.class);
            Log.d(TAG, "共有数据 " + mNewsTitles.size());
            lv.setAdapter(new NewsListAdapter());
        }
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RussianNewsActivity.this, WebActivity.class);
				intent.putExtra(WebActivity.TITLE, "俄语新闻听力训练 ");
				// The page address is the fixed prefix plus the id, e.g. an id of 12 ends the
				// address in "p12".
				intent.putExtra(WebActivity.URL, "http://m.hujiang.com/ru/app_eyumansuxinwen/p"+mNewsTitles.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onViewClick(View view) {
		switch(view.getId())  {
		}
	}

    class NewsListAdapter extends BaseAdapter{
        private ViewHolder holder;
		@Override
		public int getCount() {
			// Guards against a null list, though here the adapter is attached only after parsing.
			return mNewsTitles != null ? mNewsTitles.size() : 0;
		}

		@Override
		public NewsTitle getItem(int position) {
			return mNewsTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// A view is inflated only when none is recycled; otherwise the holder saved in its
				// tag is reused.
				convertView = LayoutInflater.from(RussianNewsActivity.this).inflate(R.layout.item_lv_russiannews, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_item_russiannews);
				convertView.setTag(holder);
			}else{
                holder = (ViewHolder)convertView.getTag();
            }
			holder.title.setText(getItem(position).getT());

			return convertView;
		}
		class ViewHolder{
			TextView title;
		}
	}
}
