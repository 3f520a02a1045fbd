/*
 * Builds the side menu: inflating the layout wires nine rows to one click handler, and a text view
 * mirrors the current offer-wall point balance. The handler opens a feature screen, shows the
 * offer wall or quits the app. onCreateView calls initView, which binds the fields and registers
 * the listeners, so it must run before any click can arrive. The balance is read once at setup and
 * again on each points-change callback. onResume and onPause bracket a MobclickAgent page session
 * named MainFragment.
 */
package com.wh.russiandictionary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.PointsChangeListener;
import com.umeng.analytics.MobclickAgent;
import com.wh.russiandictionary.activity.AboutMeActivity;
import com.wh.russiandictionary.activity.ChooseShengciCourseActivity;
import com.wh.russiandictionary.activity.EverydaySpakingMainActivity;
import com.wh.russiandictionary.activity.SearchYuanXingActivity;
import com.wh.russiandictionary.activity.SettingActivity;
import com.wh.russiandictionary.activity.SiJiZuoWenMainActivity;
import com.wh.russiandictionary.activity.YuFaActivity;

public class SlidingMenuFragment extends Fragment implements View.OnClickListener {
	LinearLayout yufaLayout;
	LinearLayout payLayout;
	LinearLayout yuanxingLayout;
	LinearLayout newWordsLayout;
	LinearLayout zuowenLayout;
	LinearLayout everydayLayout;
	LinearLayout layout5;
	LinearLayout layout6;
	LinearLayout aboutLayout;
	LinearLayout exitLayout;
	LinearLayout moreLayout;
	TextView tv_point;
	Button btn1, btn2, btn3, btn4, btn5, btn6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.slidingfragment, null);
		initView(view);
		return view;
	}

	/**
	 * Overload that takes only the target class. It builds an explicit Intent against the host
	 * activity and hands it to the fragment's own startActivity(Intent), so every menu row that
	 * needs no result goes through this path.
	 */
	public void startActivity(Class<? extends BaseActivity> clazz) {
		Intent intent = new Intent(getActivity(), clazz);
		startActivity(intent);
	}

	private void initView(View view) {
		yufaLayout = (LinearLayout) view.findViewById(R.id.ll_yufa);
		newWordsLayout = (LinearLayout) view.findViewById(R.id.ll_newwords);
		zuowenLayout = (LinearLayout) view.findViewById(R.id.ll_zuowen);
		everydayLayout = (LinearLayout) view.findViewById(R.id.ll_everyday);
		aboutLayout = (LinearLayout) view.findViewById(R.id.ll_about);
		exitLayout = (LinearLayout) view.findViewById(R.id.ll_exit);
		moreLayout = (LinearLayout) view.findViewById(R.id.ll_more);
		payLayout = (LinearLayout) view.findViewById(R.id.ll_pay);
		yuanxingLayout = (LinearLayout) view.findViewById(R.id.ll_yuanxing);
		tv_point = (TextView) view.findViewById(R.id.tv_point);

		yufaLayout.setOnClickListener(this);
		newWordsLayout.setOnClickListener(this);
		zuowenLayout.setOnClickListener(this);
		everydayLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		exitLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		yuanxingLayout.setOnClickListener(this);

		// The label is the integer balance followed directly by the currency name with no
		// separator, e.g. a balance of 120 and a currency named coins shows 120coins.
		tv_point.setText(OffersManager.getPoints(getActivity())
				+ OffersManager.getCurrencyName(getActivity()));
		// The callback ignores its point argument and re-reads the balance, so the label keeps
		// exactly the same format as the initial one.
		OffersManager.setPointsChangeListener(new PointsChangeListener() {
			@Override
			public void onPointsChanged(int point) {
				tv_point.setText(OffersManager.getPoints(getActivity())
						+ OffersManager.getCurrencyName(getActivity()));
			}
		});

	}

	private void updateDB() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_yufa:
			startActivity(YuFaActivity.class);
			break;
		case R.id.ll_newwords:
			startActivity(ChooseShengciCourseActivity.class);
			break;
		case R.id.ll_zuowen:
			startActivity(SiJiZuoWenMainActivity.class);
			break;
		case R.id.ll_everyday:
			startActivity(EverydaySpakingMainActivity.class);
			break;
		case R.id.ll_more:
			startActivity(SettingActivity.class);
			break;
		case R.id.ll_exit:
			// Exits through App rather than finishing only the host activity.
			App.getApp().quit();
			break;

		case R.id.ll_pay:
			OffersManager.showOffers(getActivity());
			break;
		case R.id.ll_about:
			startActivity(AboutMeActivity.class);
			break;
		// Launched from the host activity, not the fragment, so the result tagged
		// CODE_REQUEST_YUANXING arrives in the activity's onActivityResult. The braces scope the
		// local Intent to this case.
		case R.id.ll_yuanxing: {
			Intent intent = new Intent(getActivity(), SearchYuanXingActivity.class);
			getActivity().startActivityForResult(intent, MainActivity.CODE_REQUEST_YUANXING);
			break;
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must pair with onPageEnd in onPause under the same page name, or the page session is
		// never closed.
		MobclickAgent.onPageStart("MainFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainFragment");
	}

}
