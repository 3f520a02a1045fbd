/*
 * Base screen that subclasses complete by supplying a layout id, an init hook and a click handler.
 * onCreate sets the layout, wires the optional title bar, registers the activity in the app-wide
 * list of live activities and only then calls onActCreate; onDestroy removes it again. Clicks
 * routed to this listener go through onClick, which handles title back and then forwards every
 * click to onViewClick. It also offers a network check, a toast helper and two entry animations.
 */
package com.wh.russiandictionary;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 所有界面继承此类,基础类,规定了界面的成员与方法,及统一操作
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	private boolean loadTitle = false;
	// title 控件
	private View titleView;
	private View back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadTitle, since findViewById only finds views after
		// setContentView.
		setContentView(getLayout());
		loadTitle();
		App.getApp().unDestroyActivitys.add(this);
		onActCreate(savedInstanceState);
	}

	/**
	 * 界面创建后的初始化
	 */
	protected abstract void onActCreate(Bundle savedInstanceState);

	/**
	 * 获得当前界面 layout的 id
	 * 
	 * @return int
	 */
	protected abstract int getLayout();

	/**
	 * 初始化顶部
	 */
	private void loadTitle() {
		// The title bar is optional: a layout without title_view leaves loadTitle false, and
		// setTitleStr then does nothing. When title_view exists, the layout must also contain
		// title_back and title.
		titleView = findViewById(R.id.title_view);
		if (titleView != null) {
			loadTitle = true;
			back = findViewById(R.id.title_back);
			title = (TextView) findViewById(R.id.title);
			back.setOnClickListener(this);
		}
	}

	/**
	 * 设置title显示的文字
	 * 
	 * @param text
	 */
	protected void setTitleStr(String text) {
		// Null or empty text is ignored, so the previous title stays.
		if (loadTitle && !TextUtils.isEmpty(text)) {
			title.setText(text);
		}
	}

	/**
	 * 启动另一个界面
	 * 
	 * @param clazz
	 */
	public void startActivity(Class<? extends BaseActivity> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	/**
	 * 点击事件回调,每个界面个性化设置的点击事件
	 * 
	 * @param v
	 */
	protected abstract void onViewClick(View v);

	protected void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// After the back action the switch falls through to the call below, so onViewClick also
		// receives the title_back click.
		case R.id.title_back:
			finish();
			overridePendingTransition(R.anim.out_in_from_right, R.anim.out_out_to_left);
			break;
		}
		onViewClick(v);
	}

	/**
	 * 帮助减少这般代码 <br/>
	 * view.setOnclickListner(this);<br/>
	 * 
	 * @param resId
	 */
	protected void setViewClick(int resId) {
		findViewById(resId).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same slide transition as the title back button, and
		// returning true stops the default Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.out_in_from_right, R.anim.out_out_to_left);
			return true;
		}
		// Only Back is handled here; every other key goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		App.getApp().unDestroyActivitys.remove(this);
		super.onDestroy();
	}
	
	/**
	 * 判断有无网络
	 * 
	 * @return true 有网, false 无网
	 */
	public boolean isHaveNet() {
		boolean flag = false;
		// Returns false when there is no active network; otherwise reports whether that network is
		// available.
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			flag = info.isAvailable();
		}
		return flag;
	}

	/**
	 * 默认从顶部到底部的 显示动画
	 * 
	 * @return
	 */
	protected LayoutAnimationController getAnimationControllerTopIn() {
		int duration = 150;
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		// Starts each child one full own-height above its place (-1.0 relative to self) and slides
		// it down to 0.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		// Each child runs a 150 ms fade and slide; the 0.5 delay is a fraction of that duration,
		// so each child starts 75 ms after the previous one in layout order.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	/**
	 * 默认从右向左的 显示动画
	 * 
	 * @return
	 */
	protected LayoutAnimationController getAnimationControllerRightIn() {
		int duration = 150;
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		// Starts each child one full own-width to the right (1.0 relative to self) and slides it
		// left to 0; timing matches the top-in controller.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

}
