/*
 * A compound settings row with a left icon, key text, value text, right icon and separator,
 * inflated from a layout into this LinearLayout. Each constructor first fills the fields, from XML
 * attributes or fixed defaults, and then initView inflates the views and applies those fields.
 * That order matters because initView reads the fields. The public setters change the inflated
 * views directly and leave the stored fields as they were.
 */
package com.wh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.russiandictionary.R;

public class CommonSettingItemView extends LinearLayout {

	private ImageView commonLeftImg, commonRightImg;
	private TextView keyText, valueText;
	private View seprator;

	private boolean showLeftImg, showRightImg;
	private int leftResId, rightResId, keyColor, valueColor, sepratorColor;
	private String keyStr, valueStr;

	private String TAG = "CommonSettingItemView";

	public CommonSettingItemView(Context context) {
		super(context);
		initTypedArray(context);
		initView(context);
	}

	public CommonSettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypedArray(context, attrs);
		initView(context);
		if (isInEditMode()) {
			return;
		}
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.common_setting_item_view,
				this);
		commonLeftImg = (ImageView) findViewById(R.id.common_iv_left);
		keyText = (TextView) findViewById(R.id.common_tv_key);
		valueText = (TextView) findViewById(R.id.common_tv_value);
		commonRightImg = (ImageView) findViewById(R.id.common_iv_more);
		seprator = findViewById(R.id.common_view_seprator);
		// GONE means a hidden icon takes up no space in the row.
		commonLeftImg.setVisibility(showLeftImg ? View.VISIBLE : View.GONE);
		commonRightImg.setVisibility(showRightImg ? View.VISIBLE : View.GONE);
		commonLeftImg.setImageResource(leftResId);
		commonRightImg.setImageResource(rightResId);
		keyText.setText(keyStr);
		valueText.setText(valueStr);
		seprator.setBackgroundColor(sepratorColor);
		keyText.setTextColor(keyColor);
		valueText.setTextColor(valueColor);
	}

	private void initTypedArray(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CommonSettingItemView);
		// Attributes are read by position in the styleable array: 0 key, 1 value, 2 and 3 the left
		// and right images, 4 and 5 the show flags, 6 and 7 the text colors, 8 the separator.
		// These indexes must follow the order in which the attributes are declared.
		showLeftImg = typedArray
				.getBoolean(4,
						false);
		showRightImg = typedArray
				.getBoolean(5,
						false);
		keyStr = typedArray.getString(0);
		valueStr = typedArray
				.getString(1);
		leftResId = typedArray
				.getResourceId(2,
						R.drawable.logo128);
		rightResId = typedArray
				.getResourceId(3,
						R.drawable.logo128);
		keyColor = typedArray.getColor(
				6, context.getResources().getColor(R.color.black));
		valueColor = typedArray.getColor(
				7, context.getResources().getColor(R.color.black));
		sepratorColor = typedArray.getColor(
				8,
				context.getResources().getColor(android.R.color.transparent));
		// Absent string attributes come back null and become empty text.
		if (keyStr == null) {
			keyStr = "";
		}
		if (valueStr == null) {
			valueStr = "";
		}
		// The TypedArray must not be read after it is recycled, so every value is copied out
		// first.
		typedArray.recycle();
	}

	/**
	 * Defaults for views created in code; the separator is gray here, but transparent when built
	 * from XML without a color.
	 */
	private void initTypedArray(Context context) {
		showLeftImg = false;
		showRightImg = false;
		leftResId = R.drawable.logo128;
		rightResId = R.drawable.logo128;
		keyColor = context.getResources().getColor(R.color.black);
		valueColor = context.getResources().getColor(R.color.black);
		sepratorColor = context.getResources().getColor(R.color.gray);
		if (keyStr == null) {
			keyStr = "";
		}
		if (valueStr == null) {
			valueStr = "";
		}
	}

	public void setKeyStr(String keyStr) {
		// Shows the key text even if the layout hid it.
		keyText.setVisibility(VISIBLE);
		keyText.setText(keyStr == null ? "" : keyStr);
	}

	public void setValueStr(String valueStr) {
		valueText.setVisibility(VISIBLE);
		valueText.setText(valueStr == null ? "" : valueStr);
	}

	public void setValueGravityLeft() {
		valueText.setGravity(Gravity.LEFT);
	}

	public void setLeftImg(int drawableId) {
		commonLeftImg.setImageResource(drawableId);
	}

	public void setRightImg(int drawableId) {
		commonRightImg.setImageResource(drawableId);
	}

	public ImageView getLeftImageView() {
		return commonLeftImg;
	}
}
