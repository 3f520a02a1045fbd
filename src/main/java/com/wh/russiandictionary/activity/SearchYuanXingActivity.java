/*
 * Lets the user type a word on the in-app KeyBoardWindow, look it up through YuanXingDbUtil on a
 * background AsyncTask, and pass the found text back to the calling activity. A search starts
 * either from the keyboard's SEARCH action or from a click on view_search, and both go through
 * search(). SearchTask first resolves an id for the word and then fetches the text for that id.
 * onPostExecute shows the result, or a not-found message. The result and detail views start hidden
 * and appear only after a search; clicking tv_detail returns the text after the colon as result
 * data and finishes.
 */
package com.wh.russiandictionary.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wh.dbyuanxing.YuanXingDbUtil;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.KeyBoardWindow;
import com.wh.russiandictionary.R;

/**
 * 查询原形
 */
public class SearchYuanXingActivity extends BaseActivity {
	private EditText mInput;
	private View mSearch;
	private TextView mYuanXing;
	private TextView mDetail;
	private YuanXingDbUtil dbUtil;
	private InputMethodManager inputMethodManager;
	private KeyBoardWindow keyboardView;

	@Override
	protected int getLayout() {
		return R.layout.activity_yuanxing;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		setTitleStr("查询原型");
		initView();
		hideWord();
		// Must run after initView, because it reads mInput and attaches listeners to it.
		initKeyBoard();
	}

	private void initView() {
		dbUtil = new YuanXingDbUtil(this);
		mInput = (EditText) findViewById(R.id.et_word);
		mSearch = findViewById(R.id.view_search);
		mYuanXing = (TextView) findViewById(R.id.tv_yuanxing);
		mDetail = (TextView) findViewById(R.id.tv_detail);
		// TYPE_NULL keeps the system soft keyboard from opening on focus, so text comes only
		// from KeyBoardWindow.
		mInput.setInputType(InputType.TYPE_NULL);
		mSearch.setOnClickListener(this);
		mDetail.setOnClickListener(this);
	}

	private void initKeyBoard() {
		// The keyboard window is anchored to the view three levels above et_word, so changing that
		// layout nesting changes the anchor, or breaks the cast.
		View root = (View) mInput.getParent().getParent().getParent();
		keyboardView = new KeyBoardWindow(this, root);
		keyboardView
				.setPressedKeyListener(new KeyBoardWindow.PressedKeyListener() {

					@Override
					public void key(String key) {
						// Keys always append at the end, whatever the cursor position;
						// setEditSelection then moves the cursor to the end so that DELETE removes
						// the last character.
						mInput.setText(mInput.getText() + key);
						setEditSelection(mInput);
					}

					@Override
					public void action(KeyBoardWindow.KeyAction action) {
						switch (action) {
						case CLEAR:
							mInput.setText("");
							break;
						case DELETE:
							deleteEditText(mInput);
							break;
						case SEARCH:
							search();
							break;
						}
					}
				});
		mInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardView.show();
				// Returning false lets the EditText still handle the touch itself, for focus and
				// cursor placement.
				return false;
			}
		});
	}

	private void search() {
		if (TextUtils.isEmpty(mInput.getText())) {
			showToast("请输入您要查询的单词");
		} else {
			// Text is captured as a String here, so the background task never touches the view.
			hideIMF();
			new SearchTask().execute(mInput.getText().toString());
		}
	}

	private void deleteEditText(EditText editText) {
		Editable editable = mInput.getText();
		int start = mInput.getSelectionStart();
		// Nothing happens when the cursor is at 0 or the text is empty; for "abc" with the cursor
		// at 3, the range 2..3 is removed, leaving "ab".
		if (editable == null || start <= 0 || editable.length() <= 0)
			return;
		editable.delete(start - 1, start);

	}

	private void hideIMF() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
	}

	private void hideWord() {
		mYuanXing.setVisibility(View.GONE);
		mDetail.setVisibility(View.GONE);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.view_search:
			search();
			break;
		case R.id.tv_detail:
			Intent detail = new Intent();
			// the word follows the "原形:" prefix
			String yuanXingText = mYuanXing.getText().toString();
			
			// For "原形:дом", indexOf gives 2 and substring(3) yields "дом"; if there is no colon,
			// the whole text is used.
			detail.setData(Uri.parse(yuanXingText.substring(yuanXingText.indexOf(":") == -1 ? 0 : yuanXingText
					.indexOf(":") + 1)));
			setResult(Activity.RESULT_OK, detail);
			finish();
			break;
		}
	}

	private void setEditSelection(EditText editText) {
		Editable editable = editText.getText();
		Selection.setSelection(editable, editable.length());
	}

	private void setWord(String yuanxing) {
		mYuanXing.setVisibility(View.VISIBLE);
		mDetail.setVisibility(View.VISIBLE);
		mYuanXing.setText("原形:" + yuanxing);
	}

	class SearchTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			Log.d("sam", "break " + (params == null));
			Log.d("sam", "break " + params[0]);
			int yuanxinId = dbUtil.searcherYuanXingId(params[0]);
			// A result of -1 means no match, and the null returned here is shown as the not-found
			// message in onPostExecute.
			if (yuanxinId == -1) {
				return null;
			}
			return dbUtil.searcherYuanXing(yuanxinId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				setWord(result);
				mYuanXing.setVisibility(View.VISIBLE);
			} else {
				// The detail link is hidden on a miss, so the not-found text can never be sent
				// back as a result.
				mDetail.setVisibility(View.GONE);
				mYuanXing.setVisibility(View.VISIBLE);
				mYuanXing.setText("查询不到，请检查是否正确输入");
			}

		}

	}

}
