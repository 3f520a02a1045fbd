/*
 * Startup screen that moves through a chain of Handler messages whose what values are State
 * ordinals. checkDb loads the SQLCipher libraries; if the data files and the encrypted database
 * are ready, it sends CheckFirstUser after 500 ms. Otherwise it copies the raw resources behind a
 * loading dialog and then sends CheckFirstUser, or it shows an exit notice when there is no SD
 * card or less than 30 MB free. A first launch clears its flag and opens GuideActivity. Later
 * launches pass through checkAd, which shows a splash ad unless ads are switched off, and then
 * open MainActivity.
 */
package com.wh.russiandictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.wh.enciphersql.EncipherDbUtil;
import com.wh.entity.Config;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.MainActivity;
import com.wh.russiandictionary.R;
import com.wh.util.FileUtil;
import com.wh.util.PreferenceUtil;
import com.wh.util.SDCardUtil;
import com.wh.widget.LoadingDialog;

import java.io.InputStream;
import java.util.Calendar;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 闪屏
 */
public class SplashActivity extends BaseActivity {

	private boolean isFirst;
	private PreferenceUtil pu;
	private FrameLayout spad;

	/**
	 * The constant order must match the case numbers in handleMessage, because messages are sent
	 * as ordinal() values; reordering them sends control to the wrong step.
	 */
	enum State {
		CheckFirstUser, Guide, CheckAd, Main
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				checkFirstUser();
				break;
			case 1:
				toGuide();
				break;
			case 2:
				checkAd();
				break;
			case 3:
				toMain();
				break;
			}
		};
	};

	SplashAdListener listener = new SplashAdListener() {

		@Override
		public void onAdClick() {

		}

		@Override
		public void onAdDismissed() {
			// Dismissal and failure both lead on to Main, so a failed ad never stops startup.
			handler.sendEmptyMessageDelayed(State.Main.ordinal(), 500);
		}

		@Override
		public void onAdFailed(String reason) {
			handler.sendEmptyMessageDelayed(State.Main.ordinal(), 500);
		}

		@Override
		public void onAdPresent() {

		}
	};

	@Override
	protected int getLayout() {
		return R.layout.activity_splash;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		initSp();
		checkDb();
	}

	void initSp() {
		pu = new PreferenceUtil();
		pu.init(this, Config.SP_FILE_CONFIG);
		// Defaults to true, so a missing key counts as a first install.
		isFirst = pu.getBool(Config.SP_COLUMN_FIRST_INSTALL, true);
	}

	void checkDb() {
		// The native libraries are loaded before EncipherDbUtil is used for the availability
		// check.
		SQLiteDatabase.loadLibs(this);
		EncipherDbUtil dbUtil = EncipherDbUtil.getInstance();

		if (FileUtil.getInstance().isHaveFiles() && dbUtil.isAvailable()) {
			handler.sendEmptyMessageDelayed(State.CheckFirstUser.ordinal(), 500);
		} else {
			SDCardUtil sdCardUtil = new SDCardUtil();
			String msg = null;
			if (!sdCardUtil.ishavesdcard()) {
				msg = "找不到SD卡,5s后自动退出。";
			} else if (sdCardUtil.getSDCardAvailableSizeM() < 30) {
				msg = "警告！！！内存卡空间不足30M，无法初始化数据，5s后自动退出。";

			}

			if (TextUtils.isEmpty(msg)) {
				copyFiles();
			} else {
				LoadingDialog ld = new LoadingDialog(this, msg,
						new LoadingDialog.DoListener() {

							@Override
							public void doSomething() {
								try {
									// Waits the 5 seconds promised in the message, then ends the
									// process.
									Thread.sleep(5000);
									System.exit(0);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						});
				ld.show();
			}
		}
	}

	private void checkAd() {

		if (pu.getBool(Config.SP_COLUMN_CLOSE_AD, false)) {
			long buyday = pu.getLong(Config.SP_COLUMN_BUY_DAY, 0);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(buyday);

			long day = (System.currentTimeMillis() - c.getTimeInMillis()) / 1000
					/ 60 / 60 / 24;
			Log.d("sam", "day " + day);
			// Ads stay off for 30 whole days after the purchase; after that the flag is cleared,
			// but this launch still skips the ad and goes straight to Main.
			if (day > 30) {
				pu.putBool(Config.SP_COLUMN_CLOSE_AD, false);
			}
			handler.sendEmptyMessageDelayed(State.Main.ordinal(), 500);

		} else {
			spad = (FrameLayout) findViewById(R.id.spad);
			new SplashAd(this, spad, listener, "", true,
					SplashAd.SplashType.CACHE);
		}
	}

	private void checkFirstUser() {
		if (isFirst) {
			// The flag is cleared before moving on, so the guide appears only on the first launch.
			pu.putBool(Config.SP_COLUMN_FIRST_INSTALL, false);

			handler.sendEmptyMessageDelayed(State.Guide.ordinal(), 500);
		} else {
			handler.sendEmptyMessageDelayed(State.CheckAd.ordinal(), 500);
		}
	}

	@Override
	protected void onViewClick(View v) {
	}

	private void toMain() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void toGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	void copyFiles() {
		LoadingDialog ld = new LoadingDialog(this,
				getString(R.string.initdatas), new LoadingDialog.DoListener() {

					@Override
					public void doSomething() {

						FileUtil.getInstance().createFiles();

						// The streams are passed to FileUtil.copyFiles in this order.
						InputStream in[] = {
								getResources().openRawResource(R.raw.simple),
								getResources().openRawResource(R.raw.words),
								getResources().openRawResource(R.raw.yufa),
								getResources().openRawResource(
										R.raw.richangyongyu),
								getResources().openRawResource(R.raw.yuedu),
								getResources().openRawResource(R.raw.bianhua) };
						FileUtil.getInstance().copyFiles(in);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							// Sent in finally, so startup continues even if the sleep is
							// interrupted.
							handler.sendEmptyMessage(State.CheckFirstUser
									.ordinal());
						}
					}
				});
		ld.show();
	}
}
