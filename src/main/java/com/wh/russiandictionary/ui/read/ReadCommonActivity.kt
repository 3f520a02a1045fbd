/*
 * Shows one reading item from the launching intent's "data" extra in either a table or a text
 * fragment, chosen by the item's type, and lets the user toggle whether it is collected. onCreate
 * must set mBean before any other method runs, since all of them read it. A toggle updates the
 * "collection" table through CollectStorage, mirrors the change in CollectionUtil's in-memory key
 * list, then redraws the icon.
 */
package com.wh.russiandictionary.ui.read

import android.content.ContentValues
import android.os.Bundle
import android.view.View

import androidx.viewbinding.ViewBinding

import base.BaseActivity

import com.wh.russiandictionary.R
import com.wh.russiandictionary.model.ListenBean
import com.wh.russiandictionary.model.ReadConstants

import databinding.ActivityReadCommBinding

import db.CollectStorage

import fragment.ReadTableFragment
import fragment.ReadTextFragment

import util.CollectionUtil

class ReadCommonActivity() : BaseActivity() {
    companion object {
        /**
         * Passed as the top, right and bottom drawable resource ids, where 0 means no drawable in
         * that slot.
         */
        const val DEFAULT_VALUE = 0
    }
    override fun inflateViewBinding(): ViewBinding = ActivityReadCommBinding.inflate(layoutInflater, null, false)
    lateinit var mBean: ListenBean

    /**
     * Reads the collected state from CollectionUtil at call time and sets only the left drawable.
     */
    fun updateCollectionIcon() {
        if(CollectionUtil.isCollection(mBean)) {
            (mViewBinding as ActivityReadCommBinding).mColleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collectioned,
                DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE)
        }else{
            (mViewBinding as ActivityReadCommBinding).mColleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_uncollection,
                DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE)
        }
    }

    fun onCollClick(view: View) {
        val isCollection = CollectionUtil.isCollection(mBean)
        val typeNames = ReadConstants.typeNames
        val myCollDbList = CollectionUtil.myCollDbList
        val kId = mBean.kid
        val readType = mBean.type
        // Collection keys are the type name followed by the item id
        if(isCollection) {
            val writableDatabase = CollectStorage.instance.dbHelper.writableDatabase
            if (writableDatabase.isOpen) {
                // Matching on both type and kid leaves an item with the same kid but another type
                // in place.
                writableDatabase.delete("collection", "type=? and kid=?",
                    arrayOf(readType.toString(), kId.toString()))
            }
            // The in-memory list changes even when the database was not open, so the icon follows
            // the list.
            myCollDbList.remove(typeNames[readType] + kId)
        }else{
            val writableDatabase = CollectStorage.instance.dbHelper.writableDatabase
            if (writableDatabase.isOpen) {
                val values = ContentValues()
                values.put("kid", kId)
                values.put("type", readType)
                values.put("title", mBean.title)
                // replace overwrites a conflicting row instead of failing the insert.
                writableDatabase.replace("collection", null, values)
                writableDatabase.close()
            }
            myCollDbList.add(typeNames[readType] + kId)
        }
        updateCollectionIcon()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the extra is missing or is not a ListenBean.
        mBean = intent.getSerializableExtra("data") as ListenBean
        title = mBean.title
        updateCollectionIcon()
        // Type 6 gets the table view; every other type gets the text view, both given the same
        // bean.
        val fragment = if(mBean.type == 6) {
            ReadTableFragment().also {
                it.arguments = Bundle().apply {
                    putSerializable("data", mBean)
                }
            }
        }else{
            ReadTextFragment().also {
                it.arguments = Bundle().apply {
                    putSerializable("data", mBean)
                }
            }
        }
        supportFragmentManager.beginTransaction().add(R.id.fl_container_readcomm, fragment).commit()
    }
}
