/*
 * Adapter that shows a string array one entry per row, reusing rows through a holder stored as the
 * view tag. The exact entries "[loc]" and "[net]" become blue Chinese heading rows, and every
 * other entry is parsed as HTML and shown in black.
 */
package com.wh.russiandictionary.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wh.russiandictionary.R;

public class WordListAdapter extends BaseAdapter {
	private String[] mData;
	private Context mContext;
	/**
	 * This is shared scratch state, valid only within a single getView call, and it is reassigned
	 * on every call.
	 */
	private ViewHolder mHolder;

	public WordListAdapter(Context context,String[] data){
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv, null);
			mHolder.mContent = (TextView) convertView.findViewById(R.id.word_item);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Only an exact match turns into a heading. An entry such as "[loc] text" is rendered
		// through HTML like ordinary text.
		if("[loc]".equals(mData[position])){
			mHolder.mContent.setText("本地解释");
			mHolder.mContent.setTextColor(mContext.getResources().getColor(R.color.blue));
		}else if("[net]".equals(mData[position])){
			mHolder.mContent.setText("网络解释");
			mHolder.mContent.setTextColor(mContext.getResources().getColor(R.color.blue));
		}else{
			mHolder.mContent.setText(getSpanned(mData[position]));
			// The colour is set in every branch because a recycled row may still carry blue from
			// an earlier heading.
			mHolder.mContent.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}
	
	/**
	 * Html.fromHtml turns markup tags in the entry into styled spans, so tags are not shown as
	 * literal text.
	 */
	Spanned getSpanned(String source){
		return Html.fromHtml(source);
	}

	class ViewHolder {
		private TextView mContent;
	}
}
