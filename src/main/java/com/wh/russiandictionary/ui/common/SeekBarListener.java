/*
 * Tracks the text-size seek bar on the settings screen. While the thumb moves, it rewrites the
 * "字体大小" label in the SettingBinding it was given. When the drag ends, it stores the final
 * progress under PreferenceKeys.textSizeKey and passes an ACTION_TEXT_SIZE_CHANGED intent to
 * e1.a_2.
 */
package com.wh.russiandictionary.ui.common;

import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.internal.ads.sg;

import java.util.Arrays;
import java.util.Locale;

import s6.PreferenceKeys;
import s6.SaveLastLearnedWordAction;

import x5.SettingBinding;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingBinding binding;

    public SeekBarListener(SettingBinding binding) {
        this.binding = binding;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        m7.j_2.f(seekBar, "seekBar");
        TextView wordSizeText = binding.wordSize;
        // With progress 18 the label becomes "字体大小 18"; SettingActivity.onCreate uses the same
        // format for the starting value.
        String format = String.format(Locale.getDefault(), "字体大小 %d",
                Arrays.copyOf(new Object[]{progress}, 1));
        m7.j_2.e(format, "format(locale, format, *args)");
        wordSizeText.setText(format);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        m7.j_2.f(seekBar, "seekBar");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        m7.j_2.f(seekBar, "seekBar");
        // Saving only when tracking stops writes once per drag instead of once for every
        // intermediate value.
        sg.k(new SaveLastLearnedWordAction(PreferenceKeys.textSizeKey, seekBar.getProgress(), null));
        Context context = seekBar.getContext();
        // A null context skips only the intent; the value has already been handed off above.
        if (context != null) {
            e1.a_2.a(context).b(new Intent(
                    "ACTION_TEXT_SIZE_CHANGED"));
        }
    }
}
