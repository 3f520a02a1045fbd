/*
 * Steps through the saved words for one date, one word at a time, showing the highlighted word,
 * its translation lines and its position. The shared index currentpoint is changed by the previous
 * and next buttons, by the seek bar and by the auto-play loop, and showword renders whatever it
 * points at. Auto-play runs a background thread that every 2 seconds sends the current word to
 * AutoNextHandler, which updates the views on the UI thread and advances or wraps the index. The
 * sound button plays a local mp3 when one exists and otherwise streams it on a background thread
 * when a network is available.
 */
package com.wh.russiandictionary.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.wh.enciphersql.EncipherDbUtil;
import com.wh.entity.EntityString;
import com.wh.entity.Word;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;
import com.wh.russiandictionary.adapter.WordListAdapter;
import com.wh.search.yiku.NetUtil;
import com.wh.util.SaveMp3File;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class StudyShengciActivity extends BaseActivity {
	private List<Word> words;
	private TextView tvrussian;
	private ListView lvchineseword;
	private Word currentword;
	private TextView tvshowcurrentnum;
	private SeekBar sbshowcurrentword;
	private ImageButton ibtnmusic;
	private Button btnforward, btnnext, btnauto;
	private EncipherDbUtil sqlUtil;
	private int currentpoint = 0;// 初始化当前位置。
	private AutoNextHandler autoNextHandler;
	private boolean autonext = false;// 是否自动播放
	private boolean isdestorythread = false;// 是否销毁自动播放的线程
	private int allwordsnum = 0;// 总共的单词数量

	@Override
	protected int getLayout() {
		return R.layout.activity_studyshengci;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		initView();
		// The launching intent must carry an int extra "mydate"; it chooses which saved words are
		// loaded.
		int mydate = this.getIntent().getExtras().getInt("mydate");
		words = sqlUtil.searcherWordsOfShengCi(mydate);
		allwordsnum = words.size();
		// The seek bar's maximum is the last index, so its progress maps straight onto
		// currentpoint; for example, 5 words give a maximum of 4.
		sbshowcurrentword.setMax(allwordsnum - 1);
		// showword reads words.get(currentpoint), so at least one word has to be loaded at this
		// point.
		showword();
		btnforward.setOnClickListener(new ForwardOnclicklistener());
		btnnext.setOnClickListener(new NextOnClickListener());
		ibtnmusic.setOnClickListener(new PlayMusicOnClickListener());
		sbshowcurrentword.setOnSeekBarChangeListener(new SeekBarOnSeekBarChangeListener());
		btnauto.setOnClickListener(new AutoOnClickListener());
	}

	@Override
	protected void onViewClick(View view) {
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
	// 初始化各个控件
	void initView() {
		tvrussian = (TextView) this.findViewById(R.id.tvrussian);
		lvchineseword = (ListView) this
				.findViewById(R.id.lvchinese);
		tvshowcurrentnum = (TextView) this.findViewById(R.id.tvshowcurrentnum);
		ibtnmusic = (ImageButton) this.findViewById(R.id.ibtnmusic);
		btnforward = (Button) this.findViewById(R.id.btnforword);
		btnauto = (Button) this.findViewById(R.id.btnauto);
		btnnext = (Button) this.findViewById(R.id.btnnext);
		sbshowcurrentword = (SeekBar) this.findViewById(R.id.sbcurrentword);
		sbshowcurrentword.setProgress(0);
		// SQLCipher's native libraries must be loaded before EncipherDbUtil touches the database.
		SQLiteDatabase.loadLibs(this);
		sqlUtil = EncipherDbUtil.getInstance();
		// Created here on the UI thread, so the handler's messages are processed on that thread's
		// looper.
		autoNextHandler = new AutoNextHandler();
		currentword = new Word();
		this.setTitleStr(this.getString(R.string.shengciben));
	}

	// 显示词语
	void showword() {
		currentword = words.get(currentpoint);
		SpannableStringBuilder ssb =highlight(currentword);
		tvrussian.setText(ssb);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Each [loc] marker is followed by a line break and each [net] marker is put on a line of
		// its own, then the text is trimmed and split into lines; for example, "[loc]a[net]b"
		// becomes "[loc]", "a", "[net]", "b".
		String[] chineses = currentword.getTranslation().replaceAll("\\[loc\\]", "[loc]\n").replaceAll(
				"\\[net\\]", "\n[net]\n").trim().split("\n");
		for (String string : chineses) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("juzhi", string);
			data.add(map);
		}

		WordListAdapter adapter = new WordListAdapter(this, chineses);
		lvchineseword.setAdapter(adapter);
		// Shows a 1-based position; index 0 of 12 words appears as "1/12".
		tvshowcurrentnum.setText(currentpoint + 1 + "/" + allwordsnum);
		// setProgress also calls onProgressChanged, which writes back the same value into
		// currentpoint.
		sbshowcurrentword.setProgress(currentpoint);
	}
	
	SpannableStringBuilder highlight(Word word) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(word.getRuword());
		int zhongyin=word.getZhongyin();
		if (zhongyin != 0) {
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
			ssb.setSpan(fcs, zhongyin - 1, zhongyin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	// 播放音乐
	class PlayMusicOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 判断是否存在对应的mp3文件
			String mp3filepath = EntityString.mp3filedir + "/"
					+ currentword.getRuword() + ".mp3";
			File mp3file = new File(mp3filepath);
			if (mp3file.exists()) {
				try {
					// A new player is created and prepared synchronously on each click, which
					// works because the source is a local file.
					MediaPlayer mp = new MediaPlayer();
					mp.setDataSource(mp3filepath);
					mp.prepare();
					mp.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Preparing from a URL blocks on the network, so streaming is done on a separate
				// thread after a wait toast.
				final MediaPlayer mp = new MediaPlayer();
				final String mp3url = "http://ru.yicool.cn/rump3/1-78808/"
						+ currentword.getRuword() + ".mp3";
				if (NetUtil.isHaveNet(StudyShengciActivity.this)) {
					Toast.makeText(getApplicationContext(), R.string.wait,
							Toast.LENGTH_LONG).show();
					new Thread() {
						public void run() {
							try {
								mp.setDataSource(mp3url);
								mp.prepare();
								mp.start();
								SaveMp3File saveMp3File = new SaveMp3File();
								saveMp3File.save(currentword.getRuword());
							} catch (Exception e) {
								// A worker thread has no looper of its own, so Looper.prepare is
								// needed before a Toast can be shown from it.
								Looper.prepare();
								Toast.makeText(StudyShengciActivity.this,
										R.string.nomp3, Toast.LENGTH_LONG)
										.show();
								Looper.loop();
								e.printStackTrace();
							}
						}
					}.start();
				} else {
					Toast.makeText(StudyShengciActivity.this,
							R.string.nointernet, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// 实现下一个词语的效果
	class NextOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// At the last index a toast is shown and the index stays where it is.
			if (currentpoint == allwordsnum - 1)
				Toast
						.makeText(getApplicationContext(),
								StudyShengciActivity.this
										.getString(R.string.leastword),
								Toast.LENGTH_SHORT).show();
			else {
				currentpoint++;
				showword();
			}
		}
	}

	// 上一个词语
	class ForwardOnclicklistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// At index 0 a toast is shown and the index is not moved back.
			if (currentpoint == 0)
				Toast.makeText(getApplicationContext(),
						getString(R.string.firstword), Toast.LENGTH_SHORT)
						.show();
			else {
				currentpoint--;
				showword();
			}
		}

	}

	// 自动播放
	class AutoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each click flips autonext and starts a new AutoNextThread; a thread started while
			// autonext is false leaves its loop at once.
			autonext = !autonext;
			if (autonext)
				btnauto.setText("暂停");
			else
				btnauto.setText("播放");
			new Thread(new AutoNextThread()).start();
		}
	}

	// 实现自动播放的效果
	class AutoNextThread implements Runnable {
		@Override
		public void run() {
			// The loop stops as soon as autonext is cleared, either by the button or by the
			// handler wrapping at the end of the list.
			while (autonext && isdestorythread == false) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Only the word is read here; every view update and the index increment happen in
				// the handler on the UI thread.
				if (currentpoint < allwordsnum) {
					currentword = words.get(currentpoint);
					Message msg = new Message();
					msg.obj = currentword;
					autoNextHandler.sendMessage(msg);
				}
			}

		}
	}

	// 自动播放时更新界面
	class AutoNextHandler extends Handler {
		public AutoNextHandler() {
			super();
		}

		public AutoNextHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Unlike showword, the translation is split only on existing line breaks and shown
			// through a SimpleAdapter that maps the "juzhi" key to column1.
			currentword = (Word) msg.obj;
			SpannableStringBuilder ssb =highlight(currentword);
			tvrussian.setText(ssb);
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			String[] chineses = currentword.getTranslation().split("\n");
			for (String string : chineses) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("juzhi", string);
				data.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(StudyShengciActivity.this,
					data, R.layout.searcherlistviewitems, new String[] { "juzhi" },
					new int[] { R.id.column1 });
			lvchineseword.setAdapter(adapter);
			tvshowcurrentnum.setText(String.valueOf(currentpoint + 1) + "/"
					+ allwordsnum);
			sbshowcurrentword.setProgress(currentpoint);
			// Moves to the next word and wraps: with 3 words, after index 2 is shown currentpoint
			// becomes 3, so it resets to 0 and autonext is cleared to stop auto-play.
			currentpoint++;
			if (currentpoint >= allwordsnum) {
				currentpoint = 0;
				autonext = false;
			}
			super.handleMessage(msg);
		}
	}

	// 滚动条更新相应的数值
	class SeekBarOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The index follows the thumb while it is dragged, but the views are redrawn only when
			// tracking stops.
			currentpoint = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			showword();
		}

	}

}
