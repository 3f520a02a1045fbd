/*
 * Shows an on-screen keyboard as a bottom dialog and reports each key tap to a caller-supplied
 * listener as the tapped button's tag string. show builds the dialog from the qwert layout on its
 * first call and reuses it afterwards, so the buttons are looked up and wired once. Every wired
 * button shares one KeyPressListener, which reads the listener field at click time, so
 * setPressedKeyListener works whether it is called before or after show. Screen height is read
 * once in the constructor and used to place the window.
 */
package com.wh.russiandictionary;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * 键盘Dialog
 *
 */
public class KeyBoardDialog {

	private Button btn_10;
	private Button btn_11;
	private Button btn_12;
	private Button btn_13;
	private Button btn_14;
	private Button btn_15;
	private Button btn_16;
	private Button btn_17;
	private Button btn_18;
	private Button btn_19;
	private Button btn_20;
	private Button btn_21;
	private Button btn_22;
	private Button btn_23;
	private Button btn_24;
	private Button btn_25;
	private Button btn_26;

	private Button btn_27;
	private Button btn_28;
	private Button btn_29;
	private Button btn_30;
	private Button btn_31;
	private Button btn_32;
	private Button btn_33;
	private Button btn_34;
	private Button btn_35;
	private Button btn_36;

	private Button btn_37;
	private Button btn_38;
	private Button btn_39;
	private Button btn_40;
	private Button btn_41;
	private Button btn_42;
	private Button btn_43;
	private Button btn_44;
	private Button btn_45;

	private Context context;
	private int screenHeight = 0;
	private Dialog dialog;
	private PressedKeyListener listener;

	public KeyBoardDialog(Context context) {
		this.context = context;
		// Height in pixels at construction time; createDialog uses it as the window's y offset.
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	public void setPressedKeyListener(PressedKeyListener listener) {
		this.listener = listener;
	}

	public void show() {
		// Layout inflation and button lookups happen only on the first show; later calls show the
		// same dialog again, keeping its state.
		if (dialog == null) {
			dialog = createDialog();
		}
		dialog.show();
	}

	/**
	 * Initialized before the constructor body runs, so it exists whenever createDialog attaches
	 * it.
	 */
	private KeyPressListener keyPressListener = new KeyPressListener();

	/**
	 * 生成 Dialog
	 * 
	 * @return
	 */
	private Dialog createDialog() {
		// Inflated with no parent because the view is handed to the dialog below; the layout must
		// hold a Button for each id wired below, or setOnClickListener throws on a null.
		View view = LayoutInflater.from(context).inflate(R.layout.qwert, null);

		btn_10 = (Button) view.findViewById(R.id.btn10);
		btn_11 = (Button) view.findViewById(R.id.btn11);
		btn_12 = (Button) view.findViewById(R.id.btn12);
		btn_13 = (Button) view.findViewById(R.id.btn13);
		btn_14 = (Button) view.findViewById(R.id.btn14);
		btn_15 = (Button) view.findViewById(R.id.btn15);
		btn_16 = (Button) view.findViewById(R.id.btn16);
		btn_17 = (Button) view.findViewById(R.id.btn17);
		btn_18 = (Button) view.findViewById(R.id.btn18);
		btn_19 = (Button) view.findViewById(R.id.btn19);
		btn_20 = (Button) view.findViewById(R.id.btn20);
		btn_21 = (Button) view.findViewById(R.id.btn21);
		btn_22 = (Button) view.findViewById(R.id.btn22);
		btn_23 = (Button) view.findViewById(R.id.btn23);
		btn_24 = (Button) view.findViewById(R.id.btn24);
		btn_25 = (Button) view.findViewById(R.id.btn25);
		btn_26 = (Button) view.findViewById(R.id.btn26);

		btn_27 = (Button) view.findViewById(R.id.btn27);
		btn_28 = (Button) view.findViewById(R.id.btn28);
		btn_29 = (Button) view.findViewById(R.id.btn29);
		btn_30 = (Button) view.findViewById(R.id.btn30);
		btn_31 = (Button) view.findViewById(R.id.btn31);
		btn_32 = (Button) view.findViewById(R.id.btn32);
		btn_33 = (Button) view.findViewById(R.id.btn33);
		btn_34 = (Button) view.findViewById(R.id.btn34);
		btn_35 = (Button) view.findViewById(R.id.btn35);
		btn_36 = (Button) view.findViewById(R.id.btn36);

		btn_37 = (Button) view.findViewById(R.id.btn37);
		btn_38 = (Button) view.findViewById(R.id.btn38);
		btn_39 = (Button) view.findViewById(R.id.btn39);
		btn_40 = (Button) view.findViewById(R.id.btn40);
		btn_41 = (Button) view.findViewById(R.id.btn41);
		btn_42 = (Button) view.findViewById(R.id.btn42);
		btn_43 = (Button) view.findViewById(R.id.btn43);
		btn_44 = (Button) view.findViewById(R.id.btn44);
		btn_45 = (Button) view.findViewById(R.id.btn45);

		// Buttons carry no per-key handler; the shared listener identifies the key by the button's
		// tag, so changing a key means changing its tag in the layout.
		btn_10.setOnClickListener(keyPressListener);
		btn_11.setOnClickListener(keyPressListener);
		btn_12.setOnClickListener(keyPressListener);
		btn_13.setOnClickListener(keyPressListener);
		btn_14.setOnClickListener(keyPressListener);
		btn_15.setOnClickListener(keyPressListener);
		btn_16.setOnClickListener(keyPressListener);
		btn_17.setOnClickListener(keyPressListener);
		btn_18.setOnClickListener(keyPressListener);
		btn_19.setOnClickListener(keyPressListener);
		btn_20.setOnClickListener(keyPressListener);
		btn_21.setOnClickListener(keyPressListener);
		btn_22.setOnClickListener(keyPressListener);
		btn_23.setOnClickListener(keyPressListener);
		btn_24.setOnClickListener(keyPressListener);
		btn_25.setOnClickListener(keyPressListener);
		btn_26.setOnClickListener(keyPressListener);
		btn_27.setOnClickListener(keyPressListener);
		btn_28.setOnClickListener(keyPressListener);
		btn_29.setOnClickListener(keyPressListener);
		btn_30.setOnClickListener(keyPressListener);
		btn_31.setOnClickListener(keyPressListener);
		btn_32.setOnClickListener(keyPressListener);
		btn_33.setOnClickListener(keyPressListener);
		btn_34.setOnClickListener(keyPressListener);
		btn_35.setOnClickListener(keyPressListener);
		btn_36.setOnClickListener(keyPressListener);
		btn_37.setOnClickListener(keyPressListener);
		btn_38.setOnClickListener(keyPressListener);
		btn_39.setOnClickListener(keyPressListener);
		btn_40.setOnClickListener(keyPressListener);
		btn_41.setOnClickListener(keyPressListener);
		btn_42.setOnClickListener(keyPressListener);
		btn_43.setOnClickListener(keyPressListener);

		// The dialog and its animation take their styles from resources; the window is then
		// stretched to full width with content height and pushed toward the bottom by the y
		// offset.
		Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = screenHeight;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Callback that receives the tag string of each tapped key.
	 */
	public static interface PressedKeyListener {
		public void key(String key);
	}

	/**
	 * 控件点击事件
	 *
	 */
	class KeyPressListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Taps before a listener is set are dropped. The tag must be a String or null; a null
			// tag is passed on as null, and any other type makes the cast throw.
			if (listener != null) {
				listener.key((String) v.getTag());
			}
		}
	}
}
