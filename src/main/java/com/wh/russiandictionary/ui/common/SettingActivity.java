/*
 * Builds the settings screen. It restores three check boxes and the text-size seek bar from stored
 * preferences, saves check box changes back, and routes taps to the font picker and to the
 * feedback, permission, agreement and privacy pages. createBinding inflates activity_setting and
 * checks sixteen views in order, passing fourteen of them to SettingBinding. The font choice is a
 * round trip on request code 801: onClick starts ConfigActivity, and onActivityResult stores the
 * returned name's index and reloads the font. SeekBarListener handles text-size changes after
 * onCreate sets the starting value.
 */
package com.wh.russiandictionary.ui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.App;
import com.wh.russiandictionary.R;
import com.wh.russiandictionary.widget.FontTextView;

import java.util.Arrays;
import java.util.Locale;

import r6.ExternalLinkLauncher;
import r6.FontManager;

import s6.PreferenceKeys;
import s6.PreferenceReader;
import s6.SaveLastLearnedWordAction;

import w5.BaseActivity;

import x5.SettingBinding;

/**
 * 设置界面
 */
public final class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Override
    public final u1.a_2 createBinding() {
        View root = getLayoutInflater().inflate(R.layout.activity_setting, null, false);
        // Each check first sets missingId, so the exception at the end names the first view that
        // came back null. btn_exit and toolBar are required even though the binding does not keep
        // them.
        int missingId = R.id.btn_exit;
        if ((FontTextView) xk0.d(root, R.id.btn_exit) != null) {
            missingId = R.id.float_test;
            FontTextView floatTest = (FontTextView) xk0.d(root, R.id.float_test);
            if (floatTest != null) {
                missingId = R.id.mFont;
                FontTextView mFont = (FontTextView) xk0.d(root, R.id.mFont);
                if (mFont != null) {
                    missingId = R.id.seek_bar;
                    AppCompatSeekBar seekBar = (AppCompatSeekBar) xk0.d(root, R.id.seek_bar);
                    if (seekBar != null) {
                        missingId = R.id.settiing_agreement;
                        FontTextView agreement = (FontTextView) xk0.d(root, R.id.settiing_agreement);
                        if (agreement != null) {
                            missingId = R.id.settiing_feedback;
                            FontTextView feedback = (FontTextView) xk0.d(root, R.id.settiing_feedback);
                            if (feedback != null) {
                                missingId = R.id.settiing_haoping;
                                FontTextView haoping = (FontTextView) xk0.d(root, R.id.settiing_haoping);
                                if (haoping != null) {
                                    missingId = R.id.settiing_permission;
                                    FontTextView permission = (FontTextView) xk0.d(root, R.id.settiing_permission);
                                    if (permission != null) {
                                        missingId = R.id.settiing_privacy;
                                        FontTextView privacy = (FontTextView) xk0.d(root, R.id.settiing_privacy);
                                        if (privacy != null) {
                                            missingId = R.id.settiing_update;
                                            FontTextView update = (FontTextView) xk0.d(root, R.id.settiing_update);
                                            if (update != null) {
                                                missingId = R.id.setting_float_window;
                                                CheckBox floatWindow = (CheckBox) xk0.d(root, R.id.setting_float_window);
                                                if (floatWindow != null) {
                                                    missingId = R.id.setting_history_top;
                                                    CheckBox historyTop = (CheckBox) xk0.d(root, R.id.setting_history_top);
                                                    if (historyTop != null) {
                                                        missingId = R.id.setting_keyboard;
                                                        CheckBox keyboard = (CheckBox) xk0.d(root, R.id.setting_keyboard);
                                                        if (keyboard != null) {
                                                            missingId = R.id.setting_save;
                                                            CheckBox save = (CheckBox) xk0.d(root, R.id.setting_save);
                                                            if (save != null) {
                                                                missingId = R.id.toolBar;
                                                                if ((Toolbar) xk0.d(root, R.id.toolBar) != null) {
                                                                    missingId = R.id.word_size;
                                                                    FontTextView wordSize = (FontTextView) xk0.d(root,
                                                                            R.id.word_size);
                                                                    if (wordSize != null) {
                                                                        return new SettingBinding((LinearLayout) root, floatTest, mFont,
                                                                                seekBar, agreement, feedback, haoping, permission, privacy,
                                                                                update, floatWindow, historyTop, keyboard, save, wordSize);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting);
        SettingBinding binding = (SettingBinding) getBinding();
        // The label shows the current font name inside full-width parentheses, as "字体（" + name +
        // "）"; onActivityResult rebuilds it the same way.
        binding.mFont.setText("字体（"+FontManager.getFontName()+"）");
        // This activity's onClick tells all eight views apart by their ids.
        binding.mFont.setOnClickListener(this);
        binding.update.setOnClickListener(this);
        binding.feedback.setOnClickListener(this);
        binding.haoping.setOnClickListener(this);
        binding.floatTest.setOnClickListener(this);
        binding.privacy.setOnClickListener(this);
        binding.agreement.setOnClickListener(this);
        binding.permission.setOnClickListener(this);

        Boolean saveWord = (Boolean)PreferenceReader.read(PreferenceKeys.saveLastWordKey);
        // With no stored value, saving the last word defaults to off, while the keyboard and
        // history-top boxes below default to on.
        boolean saveLastWord = saveWord != null ? saveWord.booleanValue() : false;
        CompoundButton save = binding.save;
        save.setChecked(saveLastWord);

        Boolean keyboard = (Boolean)PreferenceReader.read(PreferenceKeys.keyboardKey);
        boolean useKeyboard = keyboard != null ? keyboard.booleanValue() : true;
        CompoundButton keyboardBox = binding.keyboard;
        keyboardBox.setChecked(useKeyboard);
        Boolean historyTop = (Boolean)PreferenceReader.read(PreferenceKeys.historyTopKey);
        boolean historyOnTop = historyTop != null ? historyTop.booleanValue() : true;
        CompoundButton historyTopBox = binding.historyTop;
        historyTopBox.setChecked(historyOnTop);

        // Listeners are attached only after setChecked, so restoring the stored states does not
        // call onCheckedChanged and write them back.
        save.setOnCheckedChangeListener(this);
        keyboardBox.setOnCheckedChangeListener(this);
        binding.floatWindow.setOnCheckedChangeListener(this);
        historyTopBox.setOnCheckedChangeListener(this);
        // setProgress runs before SeekBarListener is attached, so the label is formatted here by
        // hand; after that, the listener keeps it in step.
        int textSize = PreferenceReader.readTextSize();
        AppCompatSeekBar seekBar = binding.seekBar;
        seekBar.setProgress(textSize);
        TextView wordSizeText = binding.wordSize;
        Locale locale = Locale.getDefault();
        String format = String.format(locale, "字体大小 %d", Arrays.copyOf(
                new Object[]{seekBar.getProgress()}, 1));
        m7.j_2.e(format, "format(locale, format, *args)");
        wordSizeText.setText(format);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(binding));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean result = resultCode == RESULT_OK;
        // 801 is the request code onClick uses for ConfigActivity; any other code, or a cancelled
        // pick, leaves the label unchanged.
        if (result && requestCode == 801) {
            String fontName = null;
            if (data != null) {
                fontName = data.getStringExtra("data");
            }
            if (fontName != null) {
                try {
                    // The saved index is the name's position in FontManager.fontNames: picking the
                    // third name stores 2, and with duplicate names indexOf gives the first. A
                    // name not in the list saves nothing.
                    if (FontManager.fontNames.contains(fontName)) {
                        int position = FontManager.fontNames.indexOf(fontName);
                        sg.k(new SaveLastLearnedWordAction(PreferenceKeys.fontIndexKey, position, null));
                        FontManager.loadFont(App.Companion.getAppContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SettingBinding binding = (SettingBinding) getBinding();
            // The label is refreshed from FontManager even when no new index was saved.
            binding.mFont.setText("字体（" + FontManager.getFontName() + "）");
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        m7.j_2.f(buttonView, "buttonView");
        // Each of these three boxes stores its new state under its own key; any other id stores
        // nothing.
        if (buttonView.getId() == R.id.setting_save) {
            sg.k(new SaveLastLearnedWordAction(PreferenceKeys.saveLastWordKey, isChecked, null));
        } else if (buttonView.getId() == R.id.setting_keyboard) {
            sg.k(new SaveLastLearnedWordAction(PreferenceKeys.keyboardKey, isChecked, null));
        } else if (buttonView.getId() == R.id.setting_history_top) {
            sg.k(new SaveLastLearnedWordAction(PreferenceKeys.historyTopKey, isChecked, null));
        }
    }

    @Override
    public void onClick(View v) {
        m7.j_2.f(v, "v");
        String link;
        switch (v.getId()) {
            case R.id.mFont: {
                Intent intent = new Intent(this, ConfigActivity.class);
                intent.putExtra("title", "修改字体");
                // The picked name comes back through onActivityResult under the same code 801.
                startActivityForResult(intent, 801);
                return;
            }
            case R.id.settiing_agreement: {
                // Agreement and privacy only set link and break out of the switch to the shared
                // ExternalLinkLauncher call at the end; every other case returns before reaching
                // it.
                link = "rucn://web?title=俄语词典用户协议&local=true&url=http://dictionary-app.example/agreement.html";
                break;
            }
            case R.id.settiing_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                return;
            case R.id.settiing_permission:
                startActivity(new Intent(this, PermissionSettingActivity.class));
                return;
            case R.id.settiing_privacy: {
                link = "rucn://web?title=俄语词典隐私政策&local=true&url=http://dictionary-app.example/privacy.html";
                break;
            }
            default:
                return;
        }
        ExternalLinkLauncher.open(this, link);
    }

    public static final int DEFAULT_CODE = 0;
}
