/*
 * Redeems a typed key for offer-wall points. Input containing the marker adminsep is treated as a
 * request to create a key. Any other input is looked up in the BuyPoint table through Bmob. An
 * unused match is marked used remotely before its points are added locally through OffersManager.
 * The hint text comes from an online config parameter and falls back to the default held in
 * umengkey.
 */
package com.wh.russiandictionary.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.UpdateListener;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.appoffers.OffersManager;
import com.umeng.analytics.MobclickAgent;
import com.wh.entity.BuyPoint;
import com.wh.entity.Config;
import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;

import java.util.List;

import org.json.JSONArray;

public class BuyPointsActivity extends BaseActivity {
	private EditText keyEditText;
	private String umengkey = "获取key途径,详情请咨询qq 123456789";

	private TextView info;

	@Override
	protected int getLayout() {
		return R.layout.activity_buy;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		setTitleStr("充值");
		keyEditText = (EditText) findViewById(R.id.et_key);
		info = (TextView) findViewById(R.id.tv_keyinfo);
		setViewClick(R.id.btn_buy);
		String umeng = MobclickAgent.getConfigParams(this,
				Config.UMENG_GETKEYINFO);
		if (!TextUtils.isEmpty(umeng)) {
			umengkey = umeng;
		}
		info.setText(umengkey);
	}

	@Override
	protected void onViewClick(View v) {
		if (v.getId() == R.id.btn_buy) {
			if (keyEditText.getText().toString().contains("adminsep")) {
				setPoint(keyEditText.getText().toString());
			} else {
				getPoint();
			}
		}
	}

	/**
	 * Only the first match is used when several rows share a key. Points are granted inside the
	 * update's onSuccess, so a failed mark-as-used adds nothing. A key that is already used and a
	 * key with no match show different messages.
	 */
	void getPoint() {
		BmobQuery<BuyPoint> query = new BmobQuery<BuyPoint>("BuyPoint");
		query.addWhereEqualTo("key", keyEditText.getText().toString());
		query.findObjects(this, new FindCallback() {
			@Override
			public void onFailure(int code, String msg) {
				showToast(code + "  ,  " + msg);
			}

			@Override
			public void onSuccess(JSONArray arg0) {
				List<BuyPoint> buyPoint = JSON.parseArray(arg0.toString(),
						BuyPoint.class);
				if (buyPoint != null) {
					if (buyPoint.size() > 0) {
						final BuyPoint point = buyPoint.get(0);
						if (!point.isUsed()) {
							point.setUsed(true);
							point.update(BuyPointsActivity.this,
									point.getObjectId(), new UpdateListener() {

										@Override
										public void onSuccess() {
											showToast("成功充值" + point.getPoint()
													+ "积分");
											OffersManager.addPoints(
													BuyPointsActivity.this,
													point.getPoint());
										}

										@Override
										public void onFailure(int arg0,
												String error) {
											showToast("充值失败，请稍后重试");
										}
									});
						} else {
							showToast("key 已失效");
						}
					} else {
						showToast("key 无效");
					}
				} else {
					showToast("key 无效");
				}
			}
		});
	}

	/**
	 * Splits at the first adminsep: the part before is the key and the part after must parse as an
	 * int, e.g. abcadminsep50 gives key abc worth 50. A parse failure, such as abcadminsepxx,
	 * falls back to getPoint with the full text. The new row is saved as unused, with no result
	 * callback.
	 */
	void setPoint(String sec) {
		try {
			String key = sec.substring(0, sec.indexOf("adminsep"));
			String t = sec.substring(sec.indexOf("adminsep")
					+ "adminsep".length());
			BuyPoint point = new BuyPoint(key, Integer.parseInt(t), false);
			point.save(this);
		} catch (Exception e) {
			getPoint();
		}

	}
}
