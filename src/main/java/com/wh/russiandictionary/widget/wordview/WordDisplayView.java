/*
 * Shows one dictionary lookup: a header text, a speech button, a collect button and a WebView
 * whose content switches among three tabs. showWord stores the key and the Word, fills the header,
 * loads the Word's translation and selects the first tab. Tab selection and horizontal swipes both
 * go through loadTab, which picks the matching text of the stored Word. The word and searchKey
 * fields are shared by the click, tab and refresh handlers, and a null word means the last lookup
 * found nothing. setFragmentManager should run before showWord, because showWord hands
 * fragmentManager to the CollectDialog it creates.
 */
package com.wh.russiandictionary.widget.wordview;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.ads.sg;
import com.google.android.material.tabs.TabLayout;
import com.wh.russiandictionary.R;
import com.wh.russiandictionary.js.WordInterface;
import com.wh.russiandictionary.model.Word;
import com.wh.russiandictionary.ui.word.OnlineSearchActivity;
import com.wh.russiandictionary.widget.WebView;

import lifecycle.LifecycleScopeKt;

import java.util.Objects;

import action.ShowInputAction;

import util.CollectionCache;
import util.ContentLoader;
import util.HtmlUtils;

import settings.TextZoom;

import speech.SpeechPlayer;

import databinding.WordDisplayBinding;

import display.RefreshListener;
import display.SearchTask;

import collect.CollectDialog;

/**
 * 单词显示
 */
public final class WordDisplayView extends FrameLayout implements View.OnClickListener, TabLayout.OnTabSelectedListener, WebView.ScrollChangeListener, WebView.MoveListener, CollectDialog.Listener {
    /**
     * Index of the tab that showWord selects. In loadTab, position 0 loads the Word's translation.
     */
    public static final int DEFAULT_TAB_INDEX = 0;

    public final WordDisplayBinding binding;
    /**
     * Read only in showWord, so it holds null there unless setFragmentManager was called first.
     */
    public FragmentManager fragmentManager;
    public ShowInputAction showInputAction;
    public Word word;
    /**
     * Raw key from the last showWord call, even when no Word matched. With a null word, tapping
     * the header sends this key to online search.
     */
    public String searchKey;
    /**
     * Touch coordinates kept between ACTION_DOWN and ACTION_UP so dispatchTouchEvent can detect a
     * horizontal swipe.
     */
    public float downX, downY, upX;

    public WordDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without attaching and then added explicitly, so the binding wraps
        // that inflated root.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.home_word_display, this, false);
        addView(view);
        binding = WordDisplayBinding.bind(view);

        binding.btnMusic.setOnClickListener(this);
        binding.btnCollection.setOnClickListener(this);
        binding.homeWordViewWord.setOnClickListener(this);
        WebSettings settings = binding.webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(TextZoom.currentZoom());
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Scripts in the loaded page reach WordInterface under the name "rdc".
        binding.webView.addJavascriptInterface(new WordInterface(context), "rdc");
        // The order of these tabs fixes positions 0, 1 and 2, which loadTab and the swipe bounds
        // rely on.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.jie_shi));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.shuang_yu));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.bian_hua));

