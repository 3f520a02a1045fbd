/*
 * Shows every saved word from each table in EncipherDbUtil.TABLES as a list of rows that can slide
 * open to reveal a delete control. initswview starts ShengCiTask, which queries the words off the
 * UI thread; its onPostExecute then calls gengxinshuju to turn each Word into a MessageItem and
 * attach a SlideAdapter. The words list and mMessageItems stay index-aligned, and the row delete
 * handler relies on this. onSlide keeps at most one row open by shrinking the previously opened
 * one.
 */
package com.wh.russiandictionary.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.wh.enciphersql.EncipherDbUtil;
import com.wh.entity.Word;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class StudyNewWordsListActivity extends BaseActivity 	implements SlideView.OnSlideListener {
	
	private ListViewCompat mListView;
	/**
	 * Filled by ShengCiTask and shares positions with mMessageItems, so index i in both lists
	 * describes the same word.
	 */
	private List<Word> words;
	private EncipherDbUtil sqlutil;
	private View loadingView;
	
	private List<ListViewCompat.MessageItem> mMessageItems;
	/**
	 * The row most recently reported open through onSlide, kept so it can be shrunk when a
	 * different row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private SlideAdapter adapter;
	
	void initswview() {
		mListView = (ListViewCompat) findViewById(R.id.list);
		loadingView=findViewById(R.id.view_loading);
		// SQLCipher's native libraries have to be loaded before the database helper is used.
		SQLiteDatabase.loadLibs(this);
		sqlutil=EncipherDbUtil.getInstance();
		new ShengCiTask().execute();
	}
	
	class ShengCiTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Results are appended table by table in the order of TABLES, and that order decides
			// the row order.
			words=new ArrayList<>();
            //查询生词数据
			for(int i=0;i<EncipherDbUtil.TABLES.length;i++){
				words.addAll(sqlutil.searcherWordsOfShengCi(EncipherDbUtil.TABLES[i]));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// onPostExecute runs on the UI thread, so the list is built and the loading view
				// hidden only after this 3000 ms pause.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			gengxinshuju();
			loadingView.setVisibility(View.GONE);
		}
		
	}
	
	void gengxinshuju() {
		mMessageItems = new ArrayList<ListViewCompat.MessageItem>();
		Word word;
		ListViewCompat.MessageItem item;
		// One item is added per word in list order, which keeps mMessageItems aligned with words
		// by position.
		for (Iterator<Word> iterator = words.iterator(); iterator.hasNext();) {
			word = iterator.next();
			item = new ListViewCompat.MessageItem();
			item.russian = highlight(word);
			item.chinese=word.getTranslation();
			mMessageItems.add(item);
		}
		adapter = new SlideAdapter();
		mListView.setAdapter(adapter);
		
	}
	
	//需要高亮的单词
	SpannableStringBuilder highlight(Word word) {
		// A nonzero getZhongyin value n colors the n-th character (index n-1) red; for example, 3
		// colors the character at index 2, and 0 leaves the text unstyled.
		SpannableStringBuilder ssb = new SpannableStringBuilder(word.getRuword());
		int zhongyin=word.getZhongyin();
		if (zhongyin != 0) {
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
			ssb.setSpan(fcs, zhongyin - 1, zhongyin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
	
	@Override
	public void onSlide(View view, int status) {
		// Any other row left open is shrunk first, so sliding a new row closes the old one.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// Only status 2 records the view as the open one; other statuses just trigger the shrink
		// above.
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_studyshengcilistview;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		setTitleStr(getString(R.string.shengciben));
		initswview();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onViewClick(View view) {
		
	}
	
	private static class ViewHolder {
		public TextView tvrussian;
		public TextView tvchinese;
		public ViewGroup deleteHolder;

		/**
		 * The holder is built from the SlideView after setContentView, so the lookups find views
		 * inside the inflated list_item.
		 */
		ViewHolder(View view) {
			tvrussian = (TextView) view.findViewById(R.id.shengcirussian);
			tvchinese = (TextView) view.findViewById(R.id.shengcichinese);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	private class SlideAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		SlideAdapter() {
			super();
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mMessageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row is a SlideView that already carries its ViewHolder as a tag, so only
			// a new row is inflated and wired.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.list_item, null);
				slideView = new SlideView(StudyNewWordsListActivity.this);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(StudyNewWordsListActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			ListViewCompat.MessageItem item = mMessageItems.get(position);
			item.slideView = slideView;
			// Shrinking on every bind stops a recycled row from showing the open state of the word
			// it displayed before.
			item.slideView.shrink();
			holder.tvrussian.setText(item.russian);
			// The bracketed [loc] and [net] markers in the stored translation are replaced with
			// display labels.
			holder.tvchinese.setText(item.chinese.replaceAll("\\[loc\\]", "[本地解释]").replaceAll("\\[net\\]", "[网络解释]"));
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting clears the word's save flag and persists it, then removes the same
					// position from both lists so they stay aligned, and refreshes the list; the
					// activity finishes once no words remain.
					Word word=words.get(position);
					word.setSave(0);
					sqlutil.updateSaveOfWord(word);
					words.remove(words.get(position));
					mMessageItems.remove(mMessageItems.get(position));
					adapter.notifyDataSetChanged();
					if(words.size()==0)
					finish();
				}
			});
			return slideView;
		}
	}
}
