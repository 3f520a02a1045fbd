/*
 * Settings screen that loads saved preferences into its check boxes and text-size slider, then
 * writes each change back to AppPrefs. Listeners are attached only after the initial values are
 * set, so filling in the form writes nothing. The floating-window switch is gated on overlay
 * permission on Android M and later, and starts or stops ClipboardService. Font choice round-trips
 * through ConfigActivity with request code 801, which onActivityResult matches to update
 * FontManager and the label. Other rows open the update check, permission, privacy, feedback and
 * market screens.
 */
package com.cyleto.russiantool.core.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSeekBar
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BroadcastHelper
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.account.PermissionSettingActivity
import com.cyleto.russiantool.service.ClipboardService
import com.cyleto.russiantool.update.UpdateChecker
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.Browser
import com.cyleto.russiantool.util.FontManager
import com.cyleto.russiantool.util.ToastHelper
import com.cyleto.russiantool.widget.FontTextView
import java.util.Locale

class SettingActivity : ToolbarActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private lateinit var wordSizeSeekBar: AppCompatSeekBar
	private var saveCheckBox: CheckBox? = null
	private var keyboardCheckBox: CheckBox? = null
	private var floatWindowCheckBox: CheckBox? = null
	private var historyTopCheckBox: CheckBox? = null
	private var wordSizeText: TextView? = null
	/**
	 * start market to mark score
	 */
	private fun openMarket() {
		// Uses the app's own package id to open its store page; with no app to handle the URI, a
		// toast is shown instead of crashing.
		val uri = Uri.parse("market://details?id=$packageName")
		val intent = Intent(Intent.ACTION_VIEW, uri)
		try {
			startActivity(intent)
		} catch (e: ActivityNotFoundException) {
			Toast.makeText(this, "抱歉！您的手机上面没有安装应用市场", Toast.LENGTH_SHORT).show()
		}
	}

	private fun checkUpdate() {
		ToastHelper.showToast("正在检查...")
		UpdateChecker.fetchUpdateInfo(this)
	}

	@SuppressLint("SetTextI18n")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// 801 is the request code sent when mFont is clicked, and any other result is ignored. The
		// "data" extra can be null and is passed to setFontName as is.
		if (Activity.RESULT_OK == resultCode && 801 == requestCode) {
			FontManager.setFontName(data?.getStringExtra("data"))
			val fontView = findViewById<FontTextView>(R.id.mFont)
			fontView.text = "字体（" + FontManager.fontName + "）"
		}
	}

	override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
		if (buttonView.id == R.id.setting_save) {
			AppPrefs.isDefaultSave = isChecked
		} else if (buttonView.id == R.id.setting_keyboard) {
			AppPrefs.isDefaultShow = isChecked
		} else if (buttonView.id == R.id.setting_history_top) {
			AppPrefs.isTop = isChecked
		} else if (buttonView.id == R.id.setting_float_window) {
			// Below Android M the overlay permission is not checked here, so the preference simply
			// mirrors the box.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (isChecked) {
					if (Settings.canDrawOverlays(this)) {
						AppPrefs.isFloat = true
						ClipboardService.showFloatWindow(this)
					} else {
						AppPrefs.isFloat = false
						// Unchecking from inside the listener fires onCheckedChanged again with
						// false. On M and later that enters the else branch, which sets isFloat to
						// false again and calls stopService.
						buttonView.isChecked = false
						ToastHelper.showToast("请先开启悬浮窗权限")
						// Sends the user to the system overlay-permission page for this package.
						// The box stays off until they toggle it again after granting.
						this.startActivity(
							Intent(
								Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:$packageName")
							)
						)
					}
				} else {
					AppPrefs.isFloat = false
					// The box is already unchecked here, so this assignment changes nothing and
					// fires no callback.
					buttonView.isChecked = false
					stopService(Intent(this, ClipboardService::class.java))
				}
			} else {
				AppPrefs.isFloat = isChecked
			}
		}
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.settiing_update -> checkUpdate()
			R.id.settiing_permission -> PermissionSettingActivity.start(this)
			R.id.settiing_privacy -> Browser.openUrl(
				v.context,
				"http://privacy.example/agreement.html",
				"用户协议及隐私政策",
				true
			)
			R.id.settiing_feedback -> FeedbackActivity.launch(this)
			R.id.settiing_haoping -> openMarket()
			// Toggles the window directly without changing isFloat.
			R.id.float_test -> ClipboardService.toggleFloatWindow(this)
			// Opens the picker with every font name, the current one, a title and request code
			// 801, which onActivityResult checks.
			R.id.mFont -> ConfigActivity.launch(
				this,
				FontManager.fontNames,
				FontManager.fontName,
				"修改字体",
				801
			)
		}
	}

	@SuppressLint("SetTextI18n")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTitle(R.string.setting)
		val fontView = findViewById<FontTextView>(R.id.mFont)
		fontView.text = "字体（" + FontManager.fontName + "）"
		findViewById<FontTextView>(R.id.mFont).setOnClickListener(this)
		findViewById<View>(R.id.settiing_update).setOnClickListener(this)
		findViewById<View>(R.id.settiing_feedback).setOnClickListener(this)
		findViewById<View>(R.id.settiing_haoping).setOnClickListener(this)
		findViewById<View>(R.id.float_test).setOnClickListener(this)
		findViewById<View>(R.id.settiing_privacy).setOnClickListener(this)
		findViewById<View>(R.id.settiing_permission).setOnClickListener(this)
		saveCheckBox = findViewById<CheckBox>(R.id.setting_save)
		keyboardCheckBox = findViewById<CheckBox>(R.id.setting_keyboard)
		floatWindowCheckBox = findViewById<CheckBox>(R.id.setting_float_window)
		historyTopCheckBox = findViewById<CheckBox>(R.id.setting_history_top)
		saveCheckBox!!.isChecked = AppPrefs.isDefaultSave
		keyboardCheckBox!!.isChecked = AppPrefs.isDefaultShow
		// Reflects whether the window is shown right now, not the stored isFloat value.
		floatWindowCheckBox!!.isChecked = ClipboardService.isFloatWindowShown()
		historyTopCheckBox!!.isChecked = AppPrefs.isTop
		// Attached after the initial isChecked values are set, so loading the form does not write
		// preferences or start the service.
		saveCheckBox!!.setOnCheckedChangeListener(this)
		keyboardCheckBox!!.setOnCheckedChangeListener(this)
		floatWindowCheckBox!!.setOnCheckedChangeListener(this)
		historyTopCheckBox!!.setOnCheckedChangeListener(this)
		wordSizeText = findViewById<TextView>(R.id.tv_word_size_setting)
		wordSizeSeekBar = findViewById<AppCompatSeekBar>(R.id.sb_word_size_setting)
		// Set before the listener is attached, so onProgressChanged does not run and the label
		// below is filled in by hand.
		wordSizeSeekBar.progress = AppPrefs.textSize
		wordSizeText!!.text = String.format(Locale.getDefault(), "字体大小 %d", wordSizeSeekBar.progress)
		wordSizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				// Updates only the label while dragging. The value is saved when the drag ends.
				wordSizeText!!.text = String.format(Locale.getDefault(), "字体大小 %d", progress)
			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {
				// Persisted only on release, then a refresh broadcast is sent so other screens can
				// apply the new size.
				AppPrefs.textSize = seekBar.progress
				BroadcastHelper.sendRefreshBroadcast(seekBar.context)
			}
		})
	}

	override val layoutId: Int get() {
		return R.layout.activity_setting
	}

	companion object SettingCompanion {
		fun start(context: Context?) {
			context?.startActivity(Intent(context, SettingActivity::class.java))
		}
	}
}