        binding.tabLayout.addOnTabSelectedListener(this);
        binding.webView.setXOnScrollChangeListener(this);
        binding.webView.setXOnMoveListener(this);
        binding.swipeRefreshLayout.setOnRefreshListener(new RefreshListener(binding, this));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A null tab gives a null index, and loadTab ignores it.
        loadTab(tab == null ? null : tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Integer action = ev != null ? ev.getAction() : null;
        if (action == null || action != MotionEvent.ACTION_DOWN) {
            if (null != action && action == MotionEvent.ACTION_UP) {
                upX = ev.getX();
                float upY = ev.getY();
                float moveX = upX - downX, moveY = upY - downY;
                // A swipe must be more than five times wider than it is tall. Example: down at
                // (100,200) and up at (20,210) gives moveX -80 and moveY 10; 80 > 50, moveX is
                // negative, so the next tab is selected.
                if (Math.abs(moveX) > Math.abs(moveY) * 5) {
                    if (moveX > 0) {
                        int tabIndex = binding.tabLayout.getSelectedTabPosition() - 1;
                        // On the first tab the index becomes -1 and nothing changes.
                        if (tabIndex > -1) {
                            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(tabIndex), true);
                            loadTab(tabIndex);
                        }
                    } else {
                        int tabIndex = binding.tabLayout.getSelectedTabPosition() + 1;
                        // 3 is the number of tabs, so a left swipe on the last tab does nothing.
                        if (tabIndex < 3) {
                            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(tabIndex), true);
                            loadTab(tabIndex);
                        }
                    }
                }
            }
        } else {
            downX = ev.getX();
            downY = ev.getY();
        }
        // The event is always passed on, so swipe detection never stops the WebView or the tabs
        // from getting touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 用以显示单词的方法。
     *
     * @param word 显示单词
     */
    public void showWord(@NonNull String key, Word word) {
        // This static call turns on WebView debugging for the whole process, but only in
        // debuggable builds.
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }
        searchKey = key;
        this.word = word;
        if (null != word) {
            //不正确输入的时候加上原型
            String text = key.equals(word.getIndexword()) ? word.getWord() : "原型：" + word.getWord() + " <br/>仍要查看";
            binding.homeWordViewWord.setText(Html.fromHtml(HtmlUtils.format(text)));
            // A getM() value of -1 hides the speech button.
            binding.btnMusic.setVisibility(word.getM() == -1 ? View.GONE : View.VISIBLE);
        }
        if (null == this.word) {
            // An empty key and an unmatched key get different prompts. Either way, tapping the
            // header then opens online search.
            binding.homeWordViewWord.setText(TextUtils.isEmpty(searchKey) ? "输入要查询的俄语或汉语" : "未找到，进入线上查询试试");
        }
        updateCollectButton();
        loadContent(null != this.word ? this.word.getIndexword() : null, null != this.word ? this.word.getTranslation() : null, false);
        binding.webView.getSettings().setTextZoom(TextZoom.currentZoom());
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(DEFAULT_TAB_INDEX), true);
        if (null != word) {
            binding.btnCollection.setVisibility(View.VISIBLE);
            // A new CollectDialog replaces the click listener on each showWord, so this screen
            // passes itself as the dialog's Listener.
            binding.btnCollection.setOnClickListener(new CollectDialog(this.fragmentManager, this.word, this));
        } else {
            binding.btnCollection.setOnClickListener(null);
            binding.btnCollection.setVisibility(View.GONE);
            binding.btnMusic.setVisibility(View.GONE);
        }
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(DEFAULT_TAB_INDEX), true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_music) {
            if (null != word) {
                // requireNonNull throws if the Word has no index word.
                SpeechPlayer.play(Objects.requireNonNull(word.getIndexword()));
            }
        } else if (id == R.id.home_word_view_word) {
            if (null != word) {
                // 沿 ContextWrapper 链向上查找宿主 FragmentActivity
                Context context = getContext();
                FragmentActivity activity;
                // Walks down the ContextWrapper chain. It stops at the first FragmentActivity, at
                // null, or at a Context that is not a wrapper.
                while (true) {
                    if (context == null) {
                        activity = null;
                        break;
                    }
                    if (context instanceof FragmentActivity) {
                        activity = (FragmentActivity) context;
                        break;
                    }
                    if (context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    } else {
                        activity = null;
                        break;
                    }
                }
                if (activity != null) {
                    // SearchTask is only started when a FragmentActivity was found, and then in
                    // that activity's lifecycle scope.
                    sg.j(LifecycleScopeKt.getLifecycleScope(activity), null, new SearchTask(this, activity, null), 3);
                }
            } else {
                Context context = v.getContext();
                // The field is copied to a local before the null check. The key travels to
                // OnlineSearchActivity as the extra "KEY".
                String searchKey = this.searchKey;
                if (context != null && searchKey != null) {
                    Intent intent = new Intent(context, OnlineSearchActivity.class);
                    intent.putExtra("KEY", searchKey);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onPageChanged() {
        // Called back by the collect dialog, so the collect icon follows the new collection state.
        updateCollectButton();
    }

    @Override
    public void onDataRefreshed() {
    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onScrollYChanged(int top) {
        // Pull-to-refresh is enabled only at scroll top 0. Pulling down while scrolled scrolls the
        // page instead.
        binding.swipeRefreshLayout.setEnabled(top == 0);
    }

    public void loadContent(String key, String content, boolean isRefresh) {
        ContentLoader.load(binding.webView, content, key, isRefresh, true, true);
    }

    public void updateCollectButton() {
        if (null != word) {
            Button collButton = binding.btnCollection;
            // The filled icon is shown when CollectionCache holds the index word. With a null word
            // the icon is left unchanged.
            collButton.setBackgroundResource(CollectionCache.contains(word.getIndexword()) ? R.drawable.icon_home_coll_y : R.drawable.icon_home_coll);
        }
    }

    /**
     * 切换显示tab
     *
     * @param selectedItem 选中tab索引。
     */
    public void loadTab(Integer selectedItem) {
        // Index 0 loads the translation, 1 the bilingual text and 2 the getBianhua text. Null or
        // any other index returns without loading anything.
        if (null == selectedItem || selectedItem != 0) {
            if (null == selectedItem || selectedItem != 1) {
                if (null == selectedItem || selectedItem != 2) {
                    return;
                }
                // Only this tab passes isRefresh as true to ContentLoader.
                loadContent(null != word ? word.getIndexword() : null, null != word ? word.getBianhua() : null, true);
                return;
            }
            loadContent(null != word ? word.getIndexword() : null, null != word ? word.getShuangyu() : null, false);
            return;
        }
        loadContent(null != word ? word.getIndexword() : null, null != word ? word.getTranslation() : null, false);
    }

    /**
     * Must be set before showWord, which reads this field when it builds the CollectDialog.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setShowInputAction(ShowInputAction showInputAction) {
        this.showInputAction = showInputAction;
    }
}
