/*
 * Runs a flashcard session over saved vocabulary words. onCreate loads the words of one day or one
 * group from the collection database, shuffling them when no start position is given, and posts
 * message 0 to a main-looper handler. The handler either binds the current word into the views or
 * first fetches a missing translation through loadTranslation, which binds once the lookup ends.
 * Clicks mark a word known or unknown, step through the list, speak it, open its details or delete
 * it; each step runs flipCard, which swaps the card views and posts message 0 again after 300 ms.
 * onDestroy writes the known words back with state 1 and records the first unknown word for the
 * day or group.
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
import java.util.List;
import java.util.Locale;

/**
 * Views come from LearnWordsBinding through getBinding. Click callbacks and the handler both run
 * on the main looper and share the fields below.
 */
public final class LearnWordsActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Words of the session in study order. A null or empty list makes onCreate call finish, and
     * deleting a word removes its entry in place.
     */
    public ArrayList<CollectionWord> words;
    /**
     * Index of the shown word. It starts at the "position" extra, or at 0 when that extra is -1 or
     * absent, and advancing past the last word wraps it to 0.
     */
    public int currentIndex;
    /**
     * True while a tap has put vaTrans on child 1, the translation side; flipCard clears it and
     * returns vaTrans to child 0.
     */
    public boolean flipped;
    /**
     * -1 means no group was passed, so the session is keyed by day instead, both for the query in
     * onCreate and for the key of the word saved in onDestroy.
     */
    public int groupId = -1;
    /**
     * Never null after onCreate, because a missing extra becomes the empty string.
     */
    public String day;
    public final CollectionDatabase wordRepository;
    /**
     * Delivers message 0, the request to show the current word; onCreate posts it at once and
     * flipCard posts it with a 300 ms delay.
     */
    public final Handler handler;
    private LearnWordsBinding binding;

    public LearnWordsActivity() {
        this.wordRepository = CollectionDatabase.Companion.getInstance();
        Looper mainLooper = Looper.getMainLooper();
        this.handler = new Handler(mainLooper) {
            @Override
            public final void handleMessage(Message msg) {
                // The index is checked again because a delete can shrink the list between posting
                // and delivery.
                if (msg.what == 0) {
                    LearnWordsActivity activity = LearnWordsActivity.this;
                    List<CollectionWord> words = activity.words;
                    if (words != null && activity.currentIndex < words.size()) {
                        // Load the translation first when the stored word has none yet
                        if (TextUtils.isEmpty(words.get(activity.currentIndex).getTranslation())) {
                            String indexword = words.get(activity.currentIndex).getIndexword();
                            // loadTranslation binds the card itself once the lookup ends, so this
                            // path returns without binding.
                            activity.loadTranslation(indexword);
                            return;
                        }
                        activity.bindWord();
                    }
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_words;
    }

    /**
     * Builds the binding on first use and then reuses it. Lookups run against the current content
     * view, so the first call needs the layout to be in place.
     */
    public final LearnWordsBinding getBinding() {
        if (this.binding == null) {
            this.binding = createBinding();
        }
        return this.binding;
    }

    /**
     * Looks up each view in turn under the first child of the content frame, which is cast to
     * LinearLayout. The first view not found ends the chain and falls through to the exception
     * below.
     */
    public final LearnWordsBinding createBinding() {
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
                                ProgressBar progressBar = root.findViewById(R.id.pb_progress_study);
                                if (progressBar != null) {
                                    missingId = R.id.title_back_word;
                                    ImageView titleBackWord = root.findViewById(R.id.title_back_word);
                                    if (titleBackWord != null) {
                                        missingId = R.id.title_right_word;
                                        ImageView titleRightWord = root.findViewById(R.id.title_right_word);
                                        if (titleRightWord != null) {
                                            missingId = R.id.tv_learn_progress_study;
                                            TextView tvLearnProgress = root.findViewById(R.id.tv_learn_progress_study);
                                            if (tvLearnProgress != null) {
                                                missingId = R.id.tv_ruword;
                                                TextView tvRuword = root.findViewById(R.id.tv_ruword);
                                                if (tvRuword != null) {
                                                    missingId = R.id.tv_ruword2;
                                                    TextView tvRuword2 = root.findViewById(R.id.tv_ruword2);
                                                    if (tvRuword2 != null) {
                                                        missingId = R.id.tv_translation_study;
                                                        TextView tvTranslation = root.findViewById(R.id.tv_translation_study);
                                                        if (tvTranslation != null) {
                                                            missingId = R.id.va_russian;
                                                            ViewAnimator vaRussian = root.findViewById(R.id.va_russian);
                                                            if (vaRussian != null) {
                                                                missingId = R.id.va_trans;
                                                                ViewAnimator vaTrans = root.findViewById(R.id.va_trans);
                                                                if (vaTrans != null) {
                                                                    return new LearnWordsBinding((LinearLayout) root, btnEasyStudy, btnUnknShang, btnUnknowStudy, btnWordDetail, ivMusicLearn, ivMusicLearn2, progressBar, titleBackWord, titleRightWord, tvLearnProgress, tvRuword, tvRuword2, tvTranslation, vaRussian, vaTrans);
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
        // missingId holds the id of the last view looked up, so the exception names the first view
        // missing from the layout.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ArrayList<CollectionWord> queryWords;
        super.onCreate(savedInstanceState);
        // Intent extras pick the source: a group id, or the day string when no group id is
        // present, plus an optional start position.
        this.groupId = getIntent().getIntExtra("groupId", -1);
        String dayExtra = getIntent().getStringExtra("day");
        this.day = dayExtra == null ? "" : dayExtra;
        this.currentIndex = getIntent().getIntExtra("position", -1);
        if (this.groupId == -1) {
            // Without a group the words are selected by the day string; both queries also pass "0"
            // as a second filter value.
            queryWords = this.wordRepository.queryWords("j=? and i=?", new String[]{this.day, "0"});
        } else {
            queryWords = this.wordRepository.queryWords("h=? and i=?", new String[]{String.valueOf(this.groupId), "0"});
        }
        this.words = queryWords;
        int wordCount = 0;
        // Without a start position the words are studied in random order
        if (this.currentIndex == -1) {
            this.currentIndex = 0;
            Collections.shuffle(queryWords);
        }
        // finish() does not return early, so setup below still runs on an empty list; wordCount
        // stays 0 and no message is posted.
        if ((this.words != null ? this.words.size() : 0) == 0) {
            finish();
        }
        if (this.words != null) {
            wordCount = this.words.size();
        }
        LearnWordsBinding binding = getBinding();
        // The translation can be longer than its view, so it scrolls; bindWord resets it to the
        // top for each word.
        binding.tvTranslation.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Progress runs from 1 to wordCount, because bindWord sets it to currentIndex + 1.
        binding.progressBar.setMax(wordCount);
        binding.vaTrans.setOnClickListener(this);
        binding.btnEasyStudy.setOnClickListener(this);
        binding.btnUnknShang.setOnClickListener(this);
        binding.btnUnknowStudy.setOnClickListener(this);
        binding.btnWordDetail.setOnClickListener(this);
        binding.ivMusicLearn.setOnClickListener(this);
        binding.titleBackWord.setOnClickListener(this);
        binding.titleRightWord.setOnClickListener(this);
        binding.ivMusicLearn2.setOnClickListener(this);
        if (wordCount > 0) {
            // The first card is bound through the handler, the same path every later card takes.
            this.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Known and unknown both flag the word and advance, wrapping from the last word to 0;
            // with 3 words, index 2 goes to 0. The flags stay in memory until onDestroy saves the
            // known ones.
            case R.id.btn_easy_study:
                if (this.words != null) {
                    this.words.get(this.currentIndex).setKnow(true);
                    if (this.currentIndex < this.words.size() - 1) {
                        this.currentIndex++;
                    } else {
                        this.currentIndex = 0;
                    }
                    flipCard();
                    return;
                }
                return;
            case R.id.btn_unkn_shang:
                // Going back stops at the first word and never wraps to the end.
                if (this.currentIndex <= 0) {
                    return;
                }
                this.currentIndex--;
                flipCard();
                return;
            case R.id.btn_unknow_study:
                if (this.words != null) {
                    this.words.get(this.currentIndex).setKnow(false);
                    if (this.currentIndex < this.words.size() - 1) {
                        this.currentIndex++;
                    } else {
                        this.currentIndex = 0;
                    }
                    flipCard();
                    return;
                }
                return;
            case R.id.btn_word_detail:
                // Opens the detail screen for the current word; a null indexword does nothing.
                if (this.words != null && this.currentIndex < this.words.size()) {
                    String indexword = this.words.get(this.currentIndex).getIndexword();
                    if (indexword == null) {
                        return;
                    }
                    WordDetailActivity.WordDetailNavigator.start(this, indexword);
                    return;
                }
                return;
            // Both speaker icons play the current word by its indexword.
            case R.id.iv_music_learn:
            case R.id.iv_music_learn2:
                if (this.words != null && this.currentIndex < this.words.size()) {
                    if (this.words.get(this.currentIndex).getIndexword() != null) {
                        WordSpeaker.INSTANCE.speak(this.words.get(this.currentIndex).getIndexword(), true);
                        return;
                    }
                    return;
                }
                return;
            case R.id.title_back_word:
                onBackPressed();
                return;
            case R.id.title_right_word:
                if (this.words != null && this.currentIndex < this.words.size()) {
                    // The current word is removed from the search history, the collection database
                    // and the session list, in that order. The broadcast then lets other screens
                    // reload, and a toast reports the delete.
                    String deletedIndexword = this.words.get(this.currentIndex).getIndexword();
                    SearchHistoryStore.INSTANCE.removeWord(deletedIndexword);
                    this.wordRepository.deleteWordByIndex(deletedIndexword);
                    this.words.remove(this.currentIndex);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_COLLECTION_CHANGED));
                    ToastHelper.INSTANCE.showToast("删除成功");
                    // The next word slides into currentIndex after the removal. Once the index is
                    // past the new last slot, study restarts at 0. For example, deleting index 4
                    // of 5 leaves 4 words and sets the index to 0.
                    if (this.currentIndex >= this.words.size()) {
                        this.currentIndex = 0;
                    }
                    if (this.words.size() == 0) {
                        // Deleting the last remaining word ends the session, and onDestroy then
                        // runs with an empty list, so no states are saved.
                        finish();
                        return;
                    } else {
                        flipCard();
                        return;
                    }
                }
                return;
            case R.id.va_trans:
                // A tap shows the translation side. Tapping again only clears the flag and leaves
                // child 1 showing until flipCard resets it.
                this.flipped = !this.flipped;
                if (this.flipped) {
                    getBinding().vaTrans.setDisplayedChild(1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDestroy() {
        String indexword;
        // Collects the words flagged known; the loop also keeps the first word in list order that
        // is not flagged.
        ArrayList<CollectionWord> knownWords = new ArrayList<>();
        // Save the known words and remember the first word that is still unknown
        if (this.words != null) {
            indexword = null;
            for (CollectionWord collectionWord : this.words) {
                if (collectionWord.isKnow()) {
                    knownWords.add(collectionWord);
                } else if (indexword == null) {
                    indexword = collectionWord.getIndexword();
                }
            }
        } else {
            indexword = null;
        }
        // Only words flagged known are passed with state 1; unknown words are not passed, so this
        // call leaves their stored state alone.
        this.wordRepository.updateState(knownWords, 1);
        // The lists of the day or group reload with the new states.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_COLLECTION_CHANGED));
        // The first unknown word in list order is saved under a key built from the day when there
        // is no group, or from the group id otherwise.
        if (indexword != null) {
            if (this.groupId == -1) {
                AppPrefs.INSTANCE.saveDayWord(this.day, indexword, false);
            } else {
                AppPrefs.INSTANCE.saveCategoryWord(this.groupId, indexword, false);
            }
        }
        super.onDestroy();
    }

    /**
     * Moves the card to the word at currentIndex. It resets or toggles the translation animator,
     * swaps the Russian views and posts message 0 after 300 ms, so bindWord then fills in the
     * translation and progress.
     */
    public final void flipCard() {
        LearnWordsBinding binding = getBinding();
        List<CollectionWord> list = this.words;
        if (list != null && this.currentIndex < list.size()) {
            ViewAnimator vaTrans = binding.vaTrans;
            // A flipped card returns to child 0; otherwise vaTrans alternates between children 0
            // and 2.
            if (this.flipped) {
                this.flipped = false;
                vaTrans.setDisplayedChild(0);
            } else {
                vaTrans.setDisplayedChild(vaTrans.getDisplayedChild() == 0 ? 2 : 0);
            }
            ViewAnimator vaRussian = binding.vaRussian;
            // The toggle and the branch below together write the word into one text view and end
            // on the child that was showing before. From 0 the toggle shows 1, then the else
            // branch sets tvRuword and shows 0; from 1 the toggle shows 0, then the if branch
            // shows 1 and sets tvRuword2.
            vaRussian.setDisplayedChild(vaRussian.getDisplayedChild() == 0 ? 1 : 0);
            if (vaRussian.getDisplayedChild() == 0) {
                vaRussian.setDisplayedChild(1);
                Spanned wordText = Html.fromHtml(TextFormatter.INSTANCE.markCaret(list.get(this.currentIndex).getWord()));
                binding.tvRuword2.setText(wordText);
            } else {
                Spanned wordText = Html.fromHtml(TextFormatter.INSTANCE.markCaret(list.get(this.currentIndex).getWord()));
                binding.tvRuword.setText(wordText);
                vaRussian.setDisplayedChild(0);
            }
            // bindWord runs 300 ms later through the handler and rewrites both Russian views, the
            // translation and the progress.
            this.handler.sendEmptyMessageDelayed(0, 300L);
        }
    }

    /**
     * Fills every card view from the current word. The caller must keep currentIndex in range, as
     * the handler and showCurrent do. Both Russian views get the same text, so whichever child is
     * showing displays the current word.
     */
    public final void bindWord() {
        LearnWordsBinding binding = getBinding();
        List<CollectionWord> list = this.words;
        if (list != null) {
            // The word goes through markCaret and is then parsed as HTML, so the marker it adds
            // shows as formatting, not as raw text.
            binding.tvRuword.setText(Html.fromHtml(TextFormatter.INSTANCE.markCaret(list.get(this.currentIndex).getWord())));
            binding.tvRuword2.setText(Html.fromHtml(TextFormatter.INSTANCE.markCaret(list.get(this.currentIndex).getWord())));
            binding.tvTranslation.setText(list.get(this.currentIndex).getTranslation());
            binding.tvTranslation.scrollTo(0, 0);
            // Progress is 1-based: with 3 words and index 0 the label reads "1/3" and the bar sits
            // at 1 of 3.
            binding.progressBar.setProgress(this.currentIndex + 1);
            String progressText = String.format(Locale.getDefault(), "%d/%d", this.currentIndex + 1, list.size());
            binding.tvLearnProgress.setText(progressText);
        }
    }

    /**
     * A word without a translation (a restored backup keeps none) is looked up first, locally and
     * then on the server; the translation is stored in the vocabulary book before the card shows.
     */
    public final void loadTranslation(final String indexword) {
        // Both outcome callbacks end in showCurrent, so the card is bound whether or not a
        // translation arrives. If none does, the next message 0 for the same word starts the
        // lookup again.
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
                // A result without a translation changes nothing. One with a translation is saved
                // under the collection's indexword and copied into every session entry with that
                // indexword, so duplicate entries in the list stay in step.
                if (word != null && word.getTranslation() != null) {
                    word.setIndexword(indexword);
                    wordRepository.updateWord(word);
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

    /**
     * Binds only while currentIndex is still in range, since the list may have shrunk while the
     * lookup ran.
     */
    private void showCurrent() {
        if (this.words != null && this.currentIndex < this.words.size()) {
            bindWord();
        }
    }

    /**
     * The views of activity_learn_words, found by id.
     */
    public static final class LearnWordsBinding {
        public final LinearLayout root;
        public final TextView btnEasyStudy;
        public final TextView btnUnknShang;
        public final TextView btnUnknowStudy;
        public final Button btnWordDetail;
        public final ImageView ivMusicLearn;
        public final ImageView ivMusicLearn2;
        public final ProgressBar progressBar;
        public final ImageView titleBackWord;
        public final ImageView titleRightWord;
        public final TextView tvLearnProgress;
        public final TextView tvRuword;
        public final TextView tvRuword2;
        public final TextView tvTranslation;
        public final ViewAnimator vaRussian;
        public final ViewAnimator vaTrans;

        /**
         * Each view passed here has already been checked for null by createBinding.
         */
        LearnWordsBinding(LinearLayout root, TextView btnEasyStudy, TextView btnUnknShang, TextView btnUnknowStudy,
                          Button btnWordDetail, ImageView ivMusicLearn, ImageView ivMusicLearn2, ProgressBar progressBar,
                          ImageView titleBackWord, ImageView titleRightWord, TextView tvLearnProgress, TextView tvRuword,
                          TextView tvRuword2, TextView tvTranslation, ViewAnimator vaRussian, ViewAnimator vaTrans) {
            this.root = root;
            this.btnEasyStudy = btnEasyStudy;
            this.btnUnknShang = btnUnknShang;
            this.btnUnknowStudy = btnUnknowStudy;
            this.btnWordDetail = btnWordDetail;
            this.ivMusicLearn = ivMusicLearn;
            this.ivMusicLearn2 = ivMusicLearn2;
            this.progressBar = progressBar;
            this.titleBackWord = titleBackWord;
            this.titleRightWord = titleRightWord;
            this.tvLearnProgress = tvLearnProgress;
            this.tvRuword = tvRuword;
            this.tvRuword2 = tvRuword2;
            this.tvTranslation = tvTranslation;
            this.vaRussian = vaRussian;
            this.vaTrans = vaTrans;
        }
    }
}
