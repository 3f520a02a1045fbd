/*
 * Shows the saved words for the date passed in the launching intent as a sliding list, where each
 * row slides open to reveal a delete area, and offers a button to start studying those words.
 * onActCreate reads "mydate", initswview loads the words from the encrypted database through
 * EncipherDbUtil, and gengxinshuju turns them into mMessageItems behind a new SlideAdapter. The
 * words list and mMessageItems stay index-aligned, and the delete handler relies on this when it
 * uses one row position for both. onSlide shrinks the previously recorded open row whenever a
 * different row slides.
 */
package com.wh.russiandictionary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wh.enciphersql.EncipherDbUtil;
import com.wh.entity.Word;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;
import com.wh.russiandictionary.activity.ListViewCompat.MessageItem;
import com.wh.russiandictionary.activity.SlideView.OnSlideListener;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class StudyShengciListViewActivity extends BaseActivity implements
		OnClickListener, OnSlideListener,OnItemClickListener {
	private ListViewCompat mListView;
	private Button btnstartstudywords;
	private List<MessageItem> mMessageItems;
	private SlideView mLastSlideViewWithStatusOn;
	private EncipherDbUtil sqlutil;
	private List<Word> words;

	/**
	 * Date key taken from the launching intent, used both to query the words and to forward to the
	 * study screen.
	 */
	private int mydate;

	/**
	 * Passes the same mydate on, so StudyShengciActivity works on the same date's words as this
	 * list.
	 */
	void gotoStudyShengciActivity() {
		Bundle bundle = new Bundle();
		bundle.putInt("mydate", mydate);
		Intent intentlisttostudy = new Intent();
		intentlisttostudy.putExtras(bundle);
		intentlisttostudy.setClass(this.getApplicationContext(), StudyShengciActivity.class);
		startActivity(intentlisttostudy);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	void initswview() {
		btnstartstudywords = (Button) this
				.findViewById(R.id.btnstartstudywords);

		mListView = (ListViewCompat) findViewById(R.id.list);
		// SQLCipher's native libraries must be loaded before any database access through
		// EncipherDbUtil.
		SQLiteDatabase.loadLibs(this); 
		sqlutil = EncipherDbUtil.getInstance();
		// words must be filled before gengxinshuju runs, because it iterates this list.
		words = sqlutil.searcherWordsOfShengCi(mydate);

		mListView.setOnItemClickListener(this);

		gengxinshuju();
	}

	/**
	 * Rebuilds every row from words and installs a new adapter, so after a deletion the list shows
	 * exactly the remaining words in their new positions.
	 */
	void gengxinshuju() {
		mMessageItems = new ArrayList<MessageItem>();
		for(Word word:words){
			MessageItem item = new MessageItem();
			item.russian = highlight(word);
			item.chinese = word.getTranslation();
			mMessageItems.add(item);
		}
		
		SlideAdapter adapter = new SlideAdapter();
		mListView.setAdapter(adapter);
	}

	/**
	 * The value from getZhongyin is read as a 1-based character position, and 0 means no mark. For
	 * example, 3 colours the range 2 to 3, which is the third character, in red.
	 */
	SpannableStringBuilder highlight(Word word) {
		SpannableStringBuilder builder = new SpannableStringBuilder(
				word.getRuword());
		int start = word.getZhongyin();
		if(start!=0){
			ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
			builder.setSpan(red, start - 1, start,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
		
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
			// The cast only works because every recycled row was created here as a SlideView.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder = null;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.list_item, null);
				
				slideView = new SlideView(StudyShengciListViewActivity.this);
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(StudyShengciListViewActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			MessageItem item = mMessageItems.get(position);
			// The item is pointed at whichever view currently shows it. Shrinking it stops a
			// recycled view from showing another row's open state.
			item.slideView = slideView;
			item.slideView.shrink();

			holder.tvrussian.setText(item.russian);
			// The [loc] and [net] markers in the translation are replaced with Chinese labels for
			// display.
			holder.tvchinese.setText(item.chinese.replaceAll("\\[loc\\]", "[本地解释]").replaceAll("\\[net\\]", "[网络解释]"));
			holder.deleteHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the row is bound. It is still valid here because
					// every deletion rebuilds the adapter and rebinds all rows.
					Word word = words.get(position);
					//从生词表中删除
					sqlutil.deleteFromShengCi(word);
					//给该单词的save赋值为0
					word.setSave(0L);

					sqlutil.updateSaveOfWord(word);

					// The word is removed from the list only after the database calls have used
					// it. mMessageItems still holds the old entry, so it is rebuilt, or the screen
					// closes once nothing is left.
					words.remove(position);
					if (words.size() != 0){
						gengxinshuju();
					} else{
						finish();
					}

				}
			});

			return slideView;
		}

	}

	private static class ViewHolder {
		public TextView tvrussian;
		public TextView tvchinese;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			tvrussian = (TextView) view.findViewById(R.id.shengcirussian);
			tvchinese = (TextView) view.findViewById(R.id.shengcichinese);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	@Override
	public void onSlide(View view, int status) {
		// Only a view other than the recorded one is shrunk, so the row that is sliding is never
		// closed by its own event.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// A view is recorded only when the status is 2, and it then becomes the row that the next
		// slide will shrink.
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_studyshengcilistviewold;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		setTitleStr(getString(R.string.shengciben));
		// The launching intent must carry extras with "mydate", because getExtras() is
		// dereferenced directly.
		mydate = getIntent().getExtras().getInt("mydate");
		initswview();
		// The listener is set after initswview because the button is looked up there.
		btnstartstudywords.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoStudyShengciActivity();
			}
		});
	}

	@Override
	protected void onViewClick(View view) {

	}
}
