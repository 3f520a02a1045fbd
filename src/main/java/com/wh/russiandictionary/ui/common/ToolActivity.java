package com.wh.russiandictionary.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import r6.ExternalLinkLauncher;

import u1.ViewBinding;

import w5.BaseActivity;

import x5.ToolBinding;

/** 工具 */
public final class ToolActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looks up the toolbar and the six text views in a fixed order, setting missingId before each
     * lookup so that a null result reports the first absent view. The toolbar must be present but
     * is not kept in the binding.
     */
    @Override public final ViewBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_tool, null, false);
        int missingId = R.id.toolBar;
        if ((Toolbar) xk0.d(view, R.id.toolBar) != null) {
            missingId = R.id.tools_biange;
            TextView biange = (TextView) xk0.d(view, R.id.tools_biange);
            if (biange != null) {
                missingId = R.id.tools_de;
                TextView de = (TextView) xk0.d(view, R.id.tools_de);
                if (de != null) {
                    missingId = R.id.tools_google;
                    TextView google = (TextView) xk0.d(view, R.id.tools_google);
                    if (google != null) {
                        missingId = R.id.tools_ms;
                        TextView ms = (TextView) xk0.d(view, R.id.tools_ms);
                        if (ms != null) {
                            missingId = R.id.tools_pinyin;
                            TextView pinyin = (TextView) xk0.d(view, R.id.tools_pinyin);
                            if (pinyin != null) {
                                missingId = R.id.tools_share;
                                TextView share = (TextView) xk0.d(view, R.id.tools_share);
                                if (share != null) {
                                    return new ToolBinding((LinearLayout) view, biange, de, google, ms, pinyin, share);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and missingId then holds that view's ID. For
        // example, a layout with the toolbar and tools_biange but no tools_de fails here with the
        // resource name of tools_de.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("工具");
        ToolBinding binding = (ToolBinding) getBinding();
        // One listener serves all six views, and onClick tells them apart by ID, so a new entry
        // needs both a listener here and a case there.
        binding.biange.setOnClickListener(this);
        binding.pinyin.setOnClickListener(this);
        binding.share.setOnClickListener(this);
        binding.google.setOnClickListener(this);
        binding.ms.setOnClickListener(this);
        binding.de.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        String url;
        // Web entries only set url and break to the shared launch at the end. The pinyin and share
        // cases return early, and an unknown ID does nothing.
        switch (view.getId()) {
            case R.id.tools_biange:
                url = "rucn://web?title=俄语变位表&local=true&url=http://ru.dictionary-host.example/blog/htmls/eybwb.html";
                break;
            case R.id.tools_de:
                url = "rucn://web?title=大БКРС翻译&local=true&url=https://bkrs.info/";
                break;
            case R.id.tools_google:
                url = "rucn://web?title=谷歌翻译&local=true&url=http://translate.google.cn/";
                break;
            case R.id.tools_ms:
                url = "rucn://web?title=Bing翻译&local=true&url=https://cn.bing.com/translator/?ref=SALL&mkt=zh-CN";
                break;
            case R.id.tools_pinyin:
                startActivity(new Intent(this, PinYinToRussianActivity.class));
                return;
            case R.id.tools_share:
                // If the send intent cannot be started, for example because no app accepts
                // text/plain, the exception is caught and printed, and the tap has no visible
                // effect.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "http://dictionary-host.example/RussianDictionaryServer/downdictionary");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }
        // Only the four web cases reach this line, and each of them has assigned url.
        ExternalLinkLauncher.launch(this, url);
    }
}
