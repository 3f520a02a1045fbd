package com.wh.russiandictionary.ui.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.datastore.preferences.protobuf.l1_2;

import base.BaseActivity;

import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.App;
import com.wh.russiandictionary.R;
import com.wh.russiandictionary.model.CollectionWord;

import data.WordRepository;

import databinding.ActivityLearnKnowWordsBinding;

import e8.u_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import prefs.SaveLastLearnedWordUseCase;

import speech.SpeechPlayer;

import translate.SpeedLineUseCase;

import util.CollectionCache;
import util.HtmlUtils;

import v0.d_2;

public final class LearnKnowWordsActivity extends BaseActivity<ActivityLearnKnowWordsBinding> implements View.OnClickListener {

    public final WordRepository repository;
    public final Handler handler;
    public int groupId = -1;
    public String day;
    public ArrayList<CollectionWord> words;
    public int currentIndex;
    public boolean isFlipped = false;

    public LearnKnowWordsActivity() {
        this.repository = WordRepository.Companion.getInstance();
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is the only message handled. It is sent once from onCreate and again
                // 300 ms after each toggleWordView, so the views fill in after the switch
                // animations.
                if (msg.what == 0) {
                    LearnKnowWordsActivity activity = LearnKnowWordsActivity.this;
                    // The views are not refreshed on this path. Only a word that already has a
                    // translation reaches updateWordViews here.
                    if (TextUtils.isEmpty(activity.words.get(activity.currentIndex).getTranslation())) {
                        // No translation stored yet: load it in the background before showing the word
                        String indexword = activity.words.get(activity.currentIndex).getIndexword();
                        SpeedLineUseCase task = new SpeedLineUseCase(indexword, activity, null);
                        sg.j(u_2.a(activity), null, task, 3);
                        return;
                    }
                    LearnKnowWordsActivity.updateWordViews(activity);
                }
            }
        };
    }

    public static final void updateWordViews(LearnKnowWordsActivity activity) {
        ActivityLearnKnowWordsBinding binding = activity.getBinding();
        CollectionWord word = activity.words.get(activity.currentIndex);
        Spanned spanned = Html.fromHtml(HtmlUtils.toHtml(word.getWord()));
        binding.tvRuwordStudy.setText(spanned);
        binding.tvRuwordStudy2.setText(spanned);
        String translation = activity.words.get(activity.currentIndex).getTranslation();
        binding.tvTranslationStudy.setText(translation);
        binding.tvTranslationStudy.scrollTo(0, 0);
        int newProgress = activity.currentIndex + 1;
        binding.pbProgressStudy.setProgress(newProgress);
        // The counter is 1-based to match the progress bar. For example, currentIndex 2 with 10
        // words shows "3/10" and progress 3 of max 10.
        String progressText = String.format(Locale.getDefault(), "%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(activity.currentIndex + 1), Integer.valueOf(activity.words.size())}, 2));
        binding.tvLearnProgressStudy.setText(progressText);
    }

    @Override
    public final ActivityLearnKnowWordsBinding createBinding() {
        View root = getLayoutInflater().inflate(R.layout.activity_learn_know_words, null, false);
        // missingId is set just before each lookup, so the exception below names the first view
        // that is missing from the layout.
        int missingId = R.id.btn_easy_study;
        TextView btnEasyStudy = (TextView) xk0.d(root, R.id.btn_easy_study);
        if (btnEasyStudy != null) {
            missingId = R.id.btn_unkn_shang;
            TextView btnUnknShang = (TextView) xk0.d(root, R.id.btn_unkn_shang);
            if (btnUnknShang != null) {
                missingId = R.id.btn_unknow_study;
                TextView btnUnknowStudy = (TextView) xk0.d(root, R.id.btn_unknow_study);
                if (btnUnknowStudy != null) {
                    missingId = R.id.btn_word_detail;
                    Button btnWordDetail = (Button) xk0.d(root, R.id.btn_word_detail);
                    if (btnWordDetail != null) {
                        missingId = R.id.iv_music_learn;
                        ImageView ivMusicLearn = (ImageView) xk0.d(root, R.id.iv_music_learn);
                        if (ivMusicLearn != null) {
                            missingId = R.id.iv_music_learn2;
                            ImageView ivMusicLearn2 = (ImageView) xk0.d(root, R.id.iv_music_learn2);
                            if (ivMusicLearn2 != null) {
                                missingId = R.id.pb_progress_study;
                                ProgressBar pbProgressStudy = (ProgressBar) xk0.d(root, R.id.pb_progress_study);
                                if (pbProgressStudy != null) {
                                    missingId = R.id.title_back_word;
                                    ImageView titleBackWord = (ImageView) xk0.d(root, R.id.title_back_word);
                                    if (titleBackWord != null) {
                                        missingId = R.id.title_right_word;
                                        ImageView titleRightWord = (ImageView) xk0.d(root, R.id.title_right_word);
                                        if (titleRightWord != null) {
                                            missingId = R.id.tv_learn_progress_study;
                                            TextView tvLearnProgressStudy = (TextView) xk0.d(root, R.id.tv_learn_progress_study);
                                            if (tvLearnProgressStudy != null) {
                                                missingId = R.id.tv_ruword_study;
                                                TextView tvRuwordStudy = (TextView) xk0.d(root, R.id.tv_ruword_study);
                                                if (tvRuwordStudy != null) {
                                                    missingId = R.id.tv_ruword_study2;
                                                    TextView tvRuwordStudy2 = (TextView) xk0.d(root, R.id.tv_ruword_study2);
                                                    if (tvRuwordStudy2 != null) {
                                                        missingId = R.id.tv_translation_study;
                                                        TextView tvTranslationStudy = (TextView) xk0.d(root, R.id.tv_translation_study);
                                                        if (tvTranslationStudy != null) {
                                                            missingId = R.id.va_russian;
                                                            ViewAnimator vaRussian = (ViewAnimator) xk0.d(root, R.id.va_russian);
                                                            if (vaRussian != null) {
                                                                missingId = R.id.va_trans;
                                                                ViewAnimator vaTrans = (ViewAnimator) xk0.d(root, R.id.va_trans);
                                                                if (vaTrans != null) {
                                                                    return new ActivityLearnKnowWordsBinding((LinearLayout) root, btnEasyStudy, btnUnknShang,
                                                                            btnUnknowStudy, btnWordDetail, ivMusicLearn, ivMusicLearn2, pbProgressStudy,
                                                                            titleBackWord, titleRightWord, tvLearnProgressStudy, tvRuwordStudy,
                                                                            tvRuwordStudy2, tvTranslationStudy, vaRussian, vaTrans);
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

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A groupId of -1 means the words are loaded by day. Any other value loads them by group.
        // onDestroy uses the same split to choose its preference key.
        this.groupId = getIntent().getIntExtra("groupId", -1);
        String stringExtra = getIntent().getStringExtra("day");
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.day = stringExtra;
        this.currentIndex = getIntent().getIntExtra("position", -1);
        if (this.groupId == -1) {
            WordRepository wordRepository = this.repository;
            String str = this.day;
            this.words = wordRepository.query("j=? and i=?", new String[]{str, "1"});
        } else {
            this.words = this.repository.query("h=? and i=?", new String[]{String.valueOf(this.groupId), "1"});
        }
        if (this.words.isEmpty()) {
            // finish() does not end this method, so the rest still runs. The empty check before
            // sendEmptyMessage keeps the handler from indexing an empty list.
            finish();
        }
        // A position of -1 starts at the first word of a shuffled list. A given position keeps the
        // query order, so that index points at the intended word.
        if (this.currentIndex == -1) {
            this.currentIndex = 0;
            if (this.words != null) {
                Collections.shuffle(this.words);
            }
        }
        if (this.words != null && this.words.size() > 0) {
            // Every word starts as known. Only words later marked with btn_unknow_study end up in
            // the update list in onDestroy.
            for (CollectionWord word : this.words) {
                word.setKnow(true);
            }
        }
        ActivityLearnKnowWordsBinding binding = getBinding();
        binding.btnEasyStudy.setOnClickListener(this);
        binding.ivMusicLearn2.setOnClickListener(this);
        binding.btnUnknowStudy.setOnClickListener(this);
        binding.ivMusicLearn.setOnClickListener(this);
        binding.titleBackWord.setOnClickListener(this);
        binding.titleRightWord.setOnClickListener(this);
        binding.btnUnknShang.setOnClickListener(this);
        binding.btnWordDetail.setOnClickListener(this);
        binding.vaTrans.setOnClickListener(this);
        binding.tvTranslationStudy.setMovementMethod(ScrollingMovementMethod.getInstance());
        int max = this.words != null ? this.words.size() : 0;
        binding.pbProgressStudy.setMax(max);
        Collection<CollectionWord> collection = this.words;
        boolean isEmpty = collection == null || collection.isEmpty();
        if (!isEmpty) {
            this.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_easy_study:
                this.words.get(this.currentIndex).setKnow(true);
                // After the last word this wraps to index 0. btn_unknow_study uses the same rule.
                if (this.currentIndex < this.words.size() - 1) {
                    this.currentIndex++;
                } else {
                    this.currentIndex = 0;
                }
                toggleWordView();
                return;
            case R.id.btn_unkn_shang:
                int i = this.currentIndex;
                // Going back stops at index 0 and does not wrap. At index 0 the view is not
                // toggled.
                if (i > 0) {
                    this.currentIndex = i - 1;
                    toggleWordView();
                    return;
                }
                return;
            case R.id.btn_unknow_study:
                this.words.get(this.currentIndex).setKnow(false);
                if (this.currentIndex < this.words.size() - 1) {
                    this.currentIndex++;
                } else {
                    this.currentIndex = 0;
                }
                toggleWordView();
                return;
            case R.id.btn_word_detail:
                if (this.words != null && this.currentIndex < this.words.size()) {
                    String indexword = this.words.get(this.currentIndex).getIndexword();
                    if (indexword != null) {
                        Intent intent = new Intent(this, WordDetailActivity.class);
                        intent.putExtra("key", indexword);
                        startActivity(intent);
                        return;
                    }
                    return;
                }
                return;
            case R.id.iv_music_learn:
            case R.id.iv_music_learn2:
                String indexword2 = this.words.get(this.currentIndex).getIndexword();
                SpeechPlayer.speak(indexword2);
                return;
            case R.id.title_back_word:
                onBackPressed();
                return;
            case R.id.title_right_word:
                // The word is removed in this order: from the collected-word cache, from the
                // repository, then from the in-memory list. After that ACTION_COLLECTION_CHANGED
                // is broadcast so listeners can reload.
                if (this.words != null && this.currentIndex < this.words.size()) {
                    String indexword3 = this.words.get(this.currentIndex).getIndexword();
                    ArrayList collectedWords = CollectionCache.collectedWords;
                    if (collectedWords != null) {
                        collectedWords.remove(indexword3);
                    }
                    repository.delete(this.words.get(this.currentIndex).getIndexword());
                    this.words.remove(this.currentIndex);
                    e1.a_2.a(this).b(new Intent("ACTION_COLLECTION_CHANGED"));
                    if (!TextUtils.isEmpty("删除成功")) {
                        Toast.makeText(App.Companion.getContext(), "删除成功", 0).show();
                    }
                    // After removal, the same index holds the following word. When that index is
                    // at or past the new last element, it restarts at 0. For example, with 5
                    // words, deleting index 3 leaves 4, and 3 >= 3 resets to 0.
                    if (this.currentIndex >= this.words.size() - 1) {
                        this.currentIndex = 0;
                    }
                    if (this.words.size() == 0) {
                        finish();
                        return;
                    } else {
                        toggleWordView();
                    }
                }
                return;
            case R.id.va_trans:
                // The tap only switches to child 1 when it sets the flag. Clearing the flag leaves
                // the view as it is until toggleWordView shows child 0 again.
                this.isFlipped = !this.isFlipped;
                if (this.isFlipped) {
                    getBinding().vaTrans.setDisplayedChild(1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * This runs the switch animations for a new currentIndex. The texts, translation and progress
     * are written 300 ms later by handler message 0.
     */
    public final void toggleWordView() {
        ActivityLearnKnowWordsBinding binding = getBinding();
        // A flipped card always returns to child 0. Otherwise vaTrans moves from child 0 to child
        // 2, or from any other child to child 0.
        if (this.isFlipped) {
            this.isFlipped = false;
            binding.vaTrans.setDisplayedChild(0);
        } else {
            binding.vaTrans.setDisplayedChild(binding.vaTrans.getDisplayedChild() == 0 ? 2 : 0);
        }
        // Together, these two switches leave vaRussian on the child it started on, with that
        // child's text replaced by the current word.
        binding.vaRussian.setDisplayedChild(binding.vaRussian.getDisplayedChild() == 0 ? 1 : 0);
        if (binding.vaRussian.getDisplayedChild() == 0) {
            Spanned spanned = Html.fromHtml(HtmlUtils.toHtml(this.words.get(this.currentIndex).getWord()));
            binding.tvRuwordStudy2.setText(spanned);
            binding.vaRussian.setDisplayedChild(1);
        } else {
            Spanned spanned2 = Html.fromHtml(HtmlUtils.toHtml(this.words.get(this.currentIndex).getWord()));
            binding.tvRuwordStudy.setText(spanned2);
            binding.vaRussian.setDisplayedChild(0);
        }
        this.handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public final void onDestroy() {
        String indexword;
        // The list collects every word still marked unknown, and only those are passed to
        // updateWords with 0. firstWord is the first word that is still known.
        ArrayList arrayList = new ArrayList();
        String firstWord = null;
        int size = this.words.size();
        for (int index = 0; index < size; index++) {
            if (!this.words.get(index).isKnow()) {
                arrayList.add(this.words.get(index));
            } else if (firstWord == null) {
                firstWord = this.words.get(index).getIndexword();
            }
        }
        this.repository.updateWords(0, arrayList);
        if (this.words != null) {
            int current = this.currentIndex;
            // The resume word saved is the current word if it is known, otherwise the first known
            // word. When no word is known, nothing is saved.
            if (current > -1 && current < this.words.size()) {
                if (this.words.get(this.currentIndex).isKnow()) {
                    indexword = this.words.get(this.currentIndex).getIndexword();
                } else {
                    indexword = firstWord;
                }
                if (indexword != null) {
                    int group = this.groupId;
                    // The key suffix matches how the list was loaded in onCreate: the day string
                    // when groupId is -1, otherwise the group number. For example, group 7 gives
                    // "last_learn_word_cat_know_7".
                    if (group == -1) {
                        String key = this.day;
                        d_2.a_2 dayKey = l1_2.i("last_learn_word_day_know_".concat(key));
                        sg.k(new SaveLastLearnedWordUseCase(dayKey, indexword, null));
                    } else {
                        d_2.a_2 groupKey = l1_2.i("last_learn_word_cat_know_" + group);
                        sg.k(new SaveLastLearnedWordUseCase(groupKey, indexword, null));
                    }
                }
            }
        }
        super.onDestroy();
    }
}
