/*
 * Shows an about text fetched as a MobclickAgent online config parameter and rendered as HTML, and
 * tracks the screen's session in onResume and onPause.
 */
package com.wh.russiandictionary.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.wh.entity.Config;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;

public class AboutMeActivity extends BaseActivity {

	private TextView shengming;

	@Override
	protected int getLayout() {
		return R.layout.activity_aboutme;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		init();
	}

	@Override
	protected void onViewClick(View v) {
	}

	void init() {
		shengming = (TextView) findViewById(R.id.shengming);
		setTitleStr(getString(R.string.aboutme));
		String shuom = MobclickAgent.getConfigParams(AboutMeActivity.this,
				Config.UMENG_ABOUT);
		// TextUtils.isEmpty covers both null and an empty string, so either case shows the fixed
		// load-failure text instead.
		if (TextUtils.isEmpty(shuom)) {
			shuom = "加载失败";
		}
		shengming.setText(Html.fromHtml(shuom));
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

}
