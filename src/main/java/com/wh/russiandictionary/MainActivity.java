/*
 * Runs the dictionary's main lookup screen: input from the soft keyboard, a custom KeyBoardWindow
 * or another activity's result feeds background tasks that query the encrypted local database
 * through EncipherDbUtil, then render the found word into tabbed list views. The shared field
 * mWord holds the current word; the search tasks write it, and the tab, play and save handlers
 * read it. A local miss opens a dialog that can fetch the word from a SearchEngine, store it
 * locally and upload it. Typing triggers throttled suggestion queries shown in lv_words, and a
 * startup thread sums table row counts to decide whether to show a notice.
 */
package com.wh.russiandictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.listener.SaveListener;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.wh.enciphersql.EncipherDbUtil;
import com.wh.entity.Config;
import com.wh.entity.Word;
import com.wh.music.MusicEngine;
import com.wh.russiandictionary.adapter.WordListAdapter;
import com.wh.search.SearchEngine;
import com.wh.search.SearchEngineFactory;
import com.wh.slidingmenu.BaseSlidingFragmentActivity;
import com.wh.slidingmenu.SlidingMenu;
import com.wh.util.PreferenceUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 该类是详解界面类
 */
public class MainActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener, View.OnTouchListener, TextWatcher, RadioGroup.OnCheckedChangeListener {
	public static final int TYPE_SHUANGYU = 0;
	public static final int TYPE_BIAANHUA = 1;
	private EncipherDbUtil sqlUtil = null;
	private ListView lv_content;
	private Button btn_music, btn_add;
	private Word mWord;
	private RadioGroup rg_rb;
	private RadioButton rb_jichu, rb_shuangyu, rb_bianhua;
	private ListView lv_words;
	private boolean closeAd = false;

	private TextView tv_word;

	public SlidingMenu sm;
	private LinearLayout ll_word, ll_music_add;
	private KeyBoardWindow keyboardView;
	private Button showmenu;
	private ImageButton swkeyboard, btnclearall;
	private EditText inputet;
	private View searching;
	private InputMethodManager inputMethodManager;

	/**
	 * Order matters: the sliding menu's behind view is set up before the content view, initView
	 * must run before initKeyboard and umengAndBmob because they use ll_word and noticeView, and
	 * pdialog must exist before any search task can show it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getApp().unDestroyActivitys.add(this);// 退出程序的时候使用
		initSlidingMenu();
		setContentView(R.layout.activity_main);
		initView();
		initDB();
		pdialog = new Dialog(this, R.style.myDialogTheme);
		initKeyboard();
		umengAndBmob();
		new ThreadCheckDB().start();
	}

	/**
	 * The SQLCipher native libraries are loaded before the shared EncipherDbUtil instance is
	 * fetched, so every later query goes through an already-loaded library.
	 */
	private void initDB() {

		// 初始化数据库
		SQLiteDatabase.loadLibs(this);
		sqlUtil = EncipherDbUtil.getInstance();
	}

	private void initKeyboard() {
		keyboardView = new KeyBoardWindow(this, (View) ll_word.getParent());
		keyboardView
				.setPressedKeyListener(new KeyBoardWindow.PressedKeyListener() {
					@Override
					public void key(String key) {
						// Keys are always appended at the end of the text, whatever the cursor
						// position, and the cursor is then moved to the end.
						inputet.setText(inputet.getText() + key);
						setEditSelection(inputet);
					}

					@Override
					public void action(KeyBoardWindow.KeyAction action) {
						switch (action) {
						case CLEAR:
							clearEditText();
							break;
						case DELETE:
							deleteEditText(inputet);
							break;
						case SEARCH:
							search();
							break;
						default:
							break;
						}
					}
				});
	}

