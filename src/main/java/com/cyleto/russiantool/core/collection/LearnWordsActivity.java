package com.cyleto.russiantool.core.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.MovementMethod;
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

import com.cyleto.russiantool.audio.AudioPlayer2;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class LearnWordsActivity extends ToolbarActivity implements View.OnClickListener {
    public ArrayList words;
    public int currentIndex;
    /**
     * True while vaTrans shows child 1 after a tap on it. flipCard clears it.
     */
    public boolean flipped;
    /**
     * -1 means no group was passed, and the day selects the words instead.
     */
    public int groupId = -1;
    public String day;
    public final CollectionDatabase wordRepository;
    public final Handler handler;
    private LearnWordsBinding binding;

    public LearnWordsActivity() {
        this.wordRepository = CollectionDatabase.Companion.getInstance();
        Looper mainLooper = Looper.getMainLooper();
        this.handler = new Handler(mainLooper) {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what == 0) {
                    LearnWordsActivity learnWordsActivity = LearnWordsActivity.this;
                    List list2 = learnWordsActivity.words;
                    // A delayed message can arrive after the list has shrunk, so the index is
                    // checked again here.
                    if (list2 != null && learnWordsActivity.currentIndex < list2.size()) {
                        // Load the translation first when the stored word has none yet
                        if (TextUtils.isEmpty(((CollectionWord) list2.get(learnWordsActivity.currentIndex)).getTranslation())) {
                            // bindWord is skipped on this path, so the card keeps its old text
                            // until something else triggers a bind.
                            String indexword = ((CollectionWord) list2.get(learnWordsActivity.currentIndex)).getIndexword();
                            learnWordsActivity.loadTranslation(indexword);
                            return;
                        }
                        learnWordsActivity.bindWord();
                    }
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_words;
    }

    public final LearnWordsBinding getBinding() {
        if (this.binding == null) {
            this.binding = createBinding();
        }
        return this.binding;
    }

    public final LearnWordsBinding createBinding() {
        View inflate = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        int i = R.id.btn_easy_study;
        TextView textView = (TextView) inflate.findViewById(R.id.btn_easy_study);
        if (textView != null) {
            i = R.id.btn_unkn_shang;
            TextView textView2 = (TextView) inflate.findViewById(R.id.btn_unkn_shang);
            if (textView2 != null) {
                i = R.id.btn_unknow_study;
                TextView textView3 = (TextView) inflate.findViewById(R.id.btn_unknow_study);
                if (textView3 != null) {
                    i = R.id.btn_word_detail;
                    Button button = (Button) inflate.findViewById(R.id.btn_word_detail);
                    if (button != null) {
                        i = R.id.iv_music_learn;
                        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_music_learn);
                        if (imageView != null) {
                            i = R.id.iv_music_learn2;
                            ImageView imageView2 = (ImageView) inflate.findViewById(R.id.iv_music_learn2);
                            if (imageView2 != null) {
                                i = R.id.pb_progress_study;
                                ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.pb_progress_study);
                                if (progressBar != null) {
                                    i = R.id.title_back_word;
                                    ImageView imageView3 = (ImageView) inflate.findViewById(R.id.title_back_word);
                                    if (imageView3 != null) {
                                        i = R.id.title_right_word;
                                        ImageView imageView4 = (ImageView) inflate.findViewById(R.id.title_right_word);
                                        if (imageView4 != null) {
                                            i = R.id.tv_learn_progress_study;
                                            TextView textView4 = (TextView) inflate.findViewById(R.id.tv_learn_progress_study);
                                            if (textView4 != null) {
                                                i = R.id.tv_ruword;
                                                TextView textView5 = (TextView) inflate.findViewById(R.id.tv_ruword);
                                                if (textView5 != null) {
                                                    i = R.id.tv_ruword2;
                                                    TextView textView6 = (TextView) inflate.findViewById(R.id.tv_ruword2);
                                                    if (textView6 != null) {
                                                        i = R.id.tv_translation_study;
                                                        TextView textView7 = (TextView) inflate.findViewById(R.id.tv_translation_study);
                                                        if (textView7 != null) {
                                                            i = R.id.va_russian;
                                                            ViewAnimator viewAnimator = (ViewAnimator) inflate.findViewById(R.id.va_russian);
                                                            if (viewAnimator != null) {
                                                                i = R.id.va_trans;
                                                                ViewAnimator viewAnimator2 = (ViewAnimator) inflate.findViewById(R.id.va_trans);
                                                                if (viewAnimator2 != null) {
                                                                    return new LearnWordsBinding((LinearLayout) inflate, textView, textView2, textView3, button, imageView, imageView2, progressBar, imageView3, imageView4, textView4, textView5, textView6, textView7, viewAnimator, viewAnimator2);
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
        // i holds the id of the last view looked up, so the exception names the first view missing
        // from the layout.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        ArrayList<CollectionWord> queryWords;
        super.onCreate(bundle);
        this.groupId = getIntent().getIntExtra("groupId", -1);
        String stringExtra = getIntent().getStringExtra("day");
        this.day = stringExtra == null ? "" : stringExtra;
        // Stays -1 until onCreate replaces it with 0 or the given position.
        this.currentIndex = getIntent().getIntExtra("position", -1);
        int i = this.groupId;
        CollectionDatabase wordRepository = this.wordRepository;
        // Without a group id the query binds the day string, and otherwise the group id. Both
        // queries bind "0" as the second argument.
        if (i == -1) {
            String[] strArr = new String[2];
            strArr[0] = this.day;
            strArr[1] = "0";
            queryWords = wordRepository.queryWords("j=? and i=?", strArr);
        } else {
            queryWords = wordRepository.queryWords("h=? and i=?", new String[]{String.valueOf(i), "0"});
        }
        this.words = queryWords;
        int i2 = 0;
        // Without a start position the words are studied in random order
        if (this.currentIndex == -1) {
            this.currentIndex = 0;
            Collections.shuffle(queryWords);
        }
        List list = this.words;
        // A null or empty result closes the activity. The rest of onCreate still runs, but no bind
        // message is sent when the size is 0.
        if ((list != null ? list.size() : 0) == 0) {
            finish();
        }
        List list2 = this.words;
        if (list2 != null) {
            i2 = list2.size();
        }
        LearnWordsBinding learnWordsBinding = (LearnWordsBinding) getBinding();
        MovementMethod scrollingMovementMethod = ScrollingMovementMethod.getInstance();
        TextView textView = learnWordsBinding.tvTranslation;
        textView.setMovementMethod(scrollingMovementMethod);
        // The progress bar counts words, and bindWord sets a 1-based progress against this
        // maximum.
        learnWordsBinding.progressBar.setMax(i2);
        learnWordsBinding.vaTrans.setOnClickListener(this);
        learnWordsBinding.btnEasyStudy.setOnClickListener(this);
        learnWordsBinding.btnUnknShang.setOnClickListener(this);
        learnWordsBinding.btnUnknowStudy.setOnClickListener(this);
        learnWordsBinding.btnWordDetail.setOnClickListener(this);
        learnWordsBinding.ivMusicLearn.setOnClickListener(this);
        learnWordsBinding.titleBackWord.setOnClickListener(this);
        learnWordsBinding.titleRightWord.setOnClickListener(this);
        learnWordsBinding.ivMusicLearn2.setOnClickListener(this);
        // The first word is bound through the handler so that a missing translation is fetched
        // first.
        if (i2 > 0) {
            this.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_easy_study:
                List list = this.words;
                if (list != null) {
                    ((CollectionWord) list.get(this.currentIndex)).setKnow(true);
                    // The index wraps after the last word. For example, marking index 9 of 10
                    // moves to index 0.
                    if (this.currentIndex < list.size() - 1) {
                        this.currentIndex++;
                    } else {
                        this.currentIndex = 0;
                    }
                    flipCard();
                    return;
                }
                return;
            case R.id.btn_unkn_shang:
                int i = this.currentIndex;
                // Going back stops at the first word and does not wrap.
                if (i <= 0) {
                    return;
                }
                this.currentIndex = i - 1;
                flipCard();
                return;
            case R.id.btn_unknow_study:
                List list2 = this.words;
                if (list2 != null) {
                    ((CollectionWord) list2.get(this.currentIndex)).setKnow(false);
                    if (this.currentIndex < list2.size() - 1) {
                        this.currentIndex++;
                    } else {
                        this.currentIndex = 0;
                    }
                    flipCard();
                    return;
                }
                return;
            case R.id.btn_word_detail:
                List list3 = this.words;
                if (list3 != null && this.currentIndex < list3.size()) {
                    // Without an indexword there is nothing to look up, and no detail screen
                    // opens.
                    String indexword = ((CollectionWord) list3.get(this.currentIndex)).getIndexword();
                    if (indexword == null) {
                        return;
                    }
                    WordDetailActivity.WordDetailNavigator.start(this, indexword);
                    return;
                }
                return;
            case R.id.iv_music_learn:
            case R.id.iv_music_learn2:
                List list4 = this.words;
                if (list4 != null && this.currentIndex < list4.size()) {
                    List list5 = this.words;
                    // Playback needs an indexword; a null one plays nothing.
                    if (((CollectionWord) list5.get(this.currentIndex)).getIndexword() != null) {
                        List list6 = this.words;
                        String indexword2 = ((CollectionWord) list6.get(this.currentIndex)).getIndexword();
                        AudioPlayer2.INSTANCE.speak(indexword2, true);
                        return;
                    }
                    return;
                }
                return;
            case R.id.title_back_word:
                onBackPressed();
                return;
            case R.id.title_right_word:
                List list7 = this.words;
                if (list7 != null && this.currentIndex < list7.size()) {
                    List list9 = this.words;
                    String indexword3 = ((CollectionWord) list9.get(this.currentIndex)).getIndexword();
                    SearchHistoryStore.INSTANCE.removeWord(indexword3);
                    List list10 = this.words;
                    String indexword4 = ((CollectionWord) list10.get(this.currentIndex)).getIndexword();
                    this.wordRepository.deleteWordByIndex(indexword4);
                    List list11 = this.words;
                    list11.remove(this.currentIndex);
                    // The delete is announced with ACTION_COLLECTION_CHANGED after the cache,
                    // repository and list have all dropped the word.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_COLLECTION_CHANGED));
                    ToastHelper.INSTANCE.showToast("删除成功");
                    int i2 = this.currentIndex;
                    List list12 = this.words;
                    // The next word slides into currentIndex after the removal. Once the index is
                    // past the new last slot, study restarts at 0. For example, deleting index 4
                    // of 5 leaves 4 words and sets the index to 0.
                    if (i2 >= list12.size()) {
                        this.currentIndex = 0;
                    }
                    List list13 = this.words;
                    // When the last word is deleted, the activity closes instead of flipping to a
                    // missing word.
                    if (list13.size() == 0) {
                        finish();
                        return;
                    } else {
                        flipCard();
                        return;
                    }
                }
                return;
            case R.id.va_trans:
                // A second tap only clears the flag. The displayed child stays at 1 until flipCard
                // resets it to 0.
                this.flipped = !this.flipped;
                if (this.flipped) {
                    ((LearnWordsBinding) getBinding()).vaTrans.setDisplayedChild(1);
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
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = this.words;
        // Save the known words and remember the first word that is still unknown
        if (arrayList2 != null) {
            indexword = null;
            // The walk follows the current list order, which is the shuffled order when no start
            // position was given.
            for (CollectionWord collectionWord : (Iterable<CollectionWord>) arrayList2) {
                if (collectionWord.isKnow()) {
                    arrayList.add(collectionWord);
                } else if (indexword == null) {
                    indexword = collectionWord.getIndexword();
                }
            }
        } else {
            indexword = null;
        }
        // Only words marked known are passed, with 1 as the first argument. Unknown words are not
        // written here.
        this.wordRepository.updateState(arrayList, 1);
        // The lists of the day or group reload with the new states.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_COLLECTION_CHANGED));
        // The first unknown word in list order is saved under a key built from the day when there
        // is no group, or from the group id otherwise.
        if (indexword != null) {
            int i = this.groupId;
            if (i == -1) {
                String str2 = this.day;
                AppPrefs.INSTANCE.saveDayWord(str2, indexword, false);
            } else {
                AppPrefs.INSTANCE.saveCategoryWord(i, indexword, false);
            }
        }
        super.onDestroy();
    }

    public final void flipCard() {
        LearnWordsBinding learnWordsBinding = (LearnWordsBinding) getBinding();
        List list = this.words;
        if (list != null && this.currentIndex < list.size()) {
            boolean z = this.flipped;
            ViewAnimator viewAnimator = learnWordsBinding.vaTrans;
            if (z) {
                this.flipped = false;
                viewAnimator.setDisplayedChild(0);
            } else {
                // Without the flag set, vaTrans alternates between children 0 and 2; child 1 is
                // only reached by tapping vaTrans.
                viewAnimator.setDisplayedChild(viewAnimator.getDisplayedChild() == 0 ? 2 : 0);
            }
            ViewAnimator viewAnimator2 = learnWordsBinding.vaRussian;
            // The two steps below leave vaRussian on the child it started on. From child 0 it goes
            // to 1 and back to 0, writing tvRuword; from child 1 it goes to 0 and back to 1,
            // writing tvRuword2.
            viewAnimator2.setDisplayedChild(viewAnimator2.getDisplayedChild() == 0 ? 1 : 0);
            if (viewAnimator2.getDisplayedChild() == 0) {
                viewAnimator2.setDisplayedChild(1);
                Spanned fromHtml = Html.fromHtml(TextFormatter.INSTANCE.markCaret(((CollectionWord) list.get(this.currentIndex)).getWord()));
                learnWordsBinding.tvRuword2.setText(fromHtml);
            } else {
                Spanned fromHtml2 = Html.fromHtml(TextFormatter.INSTANCE.markCaret(((CollectionWord) list.get(this.currentIndex)).getWord()));
                learnWordsBinding.tvRuword.setText(fromHtml2);
                viewAnimator2.setDisplayedChild(0);
            }
            // Binding waits 300 ms after the switch, and runs through the handler so the
            // translation check in handleMessage runs first.
            this.handler.sendEmptyMessageDelayed(0, 300L);
        }
    }

    public final void bindWord() {
        LearnWordsBinding learnWordsBinding = (LearnWordsBinding) getBinding();
        List list = this.words;
        if (list != null) {
            // Both word views get the same text, so either vaRussian child shows the current word.
            Spanned fromHtml = Html.fromHtml(TextFormatter.INSTANCE.markCaret(((CollectionWord) list.get(this.currentIndex)).getWord()));
            learnWordsBinding.tvRuword.setText(fromHtml);
            Spanned fromHtml2 = Html.fromHtml(TextFormatter.INSTANCE.markCaret(((CollectionWord) list.get(this.currentIndex)).getWord()));
            learnWordsBinding.tvRuword2.setText(fromHtml2);
            String translation = ((CollectionWord) list.get(this.currentIndex)).getTranslation();
            TextView textView = learnWordsBinding.tvTranslation;
            textView.setText(translation);
            // The translation scrolls back to the top, so a long entry does not open at the
            // previous scroll offset.
            textView.scrollTo(0, 0);
            // Progress is 1-based. For example, index 0 of 12 words shows "1/12".
            learnWordsBinding.progressBar.setProgress(this.currentIndex + 1);
            String format = String.format(Locale.getDefault(), "%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(this.currentIndex + 1), Integer.valueOf(list.size())}, 2));
            learnWordsBinding.tvLearnProgress.setText(format);
        }
    }

    /**
     * A word without a translation (a restored backup keeps none) is looked up first, locally and
     * then on the server; the translation is stored in the vocabulary book before the card shows.
     */
    public final void loadTranslation(final String indexword) {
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
                if (word != null && word.getTranslation() != null) {
                    word.setIndexword(indexword);
                    wordRepository.updateWord(word);
                    for (Object item : words) {
                        if (indexword.equals(((CollectionWord) item).getIndexword())) {
                            ((CollectionWord) item).setTranslation(word.getTranslation());
                        }
                    }
                }
                showCurrent();
            }
        });
    }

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
