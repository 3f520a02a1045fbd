/*
 * Exercises the Read tab, where each entry opens a ReadListActivity whose rows open
 * ReadCommonActivity with the item as a serialized ListenBean under "data". The first test checks
 * a plain sentence item, shown as separate Russian and Chinese text, then toggles its bookmark. It
 * also checks an HTML item whose Russian words are wrapped as tappable links in a WebView. The
 * second test puts one item into a known bookmarked state and reopens the screen from the same
 * intent, showing that the icon follows the stored state and that removing the bookmark clears
 * both stores.
 */
package com.cyleto.russiantool.core.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.home.MainActivity;
import com.cyleto.russiantool.database.CollectionStore;
import com.cyleto.russiantool.model.ListenBean;
import com.cyleto.russiantool.util.WordLearnTracker;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ReadListActivityTest extends ScreenTestBase {
    /** Opens the home Read tab's entry at position and then the first item of the list it opens. */
    private ReadCommonActivity openFirstItem(ListView readTab, int position, String listTitle, int rowCount) {
        readTab.performItemClick(null, position, position);
        // Each step builds the next activity from the intent the previous one started, so every
        // screen gets exactly the extras the app sends.
        ReadListActivity list = Robolectric.buildActivity(ReadListActivity.class, started(ReadListActivity.class)).setup().get();
        idle();
        assertEquals(listTitle, list.getTitle().toString());
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        assertEquals(rowCount, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ReadCommonActivity item = Robolectric.buildActivity(ReadCommonActivity.class, started(ReadCommonActivity.class)).setup().get();
        idle();
        return item;
    }

    @Test
    public void readTabListsItemsShowsTextOrHtmlAndBookmarks() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView readTab = homeTabList(home, com.cyleto.russiantool.core.home.fragment.ReadFragment.class);

        // Position 0 opens the six-row list; its first item's Russian and Chinese parts land in
        // separate text views.
        ReadCommonActivity sentence = openFirstItem(readTab, 0, "每日一句", 6);   // type 6: ru&&&&&zh
        assertEquals("每日一句1", sentence.getTitle().toString());
        assertEquals("Повторение — мать учения.", ((TextView) sentence.findViewById(R.id.mRuText)).getText().toString());
        assertEquals("重复是学习之母。", ((TextView) sentence.findViewById(R.id.mCnText)).getText().toString());

        ListenBean bean = (ListenBean) sentence.getIntent().getSerializableExtra("data");
        TextView bookmark = sentence.findViewById(R.id.mColleView);
        boolean before = WordLearnTracker.INSTANCE.containsRecord(bean);
        bookmark.performClick();
        assertEquals(!before, WordLearnTracker.INSTANCE.containsRecord(bean));
        // The bookmark is kept in two places, the learn tracker and the collection store, and one
        // click must flip both to the same new state; "mryj1" is this item's key in the store.
        assertEquals(!before, CollectionStore.Companion.getInstance().list().contains("mryj1"));
        assertEquals(before ? R.drawable.icon_uncollection : R.drawable.icon_collectioned,
                shadowOf(bookmark.getCompoundDrawables()[0]).getCreatedFromResId());

        ReadCommonActivity html = openFirstItem(readTab, 2, "国情资料", 5);      // type 8: HTML
        assertEquals("俄罗斯国旗 Государственный флаг", html.getTitle().toString());
        Fragment shown = html.getSupportFragmentManager().findFragmentById(R.id.fl_container_readcomm);
        // An HTML item is shown by a ReadFragment placed in the container, and each Russian word
        // in its page becomes a link that calls p with that word.
        assertTrue(shown instanceof ReadFragment);
        WebView web = shown.requireView().findViewById(R.id.mWebView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<a onclick =\"p('Государственный')\">Государственный</a>"));
    }

    @Test
    public void bookmarkTakenOffLeavesTheStoreAndEachReopenedItemShowsTheStoredState() {
        // Opens list type 9 directly and taps its second row, whose item has id 2.
        ReadListActivity list = Robolectric.buildActivity(ReadListActivity.class,
                new Intent(app, ReadListActivity.class).putExtra("type", 9)).setup().get();      // 日常用语, as the Read tab opens it
        idle();
        ((RecyclerView) list.findViewById(R.id.mRecyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = started(ReadCommonActivity.class);
        ReadCommonActivity item = Robolectric.buildActivity(ReadCommonActivity.class, open).setup().get();
        ListenBean bean = (ListenBean) open.getSerializableExtra("data");
        assertEquals(2, bean.getId());
        // If the item is already bookmarked, a first click clears it, so the next click always
        // leaves it bookmarked and the test starts from a known state.
        if (WordLearnTracker.INSTANCE.containsRecord(bean)) item.findViewById(R.id.mColleView).performClick();
        item.findViewById(R.id.mColleView).performClick();
        assertTrue(CollectionStore.Companion.getInstance().list().contains("rcyy2"));

        // A new screen built from the same intent must show the bookmarked icon, so the icon
        // reflects what is stored when the screen is created.
        ReadCommonActivity again = Robolectric.buildActivity(ReadCommonActivity.class, open).setup().get();
        TextView mark = again.findViewById(R.id.mColleView);
        assertEquals(R.drawable.icon_collectioned, shadowOf(mark.getCompoundDrawables()[0]).getCreatedFromResId());
        // Removing the bookmark takes the item out of both the collection store and the tracker,
        // and a third screen from the same intent shows the unbookmarked icon.
        mark.performClick();
        assertFalse(CollectionStore.Companion.getInstance().list().contains("rcyy2"));
        assertFalse(WordLearnTracker.INSTANCE.containsRecord(bean));
        mark = Robolectric.buildActivity(ReadCommonActivity.class, open).setup().get().findViewById(R.id.mColleView);
        assertEquals(R.drawable.icon_uncollection, shadowOf(mark.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