	private void umengAndBmob() {
		UmengUpdateAgent.update(this);
		MobclickAgent.updateOnlineConfig(this);
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		// 获取通知的内容
		noticeStr = MobclickAgent.getConfigParams(this, Config.UMENG_NOTICE);
		// The notice is only replaced when the online config holds a non-empty value, so the
		// layout's default text stays otherwise.
		if (!TextUtils.isEmpty(noticeStr)) {
			noticeView.setText(noticeStr);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes an open sliding menu when the screen is no longer visible, so it reopens with the
		// content showing.
		if (sm.isMenuShowing()) {
			sm.toggle();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	void initView() {
		ll_music_add = (LinearLayout) findViewById(R.id.ll_music_add);
		this.ll_word = (LinearLayout) findViewById(R.id.ll_word);
		this.showmenu = (Button) findViewById(R.id.showmenu);
		this.swkeyboard = (ImageButton) findViewById(R.id.swkeyboard);
		this.inputet = (EditText) findViewById(R.id.inputet);
		this.btnclearall = (ImageButton) findViewById(R.id.btnclearall);
		this.searching = findViewById(R.id.searching);
		tv_word = (TextView) findViewById(R.id.tv_word);
		lv_content = (ListView) findViewById(R.id.lv_content);
		btn_music = (Button) findViewById(R.id.btn_music);
		btn_add = (Button) findViewById(R.id.btn_add);
		rg_rb = (RadioGroup) findViewById(R.id.rg_rb);
		rb_jichu = (RadioButton) findViewById(R.id.rb_jichu);
		rb_shuangyu = (RadioButton) findViewById(R.id.rb_shuangyu);
		rb_bianhua = (RadioButton) findViewById(R.id.rb_bianhua);
		lv_words = (ListView) findViewById(R.id.lv_words);
		ad = findViewById(R.id.ll_ad);
		noticeView = (TextView) findViewById(R.id.tv_notice);
		rg_rb.setOnCheckedChangeListener(this);
		showmenu.setOnClickListener(this);
		swkeyboard.setOnClickListener(this);
		btnclearall.setOnClickListener(this);
		searching.setOnClickListener(this);
		btn_music.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputet.setOnTouchListener(this);
		lv_words.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item clicks count only while the suggestion list is showing (the tab bar is
				// hidden); the chosen word is lowercased before the lookup.
				if (!rg_rb.isShown()) {
					String w = lv_words.getAdapter().getItem(position)
							.toString().toLowerCase();
					new SearchWordAsyncTask().execute(w);
					rb_jichu.setChecked(true);
				}
			}
		});
	}

	private PreferenceUtil spUtil;

	private TextView noticeView;
	private String noticeStr;
	private View ad;

	/**
	 * 读取配置：广告开关和自动联想
	 */

	private void config() {
		// Runs on every resume, so changes made in the settings screen take effect when the user
		// comes back; closeAd also decides whether network-only content is shown offline.
		spUtil = new PreferenceUtil();
		spUtil.init(this, Config.SP_FILE_CONFIG);
		if (spUtil.getBool(Config.SP_COLUMN_CLOSE_AD, false)) {
			ad.setVisibility(View.GONE);
			closeAd = true;
		} else {
			ad.setVisibility(View.VISIBLE);
			closeAd = false;
		}

		// With automatic suggestions turned off, the watcher is detached, so afterTextChanged
		// never runs and no suggestion queries start.
		if (spUtil.getBool(Config.SP_COLUMN_AUTOWORDS, true)) {
			inputet.addTextChangedListener(this);
		} else {
			inputet.removeTextChangedListener(this);
		}
	}
	
	/**
	 * 滑出滑入菜单界面
	 */
	public void showOrCloseSM() {
		sm.showMenu();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_music:
			if (mWord == null) {
				break;
			}
			if (isHaveNet()) {
				showToast("请稍等！");
				MusicEngine.playMusic(mWord.getRuword(), 0);
			} else {
				showToast("无网络！");
			}
			break;
		case R.id.btn_add:
			if (mWord != null) {
				// A save value of 0 means the word is not in the word book; any other value is the
				// time in milliseconds when it was added, so tapping toggles between the two.
				if (mWord.getSave() == 0) {
					mWord.setSave(System.currentTimeMillis());
					btn_add.setBackgroundResource(R.drawable.visit_schedule_check);
					showToast("保存到生词本");
				} else {
					mWord.setSave(0);
					btn_add.setBackgroundResource(R.drawable.visit_schedule_uncheck);
					showToast("从生词本中移除");
				}
				// The database writes run off the UI thread, and the thread reads mWord's save
				// value again to choose between inserting into and deleting from the word book.
				new Thread() {
					@Override
					public void run() {
						sqlUtil.updateSaveOfWord(mWord);
						if (mWord.getSave() == 0) {
							sqlUtil.deleteFromShengCi(mWord);
						} else {
							sqlUtil.saveWordToShengCiBen(mWord);
						}

					};
				}.start();
			}
			break;
		case R.id.showmenu:
			this.sm.showMenu();
			break;
		case R.id.swkeyboard:
			hideIMF();
			keyboardView.show();
			break;
		case R.id.btnclearall:
			clearEditText();
			break;
		case R.id.btn44:
			clearEditText();
			break;
		case R.id.searching:
			search();
			break;
		case R.id.btn45:
			deleteEditText(inputet);
			break;
		default:
			break;
		}
	}

