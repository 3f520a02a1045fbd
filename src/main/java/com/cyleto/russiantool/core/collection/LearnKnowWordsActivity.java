/*
 * Runs a flashcard review of collected words whose column i is "1". The words are picked either by
 * day (column j) or, when a groupId extra is given, by group (column h). onCreate loads the list,
 * shuffles it when no starting position is given, marks every word known, wires the clicks and
 * posts message 0. The main-thread handler then fills the views, first fetching a missing
 * translation through loadTranslation. Each navigation click changes currentIndex and calls
 * toggleWordView, which switches the animators and posts message 0 again 300 ms later. onDestroy
 * writes back the words marked unknown with state 0, broadcasts the change and stores a known word
 * as the resume point for the day or group.
 */
package com.cyleto.russiantool.core.collection;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyleto.russiantool.audio.WordSpeaker;
import com.cyleto.russiantool.core.BroadcastActions;
import com.cyleto.russiantool.core.SearchHistoryStore;
import com.cyleto.russiantool.core.ToolbarActivity;
import com.cyleto.russiantool.core.home.WordDetailActivity;
import com.cyleto.russiantool.database.CollectionDatabase;
import com.cyleto.russiantool.model.CollectionWord;
import com.cyleto.russiantool.model.Word;
import com.cyleto.russiantool.net.WordLookup;
import com.cyleto.russiantool.util.AppPrefs;
import com.cyleto.russiantool.util.TextFormatter;
import com.cyleto.russiantool.util.ToastHelper;
import com.cyleto.russiantool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public final class LearnKnowWordsActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Shared database instance from CollectionDatabase.Companion; it serves the query, the
     * deletion, the translation update and the state update in this activity.
     */
    public final CollectionDatabase repository;
    /**
     * Bound to the main looper, so message 0 updates views on the UI thread, both for the
     * immediate post from onCreate and the 300 ms post from toggleWordView.
     */
    public final Handler handler;
    private ActivityLearnKnowWordsBinding binding;
    /**
     * -1, which is also the default when the extra is missing, selects day mode; any other value
     * selects the group query and the group resume key.
     */
    public int groupId = -1;
    /**
     * A missing extra becomes the empty string, which in day mode is both the query argument and
     * the resume key.
     */
    public String day;
    public ArrayList<CollectionWord> words;
    /**
     * Index into words of the card on screen; each click handler keeps it within 0..size-1 by
     * wrapping or bounds checks.
     */
    public int currentIndex;
    /**
     * True after a tap on vaTrans showed child 1; toggleWordView clears it and returns that
     * animator to child 0.
     */
    public boolean isFlipped = false;

    public LearnKnowWordsActivity() {
        this.repository = CollectionDatabase.Companion.getInstance();
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is the only one handled; any other what value is ignored.
                if (msg.what == 0) {
                    LearnKnowWordsActivity activity = LearnKnowWordsActivity.this;
                    if (TextUtils.isEmpty(activity.words.get(activity.currentIndex).getTranslation())) {
                        // No translation stored yet: load it in the background before showing the word
                        String indexword = activity.words.get(activity.currentIndex).getIndexword();
                        // Returns without touching the views; loadTranslation redraws them when
                        // the lookup ends, whether it found a translation or failed.
                        activity.loadTranslation(indexword);
                        return;
                    }
                    // Static helper taking the activity as an argument, so the anonymous handler
                    // calls it with the outer instance.
                    LearnKnowWordsActivity.updateWordViews(activity);
                }
            }
        };
    }

    /**
     * Writes the current word into both Russian text views, then its translation and the progress
     * indicators. The word passes through TextFormatter.markCaret and Html.fromHtml, so it is
     * shown as parsed HTML. Progress is one-based: with currentIndex 2 of 10 words, the bar is set
     * to 3 out of the max of 10 set in onCreate, and the label reads 3/10.
     */
    public static final void updateWordViews(LearnKnowWordsActivity activity) {
        ActivityLearnKnowWordsBinding binding = activity.getBinding();
        CollectionWord word = activity.words.get(activity.currentIndex);
        Spanned spanned = Html.fromHtml(TextFormatter.INSTANCE.markCaret(word.getWord()));
        binding.tvRuwordStudy.setText(spanned);
        binding.tvRuwordStudy2.setText(spanned);
        String translation = activity.words.get(activity.currentIndex).getTranslation();
        binding.tvTranslationStudy.setText(translation);
        // Resets the scroll set up by ScrollingMovementMethod, so a long translation of the
        // previous word does not leave the new one scrolled down.
        binding.tvTranslationStudy.scrollTo(0, 0);
        binding.pbProgressStudy.setProgress(activity.currentIndex + 1);
        String progressText = String.format(Locale.getDefault(), "%d/%d", activity.currentIndex + 1, activity.words.size());
        binding.tvLearnProgressStudy.setText(progressText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_know_words;
    }

    /**
     * Builds the binding on first use and caches it, so every later call returns the same view
     * references. The first call needs the layout already attached as the first child of the
     * content view.
     */
    public final ActivityLearnKnowWordsBinding getBinding() {
        if (this.binding == null) {
            this.binding = createBinding();
        }
        return this.binding;
    }

    /**
     * Looks up each required view by id in a fixed order, setting missingId before each lookup.
     * The first lookup that returns null ends the chain, and that id's resource name goes into a
     * NullPointerException. For example, if btn_easy_study is found but btn_unkn_shang is not, the
     * message names btn_unkn_shang. The root is cast to LinearLayout, so a root of another type
     * fails with ClassCastException.
     */
    public final ActivityLearnKnowWordsBinding createBinding() {
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        int missingId = R.id.btn_easy_study;
        TextView btnEasyStudy = root.findViewById(R.id.btn_easy_study);
        if (btnEasyStudy != null) {
            missingId = R.id.btn_unkn_shang;
            TextView btnUnknShang = root.findViewById(R.id.btn_unkn_shang);
            if (btnUnknShang != null) {
                missingId = R.id.btn_unknow_study;
                TextView btnUnknowStudy = root.findViewById(R.id.btn_unknow_study);
                if (btnUnknowStudy != null) {
                    missingId = R.id.btn_word_detail;
                    Button btnWordDetail = root.findViewById(R.id.btn_word_detail);
                    if (btnWordDetail != null) {
                        missingId = R.id.iv_music_learn;
                        ImageView ivMusicLearn = root.findViewById(R.id.iv_music_learn);
                        if (ivMusicLearn != null) {
                            missingId = R.id.iv_music_learn2;
                            ImageView ivMusicLearn2 = root.findViewById(R.id.iv_music_learn2);
                            if (ivMusicLearn2 != null) {
                                missingId = R.id.pb_progress_study;
                                ProgressBar pbProgressStudy = root.findViewById(R.id.pb_progress_study);
                                if (pbProgressStudy != null) {
                                    missingId = R.id.title_back_word;
                                    ImageView titleBackWord = root.findViewById(R.id.title_back_word);
                                    if (titleBackWord != null) {
                                        missingId = R.id.title_right_word;
                                        ImageView titleRightWord = root.findViewById(R.id.title_right_word);
                                        if (titleRightWord != null) {
                                            missingId = R.id.tv_learn_progress_study;
                                            TextView tvLearnProgressStudy = root.findViewById(R.id.tv_learn_progress_study);
                                            if (tvLearnProgressStudy != null) {
                                                missingId = R.id.tv_ruword_study;
                                                TextView tvRuwordStudy = root.findViewById(R.id.tv_ruword_study);
                                                if (tvRuwordStudy != null) {
                                                    missingId = R.id.tv_ruword_study2;
                                                    TextView tvRuwordStudy2 = root.findViewById(R.id.tv_ruword_study2);
                                                    if (tvRuwordStudy2 != null) {
                                                        missingId = R.id.tv_translation_study;
                                                        TextView tvTranslationStudy = root.findViewById(R.id.tv_translation_study);
                                                        if (tvTranslationStudy != null) {
                                                            missingId = R.id.va_russian;
                                                            ViewAnimator vaRussian = root.findViewById(R.id.va_russian);
                                                            if (vaRussian != null) {
                                                                missingId = R.id.va_trans;
                                                                ViewAnimator vaTrans = root.findViewById(R.id.va_trans);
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
        this.groupId = getIntent().getIntExtra("groupId", -1);
        String dayExtra = getIntent().getStringExtra("day");
        if (dayExtra == null) {
            dayExtra = "";
        }
        this.day = dayExtra;
        // This is -1 when no position extra is given, which is the case that starts at 0 with a
        // shuffled list.
        this.currentIndex = getIntent().getIntExtra("position", -1);
        if (this.groupId == -1) {
            // Day mode filters column j by the day string and group mode filters column h by the
            // group id; both keep only rows whose column i is 1.
            this.words = this.repository.queryWords("j=? and i=?", new String[]{this.day, "1"});
        } else {
            this.words = this.repository.queryWords("h=? and i=?", new String[]{String.valueOf(this.groupId), "1"});
        }
        // finish() does not return from this method, so the rest of onCreate still runs on the
        // empty list; the size guards below keep it from posting message 0.
        if (this.words.isEmpty()) {
            finish();
        }
        // A position from the caller indexes the list in query order, so the list is shuffled only
        // when no position was given.
        if (this.currentIndex == -1) {
            this.currentIndex = 0;
            if (this.words != null) {
                Collections.shuffle(this.words);
            }
        }
        // Every word starts known. A word ends up unknown only through btn_unknow_study, and
        // onDestroy acts on that flag.
        if (this.words != null && this.words.size() > 0) {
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
        // vaTrans itself is clickable; a tap reveals its child 1, as handled in the va_trans case.
        binding.vaTrans.setOnClickListener(this);
        binding.tvTranslationStudy.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The max equals the word count, so setProgress(currentIndex + 1) in updateWordViews fills
        // the bar at the last word.
        binding.pbProgressStudy.setMax(this.words != null ? this.words.size() : 0);
        if (this.words != null && !this.words.isEmpty()) {
            // The first render goes through the handler, which also covers a first word that has
            // no translation yet.
            this.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_easy_study:
                // Marks the word known again, which undoes an earlier unknown mark, then moves on.
                // At the last index it wraps to 0, so with 5 words index 4 goes to 0.
                this.words.get(this.currentIndex).setKnow(true);
                if (this.currentIndex < this.words.size() - 1) {
                    this.currentIndex++;
                } else {
                    this.currentIndex = 0;
                }
                toggleWordView();
                return;
            case R.id.btn_unkn_shang:
                // Steps back one card; at index 0 nothing changes and no redraw is posted.
                if (this.currentIndex > 0) {
                    this.currentIndex--;
                    toggleWordView();
                    return;
                }
                return;
            case R.id.btn_unknow_study:
                // Same advance and wrap as btn_easy_study, but the word is marked unknown, so
                // onDestroy writes it back with state 0.
                this.words.get(this.currentIndex).setKnow(false);
                if (this.currentIndex < this.words.size() - 1) {
                    this.currentIndex++;
                } else {
                    this.currentIndex = 0;
                }
                toggleWordView();
                return;
            case R.id.btn_word_detail:
                // The bounds check keeps the list lookup valid; a null indexword opens nothing.
                if (this.words != null && this.currentIndex < this.words.size()) {
                    String indexword = this.words.get(this.currentIndex).getIndexword();
                    if (indexword != null) {
                        WordDetailActivity.WordDetailNavigator.start(this, indexword);
                        return;
                    }
                    return;
                }
                return;
            case R.id.iv_music_learn:
            case R.id.iv_music_learn2:
                // Both speaker icons read the current word's indexword aloud.
                WordSpeaker.INSTANCE.speak(this.words.get(this.currentIndex).getIndexword(), true);
                return;
            case R.id.title_back_word:
                onBackPressed();
                return;
            case R.id.title_right_word:
                // Deletes the current word from the search history store, the database and the
                // in-memory list, then notifies listeners of ACTION_COLLECTION_CHANGED and shows a
                // toast.
                if (this.words != null && this.currentIndex < this.words.size()) {
                    String deletedIndexword = this.words.get(this.currentIndex).getIndexword();
                    SearchHistoryStore.INSTANCE.removeWord(deletedIndexword);
                    repository.deleteWordByIndex(deletedIndexword);
                    this.words.remove(this.currentIndex);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_COLLECTION_CHANGED));
                    ToastHelper.INSTANCE.showToast("删除成功");
                    // After removal, the same index holds the following word. When that index is
                    // past the new last element, it restarts at 0. For example, with 5 words,
                    // deleting index 4 leaves 4, and 4 >= 4 resets to 0.
                    if (this.currentIndex >= this.words.size()) {
                        this.currentIndex = 0;
                    }
                    // An empty list ends the activity; onDestroy then finds no index in range,
                    // passes an empty list to updateState and saves no resume word.
                    if (this.words.size() == 0) {
                        finish();
                        return;
                    } else {
                        toggleWordView();
                    }
                }
                return;
            case R.id.va_trans:
                // Only the change to true alters the view. A second tap just clears the flag and
                // leaves child 1 shown until toggleWordView, which then moves vaTrans from child 1
                // to child 0.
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
     * Switches the card after currentIndex has changed. vaTrans returns to child 0 after a flip
     * and otherwise alternates between children 0 and 2. vaRussian is switched twice: from child 0
     * it goes to 1, tvRuwordStudy gets the new word, and it goes back to 0; from child 1 it goes
     * to 0, tvRuwordStudy2 gets the word, and it goes back to 1.
     */
    public final void toggleWordView() {
        ActivityLearnKnowWordsBinding binding = getBinding();
        if (this.isFlipped) {
            this.isFlipped = false;
            binding.vaTrans.setDisplayedChild(0);
        } else {
            binding.vaTrans.setDisplayedChild(binding.vaTrans.getDisplayedChild() == 0 ? 2 : 0);
        }
        binding.vaRussian.setDisplayedChild(binding.vaRussian.getDisplayedChild() == 0 ? 1 : 0);
        if (binding.vaRussian.getDisplayedChild() == 0) {
            Spanned wordText = Html.fromHtml(TextFormatter.INSTANCE.markCaret(this.words.get(this.currentIndex).getWord()));
            binding.tvRuwordStudy2.setText(wordText);
            binding.vaRussian.setDisplayedChild(1);
        } else {
            Spanned wordText = Html.fromHtml(TextFormatter.INSTANCE.markCaret(this.words.get(this.currentIndex).getWord()));
            binding.tvRuwordStudy.setText(wordText);
            binding.vaRussian.setDisplayedChild(0);
        }
        // Until this message is handled, the translation and the progress still show the previous
        // word; the handler then redraws them or starts a translation lookup first.
        this.handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public final void onDestroy() {
        String indexword;
        // The list collects every word still marked unknown, and only those are passed to
        // updateState with 0. firstWord is the first word that is still known.
        ArrayList<CollectionWord> unknownWords = new ArrayList<>();
        String firstWord = null;
        int size = this.words.size();
        for (int index = 0; index < size; index++) {
            if (!this.words.get(index).isKnow()) {
                unknownWords.add(this.words.get(index));
            } else if (firstWord == null) {
                firstWord = this.words.get(index).getIndexword();
            }
        }
        // Called even when every word stayed known, in which case the list is empty.
        this.repository.updateState(unknownWords, 0);
        // The lists of the day or group reload with the new states.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_COLLECTION_CHANGED));
        // The resume word is the current card if it is known, otherwise the first known word found
        // above. For example, with a known, b unknown, c known and currentIndex 1, a is saved. If
        // every word is unknown, firstWord stays null and nothing is saved.
        if (this.words != null) {
            if (this.currentIndex > -1 && this.currentIndex < this.words.size()) {
                if (this.words.get(this.currentIndex).isKnow()) {
                    indexword = this.words.get(this.currentIndex).getIndexword();
                } else {
                    indexword = firstWord;
                }
                if (indexword != null) {
                    // groupId -1 stores the word under the day and any other value stores it under
                    // the group id, matching the query choice in onCreate.
                    if (this.groupId == -1) {
                        AppPrefs.INSTANCE.saveDayWord(this.day, indexword, true);
                    } else {
                        AppPrefs.INSTANCE.saveCategoryWord(this.groupId, indexword, true);
                    }
                }
            }
        }
        super.onDestroy();
    }

    /**
     * A word without a translation (a restored backup keeps none) is looked up first, locally and
     * then on the server; the translation is stored in the vocabulary book before the card shows.
     */
    public final void loadTranslation(final String indexword) {
        // The listener never touches views directly; onFailure and onResult both end in
        // showCurrent, while onPending does nothing.
        WordLookup.Searcher.searchPlain(indexword, new WordLookup.WordListener() {
            @Override
            public void onFailure(String key) {
                showCurrent();
            }

            @Override
            public void onPending(String key) {
            }

            @Override
            public void onResult(String key, Word word) {
                // A missing word or translation still ends in showCurrent, so the card shows an
                // empty translation. The handler then starts another lookup the next time message
                // 0 lands on this word.
                if (word != null && word.getTranslation() != null) {
                    // The result is stored under the collection's indexword, and every list entry
                    // with that indexword gets the translation, so duplicates in the list are
                    // filled too.
                    word.setIndexword(indexword);
                    repository.updateWord(word);
                    for (CollectionWord item : words) {
                        if (indexword.equals(item.getIndexword())) {
                            item.setTranslation(word.getTranslation());
                        }
                    }
                }
                showCurrent();
            }
        });
    }

    private void showCurrent() {
        // Skips the redraw if the list no longer reaches currentIndex.
        if (this.words != null && this.currentIndex < this.words.size()) {
            updateWordViews(this);
        }
    }

    /**
     * The views of activity_learn_know_words, found by id.
     */
    public static final class ActivityLearnKnowWordsBinding {
        public final LinearLayout root;
        public final TextView btnEasyStudy;
        public final TextView btnUnknShang;
        public final TextView btnUnknowStudy;
        public final Button btnWordDetail;
        public final ImageView ivMusicLearn;
        public final ImageView ivMusicLearn2;
        public final ProgressBar pbProgressStudy;
        public final ImageView titleBackWord;
        public final ImageView titleRightWord;
        public final TextView tvLearnProgressStudy;
        public final TextView tvRuwordStudy;
        public final TextView tvRuwordStudy2;
        public final TextView tvTranslationStudy;
        public final ViewAnimator vaRussian;
        public final ViewAnimator vaTrans;

        /**
         * createBinding calls this only after each lookup has returned a view, so every field it
         * sets from there is non-null.
         */
        ActivityLearnKnowWordsBinding(LinearLayout root, TextView btnEasyStudy, TextView btnUnknShang, TextView btnUnknowStudy,
                                      Button btnWordDetail, ImageView ivMusicLearn, ImageView ivMusicLearn2, ProgressBar pbProgressStudy,
                                      ImageView titleBackWord, ImageView titleRightWord, TextView tvLearnProgressStudy, TextView tvRuwordStudy,
                                      TextView tvRuwordStudy2, TextView tvTranslationStudy, ViewAnimator vaRussian, ViewAnimator vaTrans) {
            this.root = root;
            this.btnEasyStudy = btnEasyStudy;
            this.btnUnknShang = btnUnknShang;
            this.btnUnknowStudy = btnUnknowStudy;
            this.btnWordDetail = btnWordDetail;
            this.ivMusicLearn = ivMusicLearn;
            this.ivMusicLearn2 = ivMusicLearn2;
            this.pbProgressStudy = pbProgressStudy;
            this.titleBackWord = titleBackWord;
            this.titleRightWord = titleRightWord;
            this.tvLearnProgressStudy = tvLearnProgressStudy;
            this.tvRuwordStudy = tvRuwordStudy;
            this.tvRuwordStudy2 = tvRuwordStudy2;
            this.tvTranslationStudy = tvTranslationStudy;
            this.vaRussian = vaRussian;
            this.vaTrans = vaTrans;
        }
    }
}
