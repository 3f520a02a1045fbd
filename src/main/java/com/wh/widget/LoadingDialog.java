/*
 * Shows a loading dialog with an animated image and a message, which the user cannot cancel. It
 * runs the listener's doSomething on a new thread and dismisses the dialog when that returns. The
 * dialog is built on the first show and reused after that.
 */
package com.wh.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.russiandictionary.R;

public class LoadingDialog {

	private Context mContext;
	private String msg;
	private Dialog mDialog = null;
	private DoListener listener;

	public LoadingDialog(Context context, String msg, DoListener listener) {
		this.mContext = context;
		this.msg = msg;
		this.listener = listener;
	}

	public void show() {
		if (mDialog == null) {
			mDialog = createLoadingDialog(mContext, msg);
		}
		mDialog.show();
		// The listener's work runs off the main thread, so the dialog stays responsive; with no
		// listener, the dialog closes at once.
		new Thread() {
			public void run() {
				if(listener != null) {
					listener.doSomething();
				}
				mDialog.dismiss();
			}
		}.start();
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loadingdialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, net.sqlcipher.R.string.app_name);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);

		// Not cancelable, so the user cannot close it before the work ends.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}

	/**
	 * doSomething runs on a background thread, so Android forbids it from touching views directly.
	 */
	public interface DoListener {
		public void doSomething();
	}
}
