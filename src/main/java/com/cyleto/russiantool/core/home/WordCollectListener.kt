/*
 * Toggles whether a word is collected when its view is clicked. If SearchHistoryStore already
 * holds the word's indexword, the click removes it there and from CollectionDatabase at once.
 * Otherwise it opens AddCollectionDialog with itself as the callback, and the add happens only
 * when a group is chosen. Both paths report the new state to the optional listener.
 */
package com.cyleto.russiantool.core.home

import android.view.View
import androidx.fragment.app.FragmentManager
import com.cyleto.russiantool.core.SearchHistoryStore
import com.cyleto.russiantool.database.CollectionDatabase
import com.cyleto.russiantool.core.home.view.AddCollectionDialog
import com.cyleto.russiantool.model.CollectionGroup
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.util.Analytics
import com.cyleto.russiantool.util.AppPrefs

class WordCollectListener(
  private var fragmentManager: FragmentManager?,
  private var word: Word?,
  private var listener: OnCollectChangedListener?
) : View.OnClickListener, AddCollectionDialog.OnCollectionSelectedListener {

  override fun onCollectionSelected(word: Word?, group: CollectionGroup) {
    if (this.word == null) return
    // The word saved to the database is the dialog's, but the store key and the reported word come
    // from this.word. The chosen group id is remembered in AppPrefs.collCate.
    if (this.word!!.indexword == null || word == null) return
    val key = this.word!!.indexword
    SearchHistoryStore.addWord(key!!)
    val database = CollectionDatabase.getInstance()
    database.addWord(word, group.id)
    AppPrefs.collCate = group.id
    listener?.onCollectChanged(this.word, true)
  }

  override fun onClick(v: View) {
    val key = if (word == null) null else word!!.indexword
    if (SearchHistoryStore.containsWord(key)) {
      val wordKey = word?.indexword ?: ""
      SearchHistoryStore.removeWord(wordKey)
      val database = CollectionDatabase.getInstance()

      database.deleteWord(word)
      listener?.onCollectChanged(word, false)
    } else {
      Analytics.onCollectOpened(v.context)
      AddCollectionDialog.show(fragmentManager, this, word)
    }
  }

  interface OnCollectChangedListener {
    fun onCollectChanged(word: Word?, added: Boolean)
  }
}
