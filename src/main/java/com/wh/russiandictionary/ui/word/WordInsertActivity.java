/*
 * Edits a dictionary entry: a word, its translation and two optional extra texts whose input
 * fields are shown or hidden by tapping their labels. onCreate strips '^' and combining acute
 * accents from the "key" extra and prefills the word field. When the repository finds a stored
 * word for that text, onCreate fills all four fields and relabels the action button. onClick
 * either toggles one optional field and its label icon, or, for the action button, checks the
 * required fields, stores the word through WordRepository, shows a toast, finishes and passes the
 * word's JSON to a WordSubmitTask launched in a coroutine scope.
 */
package com.wh.russiandictionary.ui.word;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.App;
import com.wh.russiandictionary.R;
import com.wh.russiandictionary.model.Word;

import java.util.Locale;
import java.util.regex.Pattern;

import base.BaseActivity;

import coroutines.Scopes;

import databinding.WordInsertBinding;

import db.WordRepository;

import json.JsonBuilder;

import task.WordSubmitTask;

import text.StringUtils;
import text.TextUtil;

public final class WordInsertActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_word_insert, null, false);
        // As in the other screens, missingId tracks the ID being checked so the exception names the
        // first missing view.
        int missingId = R.id.et_bhtrans_insertdb;
        EditText etBhtrans = (EditText) xk0.d(view, R.id.et_bhtrans_insertdb);
        if (etBhtrans != null) {
            missingId = R.id.et_sy_insertdb;
            EditText etSy = (EditText) xk0.d(view, R.id.et_sy_insertdb);
            if (etSy != null) {
                missingId = R.id.et_trans_insertdb;
                EditText etTrans = (EditText) xk0.d(view, R.id.et_trans_insertdb);
                if (etTrans != null) {
                    missingId = R.id.et_word_insertdb;
                    EditText etWord = (EditText) xk0.d(view, R.id.et_word_insertdb);
                    if (etWord != null) {
                        missingId = R.id.mInsertAction;
                        TextView insertAction = (TextView) xk0.d(view, R.id.mInsertAction);
                        if (insertAction != null) {
                            missingId = R.id.toolBar;
                            if ((Toolbar) xk0.d(view, R.id.toolBar) != null) {
                                missingId = R.id.tv_bh;
                                TextView tvBh = (TextView) xk0.d(view, R.id.tv_bh);
                                if (tvBh != null) {
                                    missingId = R.id.tv_sy;
                                    TextView tvSy = (TextView) xk0.d(view, R.id.tv_sy);
                                    if (tvSy != null) {
                                        // The root view is cast to LinearLayout, so the layout's
                                        // root element must be one.
                                        return new WordInsertBinding((LinearLayout) view, etBhtrans, etSy, etTrans,
                                                etWord, insertAction, tvBh, tvSy);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onClick(View view) {
        // A null view leaves id null, which matches none of the three IDs and reaches the early
        // return, as does any other ID.
        Integer id;
        if (view != null) {
            id = view.getId();
        } else {
            id = null;
        }
        TextView toggleView;
        View section;
        int icon;
        // Branch order: tv_bh toggles the et_bhtrans field, tv_sy toggles the et_sy field, and
        // only mInsertAction reaches the save path.
        if (id == null || id.intValue() != R.id.tv_bh) {
            if (id == null || id.intValue() != R.id.tv_sy) {
                if (id == null || id.intValue() != R.id.mInsertAction) {
                    return;
                }
                WordInsertBinding binding = (WordInsertBinding) getBinding();
                // Each field's text passes through TextUtil.trim before the blank check and before
                // being stored.
                String wordText = TextUtil.trim(binding.etWordInsertdb.getText().toString()).toString();
                String translation = TextUtil.trim(binding.etTransInsertdb.getText().toString()).toString();
                String bianhua = TextUtil.trim(binding.etBhtransInsertdb.getText().toString()).toString();
                String shuangyu = TextUtil.trim(binding.etSyInsertdb.getText().toString()).toString();
                // Only word and translation are required; the other two texts may be blank and are
                // stored as given. If either required text is blank, nothing is saved, a toast
                // asks the user to fill in the content, and the screen stays open.
                if (!StringUtils.isBlank(wordText) && !StringUtils.isBlank(translation)) {
                    Word word = new Word();
                    // index form: lower case without '^' and combining acute accents
                    String lowerCase = wordText.toLowerCase(Locale.ROOT);
                    Pattern pattern = Pattern.compile("[\\^\u0301]");
                    String indexWord = pattern.matcher(lowerCase).replaceAll("");
                    word.setIndexword(indexWord);
                    word.setWord(wordText);
                    word.setTranslation(translation);
                    word.setBianhua(bianhua);
                    word.setShuangyu(shuangyu);
                    // The word is stored first; the JSON below is produced from this same Word
                    // object.
                    WordRepository.Companion.getInstance().insertWord(word);
                    JsonBuilder jsonBuilder = new JsonBuilder();
                    jsonBuilder.escapeHtml = false;
                    String json = jsonBuilder.create().toJson(word);
                    if (!TextUtils.isEmpty("成功")) {
                        Toast.makeText(App.Companion.getInstance(), "成功", Toast.LENGTH_SHORT).show();
                    }
                    // finish() only schedules the activity's close, so the coroutine launch below
                    // still runs.
                    finish();
                    // launch a coroutine with the word's JSON
                    sg.j(Scopes.create(kotlinx.coroutines.internal.l_2.a), null, new WordSubmitTask(json, null), 3);
                    return;
                }
                if (!TextUtils.isEmpty("请填写完整内容")) {
                    Toast.makeText(App.Companion.getInstance(), "请填写完整内容", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Toggle rule: a field that is not VISIBLE becomes VISIBLE and gets the minus icon; a
            // VISIBLE field becomes GONE, giving up its layout space, and gets the plus icon.
            WordInsertBinding binding = (WordInsertBinding) getBinding();
            int visibility = binding.etSyInsertdb.getVisibility();
            toggleView = binding.tvSy;
            section = binding.etSyInsertdb;
            if (visibility != View.VISIBLE) {
                section.setVisibility(View.VISIBLE);
                icon = R.drawable.icon_search_minus;
            } else {
                section.setVisibility(View.GONE);
                icon = R.drawable.icon_search_plus;
            }
        } else {
            // Same toggle for the et_bhtrans field, driven by the tv_bh label.
            WordInsertBinding binding = (WordInsertBinding) getBinding();
            int visibility = binding.etBhtransInsertdb.getVisibility();
            toggleView = binding.tvBh;
            section = binding.etBhtransInsertdb;
            if (visibility != View.VISIBLE) {
                section.setVisibility(View.VISIBLE);
                icon = R.drawable.icon_search_minus;
            } else {
                section.setVisibility(View.GONE);
                icon = R.drawable.icon_search_plus;
            }
        }
        // The chosen icon goes on the label's left side, and the zeros leave no drawable on the
        // other three sides.
        toggleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String passedWord;
        Pattern caretPattern;
        Pattern accentPattern;
        super.onCreate(savedInstanceState);
        // The extra name here is lower-case "key"; when it is missing, the word falls back to
        // empty text.
        String keyExtra = getIntent().getStringExtra("key");
        if (keyExtra != null) {
            caretPattern = Pattern.compile("\\^");
            String withoutCarets = caretPattern.matcher(keyExtra).replaceAll("");
            accentPattern = Pattern.compile("\u0301");
            passedWord = accentPattern.matcher(withoutCarets).replaceAll("");
        } else {
            passedWord = "";
        }
        WordInsertBinding binding = (WordInsertBinding) getBinding();
        // All three clickable views share this activity's onClick, which dispatches by view ID.
        binding.tvBh.setOnClickListener(this);
        binding.tvSy.setOnClickListener(this);
        binding.mInsertAction.setOnClickListener(this);
        // The text is set before the lookup, so the cleaned key stays in the field when no stored
        // word is found.
        binding.etWordInsertdb.setText(passedWord);
        Word word = WordRepository.Companion.getInstance().findWord(passedWord);
        if (word != null) {
            // A stored word replaces the prefill with its own spelling and fills the other three
            // fields.
            binding.etWordInsertdb.setText(word.getWord());
            binding.etTransInsertdb.setText(word.getTranslation());
            binding.etBhtransInsertdb.setText(word.getBianhua());
            binding.etSyInsertdb.setText(word.getShuangyu());
            // The button reads "修改" (modify), but saving still goes through the same insertWord
            // call used for a new word.
            binding.mInsertAction.setText("修改");
        }
    }
}
