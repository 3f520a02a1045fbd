/*
 * Screen for adding a word-distinction entry: inflateBinding builds an ActivityBianxiAddBinding
 * from activity_bianxi_add, and onCreate sets the title and passes submit clicks to a
 * BianXiSubmitListener that is given this activity. onCreate casts getBinding() to the same
 * binding type that inflateBinding returns.
 */
package com.wh.russiandictionary.ui.bianxi;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import base.BaseActivity;
import databinding.ActivityBianxiAddBinding;
import listener.BianXiSubmitListener;

/**
 * 添加单词辨析
 */
public final class BianXiAddActivity extends BaseActivity {

    @Override
    public final ViewBinding inflateBinding() {
        // The layout is inflated without a parent. The required views are then resolved in order:
        // key field, value field, toolbar and submit text. The toolbar is only checked for
        // presence and is not kept in the binding.
        View view = getLayoutInflater().inflate(R.layout.activity_bianxi_add, null, false);
        // missingId is moved forward before each lookup, so the first lookup that returns null
        // decides the name in the exception below. For example, if et_value is absent, missingId
        // still holds R.id.et_value when the chain falls through.
        int missingId = R.id.et_key;
        EditText etKey = (EditText) xk0.d(view, R.id.et_key);
        if (etKey != null) {
            missingId = R.id.et_value;
            EditText etValue = (EditText) xk0.d(view, R.id.et_value);
            if (etValue != null) {
                missingId = R.id.toolBar;
                if (xk0.d(view, R.id.toolBar) != null) {
                    missingId = R.id.tv_submit;
                    TextView tvSubmit = (TextView) xk0.d(view, R.id.tv_submit);
                    if (tvSubmit != null) {
                        return new ActivityBianxiAddBinding((LinearLayout) view, etKey, etValue, tvSubmit);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加词汇辨析");
        ActivityBianxiAddBinding binding = (ActivityBianxiAddBinding) getBinding();

        // The listener receives the activity itself, so the submit logic lives in
        // BianXiSubmitListener.
        BianXiSubmitListener listener = new BianXiSubmitListener(this);
        binding.tvSubmit.setOnClickListener(listener);

    }

    public static final int DEFAULT_VALUE = 0;

}
