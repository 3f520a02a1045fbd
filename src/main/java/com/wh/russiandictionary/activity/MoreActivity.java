/*
 * Builds the "more" list from the online config value "more", a JSON array parsed into MoreItem
 * objects. Each row shows a fixed logo with the item's title and description. A tap acts on the
 * item's action: "web" opens WebActivity with the item's title and url, "ad" shows the Baidu
 * offers wall, and "unknown" shows a toast. When the config value is empty, items stays null and
 * the adapter reports no rows, so no click can reach items.
 */
package com.wh.russiandictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.appoffers.OffersManager;
import com.umeng.analytics.MobclickAgent;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;

import java.util.List;

public class MoreActivity extends BaseActivity {

	private ListView mListView;
	private List<MoreItem> items;
	@Override
	protected int getLayout() {
		return R.layout.activity_more;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		initView();
		getData();
		setDataForListView();
		setListViewOnItemClick();
	}

	@Override
	protected void onViewClick(View view) {

	}
	void initView(){
		setTitleStr(getString(R.string.more));
		mListView = (ListView) findViewById(R.id.lv_more);
	}
	void getData(){
		String dataStr =MobclickAgent.getConfigParams(this, "more");
		if(!TextUtils.isEmpty(dataStr)){
			// Each element of the array becomes one MoreItem; its keys must match the field names
			// to be filled.
			items = JSON.parseArray(dataStr, MoreItem.class);
		}
	}

	void setDataForListView(){
		ListViewAdapter adapter= new ListViewAdapter();
		mListView.setAdapter(adapter);
	}
	void setListViewOnItemClick(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any action other than the three checked here does nothing.
				if("web".equals(items.get(position).action)){
					Intent intent = new Intent(MoreActivity.this, WebActivity.class);
					intent.putExtra(WebActivity.TITLE, items.get(position).title);
					intent.putExtra(WebActivity.URL, items.get(position).url);
					startActivity(intent);
				}else if("ad".equals(items.get(position).action)){
					OffersManager.showOffers(MoreActivity.this);
				}else if("unknown".equals(items.get(position).action)){
					showToast("神秘产品，尽情期待！！！");
				}

			}
		});
	}
	class ListViewAdapter extends BaseAdapter{
		/**
		 * One holder field is reused for every call to getView; it is reassigned before use each
		 * time, so no row state is kept in it.
		 */
		ViewHolder holder;
		@Override
		public int getCount() {
			// Returns 0 both when the config was empty and when it parsed to an empty array.
			return items != null && items.size() >0 ? items.size() : 0;
		}

		@Override
		public MoreItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				holder = new ViewHolder();
				// New rows are inflated only when no recycled view is offered; recycled rows reuse
				// the holder stored in their tag.
				convertView = LayoutInflater.from(MoreActivity.this).inflate(R.layout.item_lv_morelistview, null);
				holder.pic = (ImageView)convertView.findViewById(R.id.iv_item_gv_more);
				holder.title = (TextView)convertView.findViewById(R.id.tv_title_gv_more);
				holder.desc = (TextView)convertView.findViewById(R.id.tv_desc_gv_more);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Every row shows the same bundled logo; picurl is not used here.
			holder.pic.setImageResource(R.drawable.logo200);
			holder.title.setText(getItem(position).title);
			holder.desc.setText(getItem(position).description);
			return convertView;
		}
		class ViewHolder{
			ImageView pic;
			TextView title, desc;
		}
	}


	/**
	 * Holds one entry of the "more" config. It is static with a public no-argument constructor and
	 * setters so JSON.parseArray can create and fill instances without an enclosing activity. Only
	 * title, description, action and url are read by this screen.
	 */
	public static class MoreItem{
		private String picurl,title,description,code,action,url;

		public MoreItem(){}
		public MoreItem(String picurl, String title, String description, String code, String action, String url) {
			this.picurl = picurl;
			this.title = title;
			this.description = description;
			this.code = code;
			this.action = action;
			this.url = url;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