	/**
	 * An empty input starts no lookup, but the basic tab is still selected and both keyboards are
	 * hidden.
	 */
	private void search() {
		// 查字典
		if (!TextUtils.isEmpty(inputet.getText())) {
			new SearchWordAsyncTask().execute(inputet.getText().toString()
					.toLowerCase().trim());
		}
		rb_jichu.setChecked(true);
		hideIMF();
		keyboardView.dismiss();
	}

	/**
	 * Removes the single character before the cursor; with the cursor at position 0 or an empty
	 * text, nothing changes.
	 */
	void deleteEditText(EditText editText) {
		Editable editable = inputet.getText();
		int start = inputet.getSelectionStart();
		if (editable != null && start > 0 && editable.length() > 0) {
			editable.delete(start - 1, start);
		}
	}

	void clearEditText() {
		inputet.setText("");
		setEditSelection(inputet);
	}

	void setEditSelection(EditText editText) {
		Editable editable = editText.getText();
		Selection.setSelection(editable, editable.length());
	}

	void hideIMF() {
		inputMethodManager.hideSoftInputFromWindow(inputet.getWindowToken(), 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * While the suggestion list is hidden, any edit switches to it before suggestions are
	 * requested.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (rg_rb.isShown()) {
			showSelectWords();
		}
		if (!TextUtils.isEmpty(inputet.getText())) {
			// A query fires only when more than 1000 ms have passed since the previous non-empty
			// edit, and time is reset on every such edit; for edits at 0, 500 and 1200 ms, only
			// the first starts a query, because 1200 minus 500 is 700.
			if (System.currentTimeMillis() - time > 1000) {
				new SearchWordsAsyncTask().execute(inputet.getText().toString());
			}
			time = System.currentTimeMillis();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Each tab rebuilds lv_content from the matching field of mWord; with no word loaded yet,
	 * switching tabs leaves the list unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_jichu:
			if (mWord != null) {
				setTranslation();
			}
			break;
		case R.id.rb_shuangyu:
			if (mWord != null) {
				setShuangyu();
			}
			break;
		case R.id.rb_bianhua:
			if (mWord != null) {
				setBianHua();
			}
			break;

		default:
			break;
		}
	}

	void setBianHua() {
		// Network-only tabs are shown when a network is available or the user has turned ads off;
		// otherwise a single no-network row takes the list's place.
		if (isHaveNet() || closeAd) {
			lv_content.setAdapter(new WordListAdapter(this, getRedChar(
					mWord.getBianhua()).split("\n")));
		} else {
			lv_content.setAdapter(new WordListAdapter(this, new String[] { "无网络，请检查后再试！" }));
		}
	}

	void setShuangyu() {
		if (isHaveNet() || closeAd) {
			lv_content.setAdapter(new WordListAdapter(this, getRedChar(
					mWord.getShuangyu()).split("\n")));
		} else {
			lv_content.setAdapter(new WordListAdapter(this, new String[] { "无网络，请检查后再试！" }));
		}

	}

	void setTranslation() {
		if (isHaveNet() || closeAd) {
			// Markers are split onto rows of their own: a translation of "[loc]a[net]b" becomes
			// the rows "[loc]", "a", "[net]", "b".
			String trans = mWord.getTranslation().replaceAll("\\[loc\\]",
					"[loc]\n").replaceAll("\\[net\\]", "\n[net]\n").trim();
			lv_content.setAdapter(new WordListAdapter(this, trans.split("\n")));
		} else {
			// 去除网络的内容
			String trans = mWord.getTranslation()
					.replaceAll("\\[loc\\]", "[loc]\n");
			// Offline, everything from the first "[net]" onward is dropped, so "[loc]a[net]b"
			// yields just the rows "[loc]" and "a".
			if (trans.contains("[net]")) {
				trans = trans.substring(0, trans.indexOf("[net]"));
			}
			lv_content.setAdapter(new WordListAdapter(this, trans.split("\n")));
		}
	}

	/**
	 * Newlines are turned into <br/> first because HTML parsing would otherwise fold them into
	 * spaces.
	 */
	Spanned getSpanned(String text) {
		return Html.fromHtml(text.replaceAll("\n", "<br/>"));
	}

	/**
	 * The two view modes below swap the word panel, tab bar and detail list against the suggestion
	 * list; the rest of the screen checks rg_rb.isShown() to tell which mode is active.
	 */
	void showSelectWords() {
		ll_word.setVisibility(View.GONE);
		rg_rb.setVisibility(View.GONE);
		lv_words.setVisibility(View.VISIBLE);
		this.lv_content.setVisibility(View.GONE);
	}

	void showNormorWord() {
		ll_word.setVisibility(View.VISIBLE);
		rg_rb.setVisibility(View.VISIBLE);
		lv_words.setVisibility(View.GONE);
		lv_content.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first back press in suggestion mode only returns to the word view; in the word
			// view it arms isExit for 2000 ms, and a second press within that window quits through
			// App.
			if (!isExit) {
				if (!this.rg_rb.isShown()) {
					showNormorWord();
				} else {
					isExit = true;
					Toast.makeText(this, getString(R.string.exitsystem),
							Toast.LENGTH_SHORT).show();
					// 利用handler延迟发送更改状态信息
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isExit = false;
						}
					}, 2000);
				}
			} else {
				App.getApp().quit();
			}
			// Back is consumed, so the default back handling never finishes the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	long time = 0;
	boolean isExit = false;

	/**
	 * Each '^' marks the character just before it: that character gets wrapped in a red font tag,
	 * so "ab^c" becomes "a<font color='red'>b</font>c".
	 */
	String getRedChar(String wordStr) {
		StringBuffer sb = new StringBuffer();
		int num = wordStr.toCharArray().length;
		for (int i = 0; i < num; i++) {
			char c = wordStr.toCharArray()[i];
			if (c == '^') {
				sb.insert(sb.length() - 1, "<font color='red'>");
				sb.append("</font>");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 给控件增加高亮
	 */
	SpannableStringBuilder highlight(Word word) {
		// zhongyin is a 1-based character position and 0 means no highlight; a value of 3 colors
		// the third character, index 2 to 3, red.
		SpannableStringBuilder spannable = new SpannableStringBuilder(
				word.getRuword());
		int zhongyin = word.getZhongyin();
		if (zhongyin != 0) {
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			spannable.setSpan(span, zhongyin - 1, zhongyin,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	private Dialog pdialog;

	/**
	 * The dialog builder is made once and reused, so its button handlers read the input text at
	 * click time instead of at creation time.
	 */
	void showBuilder() {
		if (builder == null) {
			builder = createDailog();
		}
		builder.show();
	}

	AlertDialog.Builder builder;

	AlertDialog.Builder createDailog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("单词");
		builder.setMessage(getString(R.string.isconnnetsearcher));
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog is shown before the network task starts, and that
						// task's onPostExecute dismisses it whether or not a word was found.
						showProgressDialog();
						new SearchFromNetTask().execute(inputet.getText().toString());
					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining the online search shows the not-found text, hides the play and
						// save buttons, and empties the detail list.
						tv_word.setText(getString(R.string.noword));
						ll_music_add.setVisibility(View.GONE);
						clearListView();
					}
				});
		builder.create();
		return builder;
	}

	void showProgressDialog() {
		pdialog.setContentView(R.layout.progressdialogview);
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.show();
	}

	void dismissProgress() {
		pdialog.dismiss();
	}

	void clearListView() {
		lv_content.setAdapter(new WordListAdapter(this, new String[0]));
	}

	ProgressDialog createProgerssDialog() {
		return new ProgressDialog(this);
	}

	// 初始化滑动变化
	void initSlidingMenu() {
		// The menu fragment goes into R.id.menu of the behind view set here; this must run before
		// setContentView in onCreate.
		this.sm = getSlidingMenu();
		sm.setMode(0);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setTouchModeAbove(1);
		setBehindContentView(R.layout.slidingmenu);
		FragmentTransaction tf = this.getSupportFragmentManager()
				.beginTransaction();
		SlidingMenuFragment smf = new SlidingMenuFragment();

		tf.replace(R.id.menu, smf);
		tf.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Loading the settings here instead of in onCreate means the ad switch and the suggestion
		// watcher are reapplied each time the screen returns to the front.
		config();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		App.getApp().unDestroyActivitys.remove(this);
		super.onDestroy();
	}

	protected void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isHaveNet() {
		boolean available;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// 获取当前的网络连接情况，需要权限Manifest.permission.ACCESS_NETWORK_STATE
		if (info != null) {
			available = info.isAvailable();
		} else {
			available = false;
		}
		return available;
	}

	public static final int CODE_REQUEST_YUANXING = 8888;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			if (CODE_REQUEST_YUANXING == requestCode) {
				// The returned data string becomes the input text, which is then looked up in the
				// local database on the basic tab.
				inputet.setText(data.getDataString());
				rb_jichu.setChecked(true);
				new SearchWordAsyncTask().execute(inputet.getText().toString());
			}
		}
	}

	/**
	 * Looks up one lowercase word in the local database; the result is written to mWord on the
	 * background thread, and onPostExecute reads mWord, not its result argument.
	 */
	class SearchWordAsyncTask extends AsyncTask<String, Void, Word> {

		@Override
		protected void onPostExecute(Word result) {
			super.onPostExecute(result);
			showNormorWord();
			// A local hit fills the header, translation and save icon and puts the found form back
			// into the input; a miss opens the dialog that offers an online search.
			if (null != mWord) {
				tv_word.setText(highlight(mWord));
				setTranslation();
				ll_music_add.setVisibility(View.VISIBLE);
				inputet.setText(mWord.getRuword());
				setEditSelection(inputet);
				showNormorWord();
				// 显示收藏效果
				if (mWord.getSave() == 0) {
					btn_add.setBackgroundResource(R.drawable.visit_schedule_uncheck);
				} else {
					btn_add.setBackgroundResource(R.drawable.visit_schedule_check);
				}

			} else {
				showBuilder();
			}
		}

		@Override
		protected Word doInBackground(String... params) {
			mWord = sqlUtil.searcherByRussian(params[0]);
			return mWord;
		}

	}

	/**
	 * Asks the network SearchEngine for the word the user typed; a result with a non-empty
	 * translation is stored locally and also uploaded through the word's own save call.
	 */
	class SearchFromNetTask extends AsyncTask<String, Void, Word> {
		@Override
		protected Word doInBackground(String... params) {
			SearchEngine engine = SearchEngineFactory.createSearchEngine();
			mWord = engine.search(params[0]);// 实现搜索
			if (mWord != null && !TextUtils.isEmpty(mWord.getTranslation())) {
				// 不为空的话
				// 增加到本地库
				int wid = (int) (System.currentTimeMillis() >> 10);
				mWord.setWid(wid);
				// 标示
				mWord.setTranslation("[net]" + mWord.getTranslation());
				sqlUtil.insert(mWord);
				// 保存到bomb上保存
				mWord.save(MainActivity.this, new SaveListener() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure(int code, String msg) {
					}
				});
			}
			return mWord;
		}

		@Override
		protected void onPostExecute(Word result) {
			dismissProgress();
			if (null != result && !TextUtils.isEmpty(result.getTranslation())) {
				// A freshly fetched word is new to this device, so the save icon is always reset
				// to the unchecked state.
				tv_word.setText(highlight(mWord));
				setTranslation();
				btn_add.setBackgroundResource(R.drawable.visit_schedule_uncheck);
				ll_music_add.setVisibility(View.VISIBLE);
			} else {
				tv_word.setText(getString(R.string.noword));
				ll_music_add.setVisibility(View.GONE);
				clearListView();
			}
		}
	}

	/**
	 * Fetches suggestion strings for the typed prefix, lowercased and trimmed; a null or empty
	 * result leaves the old suggestion list in place.
	 */
	class SearchWordsAsyncTask extends AsyncTask<String, Void, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			String[] wordsArr = null;
			if (!TextUtils.isEmpty(params[0])) {
				wordsArr = sqlUtil.searcherByRussians(params[0]
						.toLowerCase().trim());
			}
			return wordsArr;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (result != null && result.length > 0) {
				lv_words.setAdapter(new WordListAdapter(MainActivity.this,
						result));
			}
		}
	}

	int counts = 0;
	// 更新或者下载
	Handler handler = new Handler() {
		// The Handler is created on the UI thread as a field, so this runs there and can touch
		// noticeView after the check thread posts its message.
		@Override
		public void handleMessage(Message msg) {
			// counts holds the total number of rows across all tables; below 50000, the notice
			// asks the user to download the word database from the settings.
			if (counts < 50000) {
				noticeView.setText("检查到有新词库，请到设置下载词库。");
			}
		}
	};

	/**
	 * Runs once from onCreate: it adds each table's row count to counts, then posts an empty
	 * message so that the UI thread can decide on the notice.
	 */
	class ThreadCheckDB extends Thread {
		@Override
		public void run() {
			super.run();
			EncipherDbUtil dbUtil = EncipherDbUtil.getInstance();
			for (int i = 0; i < EncipherDbUtil.TABLES.length; i++) {
				Log.d("sam", "EncipherDbUtil.TABLES[i] : "
						+ dbUtil.counts(EncipherDbUtil.TABLES[i]));
				// counts is called twice for each table, once for the debug log and once for the
				// sum.
				counts += dbUtil.counts(EncipherDbUtil.TABLES[i]);
			}
			handler.sendEmptyMessage(0);
		}
	}
}
