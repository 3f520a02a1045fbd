/*
 * Settings screen that stores two check boxes in the Config preference file and offers buttons
 * that open other screens, check for an app update, show the points offer wall or quit the app.
 * The listeners are attached before setCheckBox loads the saved values, so loading can fire
 * onCheckedChanged and write the values back. Turning ads off is free within 30 days of the stored
 * purchase time. Otherwise it costs 30 offer points and resets that time to now.
 */
package com.wh.russiandictionary.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.baidu.mobads.appoffers.OffersManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.wh.entity.Config;
import com.wh.russiandictionary.App;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;
import com.wh.util.PreferenceUtil;

import java.util.Calendar;

public class SettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private CheckBox autoWords;
	private CheckBox closeAd;
	private PreferenceUtil spUtil;

	@Override
	protected int getLayout() {

		return R.layout.activity_setting;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		setTitleStr("设置");
		autoWords = (CheckBox) findViewById(R.id.cb_autowords);
		closeAd = (CheckBox) findViewById(R.id.cb_closead);

		autoWords.setOnCheckedChangeListener(this);
		closeAd.setOnCheckedChangeListener(this);

		setViewClick(R.id.siv_more);
		setViewClick(R.id.siv_updateapp);
		setViewClick(R.id.siv_updatedb);
		setViewClick(R.id.btn_buypoint);
		setViewClick(R.id.btn_downpoint);
		setViewClick(R.id.btn_exit);
		spUtil = new PreferenceUtil();
		spUtil.init(this, Config.SP_FILE_CONFIG);
		setCheckBox();

	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.siv_updatedb:
			startActivity(DownDBActivity.class);
			break;
		case R.id.siv_updateapp:
			updateApp();
			break;
		case R.id.siv_more:
			startActivity(MoreActivity.class);
			break;
		case R.id.btn_buypoint: 
			startActivity(BuyPointsActivity.class);
			break;
		case R.id.btn_exit:
			App.getApp().quit();
			break;
		case R.id.btn_downpoint: 
			OffersManager.showOffers(this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		if (buttonView.getId() == R.id.cb_autowords) {
			autoWords(checked);
		} else if (buttonView.getId() == R.id.cb_closead) {
			closeAd(checked);
		}
	}

	void setCheckBox() {
		// Auto-words defaults to on and close-ad defaults to off when nothing has been saved yet.
		autoWords.setChecked(spUtil.getBool(Config.SP_COLUMN_AUTOWORDS, true));
		closeAd.setChecked(spUtil.getBool(Config.SP_COLUMN_CLOSE_AD, false));
	}

	void autoWords(boolean auto) {
		spUtil.putBool(Config.SP_COLUMN_AUTOWORDS, auto);
	}

	void closeAd(boolean auto) {
		if (auto) {
			long buyday = spUtil.getLong(Config.SP_COLUMN_BUY_DAY, 0);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(buyday);

			// Integer division counts whole days only: 30 days and 23 hours gives 30, which is not
			// above 30, so the close stays free. With the default buyday of 0 the count is huge,
			// so the first close always costs points.
			long day = (System.currentTimeMillis() - c.getTimeInMillis()) / 1000
					/ 60 / 60 / 24;
			Log.d("sam", "day " + day);
			if (day > 30) {
				int points = OffersManager.getPoints(this);
				if (points < 30) {
					showToast("积分小于 30 无法关闭，请到资助我们获取积分");
					// Unchecking fires onCheckedChanged again with false, which stores false for
					// close-ad.
					closeAd.setChecked(false);
				} else {
					OffersManager.subPoints(this, 30);
					spUtil.putBool(Config.SP_COLUMN_CLOSE_AD, auto);
					spUtil.putLong(Config.SP_COLUMN_BUY_DAY,
							System.currentTimeMillis());
					showToast("关闭成功");
				}
			} else {
				spUtil.putBool(Config.SP_COLUMN_CLOSE_AD, auto);
			}
		} else {
			spUtil.putBool(Config.SP_COLUMN_CLOSE_AD, auto);
		}
	}

	private void updateApp() {
		// Auto popup is turned off so the listener decides what to show for each status code.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
							updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(SettingActivity.this, "已是最新版本",
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(SettingActivity.this, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(SettingActivity.this, "超时",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

}
