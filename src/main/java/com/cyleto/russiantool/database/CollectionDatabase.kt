/*
 * Keeps the user's saved words and their groups in a local SQLite file, reached through one lazily
 * built shared instance. The constructor picks a directory, prepares the file there and passes its
 * absolute path to CollectionHelper, whose onUpgrade builds the two tables and then adds the extra
 * column. Each public method takes a database from that helper, runs one query or one batch of
 * writes, and closes it before returning (getCounts closes only when it got an open database), so
 * calls need no set order and the next call reopens the file. Text fields go through
 * ByteScrambler.textToBytes into BLOB columns on write and come back through bytesToText on read.
 */
package com.cyleto.russiantool.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.cyleto.russiantool.App
import com.cyleto.russiantool.model.CollectionGroup
import com.cyleto.russiantool.model.CollectionWord
import com.cyleto.russiantool.model.GroupDay
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.util.AssetCopier
import com.cyleto.russiantool.util.DateUtils
import java.io.File

/**
 * The constructor is private, so instances come only from getInstance in the companion.
 */
class CollectionDatabase private constructor(context: Context) {

    /**
     * Stays null only when no directory is available; every method then skips its work and returns
     * an empty list or zeroed counts.
     */
    private var helper: CollectionHelper? = null

    init {
        // Open the collection DB file
        val dir = context.getExternalFilesDir("a") ?: context.filesDir
        if (dir != null) {
            val file = File(dir, "b.rus")
            AssetCopier.prepareFile(file)
            helper = CollectionHelper(context, file.absolutePath)
        }
        val dir2 = context.getExternalFilesDir("a") ?: context.filesDir
        if (dir2 != null) {
            val file = File(dir2, "b.rus")
            AssetCopier.prepareFile(file)
            helper = CollectionHelper(context, file.absolutePath)
        }
    }

    fun addGroup(group: CollectionGroup?) {
        // Null groups and ids of 0 or above 20 are dropped, which keeps ids within the 21 slots of
        // getCounts; negative ids still pass. The id is written explicitly, so adding an id that
        // already exists hits the primary key and insert returns -1 instead of adding a row.
        if (group == null || group.id == 0 || group.id > 20) return
        val db = helper?.writableDatabase
        if (db != null && db.isOpen) {
            val values = ContentValues()
            values.put(COLUMN_GROUP_ID, group.id)
            values.put(COLUMN_GROUP_TITLE, group.title)
            values.put(COLUMN_GROUP_TIME, System.currentTimeMillis())
            db.insert(TABLE_GROUP, null, values)
        }
        // Closing releases the helper's open handle; the next method call reopens the file.
        db?.close()
    }

    fun deleteWord(word: Word?) {
        val db = helper?.writableDatabase
        // Every row with this indexword is removed, since the column has no unique constraint; a
        // null word still opens and closes the database but deletes nothing.
        if (word != null && db != null && db.isOpen) {
            db.delete(TABLE_WORD, "$COLUMN_INDEXWORD=?", arrayOf(word.indexword))
        }
        db?.close()
    }

    fun deleteWordByIndex(indexword: String) {
        val db = helper?.writableDatabase
        if (db != null && db.isOpen) {
            db.delete(TABLE_WORD, "$COLUMN_INDEXWORD=?", arrayOf(indexword))
        }
        db?.close()
    }

    /**
     * Rows come back in table order with id, title and creation time filled; an unopened database
     * yields an empty list.
     */
    fun getGroups(): List<CollectionGroup> {
        val groups = mutableListOf<CollectionGroup>()
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            val cursor = db.rawQuery("select $COLUMN_GROUP_ID,$COLUMN_GROUP_TITLE,$COLUMN_GROUP_TIME from $TABLE_GROUP", null)
            while (cursor.moveToNext()) {
                val group = CollectionGroup()
                group.id = cursor.getInt(0)
                group.title = cursor.getString(1)
                group.time = cursor.getLong(2)
                groups.add(group)
            }
            cursor.close()
        }
        db?.close()
        return groups
    }

    fun getWords(): List<CollectionWord> {
        val words = mutableListOf<CollectionWord>()
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            val cursor = db.rawQuery(
                "select $COLUMN_ID,$COLUMN_INDEXWORD,$COLUMN_WORD,$COLUMN_TRANSLATION,$COLUMN_BIANHUA,$COLUMN_SHUANGYU,$COLUMN_GROUPID,$COLUMN_STATE,$COLUMN_DAY,$COLUMN_TIME,$COLUMN_EXTRA_M from $TABLE_WORD", null
            )
            while (cursor.moveToNext()) {
                val word = CollectionWord()
                word.id = cursor.getInt(0)
                word.indexword = cursor.getString(1)
                word.word = ByteScrambler.bytesToText(cursor.getBlob(2))
                word.groupid = cursor.getInt(6)
                word.state = cursor.getInt(7)
                // The day column can hold either a formatted day or a millisecond timestamp. A
                // value longer than 11 characters, such as a 13-digit millisecond count, is parsed
                // as the time and reformatted into the day; a shorter one, including the empty
                // default, is kept as the day and the time is read from the time column.
                val dayValue = cursor.getString(8)
                if (dayValue.length > 11) {
                    word.time = dayValue.toLong()
                    word.day = DateUtils.DateFormatter.formatMillis(word.time, DateUtils.DateFormatter.datePattern)
                } else {
                    word.day = dayValue
                    word.time = cursor.getLong(9)
                }
                word.m = cursor.getInt(10)
                words.add(word)
            }
            cursor.close()
        }
        db?.close()
        return words
    }

    fun getIndexWords(): List<String> {
        val words = mutableListOf<String>()
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            val cursor = db.rawQuery("select $COLUMN_INDEXWORD from $TABLE_WORD", null)
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0))
            }
            cursor.close()
        }
        db?.close()
        return words
    }

    fun getWordCounts(): ArrayList<GroupDay> {
        val days = ArrayList<GroupDay>()
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            // Gives one GroupDay per distinct day string with its word count, sorted descending by
            // the day text; rows whose day holds a timestamp form groups of their own.
            val cursor = db.rawQuery("select $COLUMN_DAY, count(*) from $TABLE_WORD group by $COLUMN_DAY order by $COLUMN_DAY desc", null)
            while (cursor.moveToNext()) {
                days.add(GroupDay(cursor.getString(0), cursor.getInt(1)))
            }
            cursor.close()
        }
        db?.close()
        return days
    }

    fun getGroupsByTime(): ArrayList<CollectionGroup> {
        val groups = ArrayList<CollectionGroup>()
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            // Groups come back oldest first by creation time, with only id and title filled.
            val cursor = db.rawQuery("select $COLUMN_GROUP_ID,$COLUMN_GROUP_TITLE from $TABLE_GROUP order by $COLUMN_GROUP_TIME asc", null)
            while (cursor.moveToNext()) {
                val group = CollectionGroup()
                group.id = cursor.getInt(0)
                group.title = cursor.getString(1)
                groups.add(group)
            }
            cursor.close()
        }
        db?.close()
        return groups
    }

    fun getCounts(): IntArray {
        // The array is indexed by group id, so ids 0..20 fit, as addGroup allows. Groups without
        // words keep 0.
        val counts = IntArray(21)
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            val cursor = db.rawQuery("select $COLUMN_GROUPID, count(*) from $TABLE_WORD group by $COLUMN_GROUPID", null)
            while (cursor.moveToNext()) {
                // Each row writes the count for one group id; a groupid below 0 or above 20 in the
                // word table makes this assignment throw ArrayIndexOutOfBoundsException.
                counts[cursor.getInt(0)] = cursor.getInt(1)
            }
            cursor.close()
            db.close()
        }
        return counts
    }

    fun queryWords(where: String, selectionArgs: Array<String>): ArrayList<CollectionWord> {
        val words = ArrayList<CollectionWord>()
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            // The where text is placed into the SQL as written, so its ? placeholders must match
            // selectionArgs in number and order; results come newest first by time.
            val cursor = db.rawQuery(
                "select $COLUMN_ID,$COLUMN_INDEXWORD,$COLUMN_WORD,$COLUMN_TRANSLATION,$COLUMN_BIANHUA,$COLUMN_SHUANGYU,$COLUMN_GROUPID,$COLUMN_EXTRA_M from $TABLE_WORD where $where order by $COLUMN_TIME desc",
                selectionArgs
            )
            while (cursor.moveToNext()) {
                val word = CollectionWord()
                word.id = cursor.getInt(0)
                word.indexword = cursor.getString(1)
                word.word = ByteScrambler.bytesToText(cursor.getBlob(2))
                word.translation = ByteScrambler.bytesToText(cursor.getBlob(3))
                word.bianhua = ByteScrambler.bytesToText(cursor.getBlob(4))
                word.shuangyu = ByteScrambler.bytesToText(cursor.getBlob(5))
                word.m = cursor.getInt(7)
                words.add(word)
            }
            cursor.close()
        }
        db?.close()
        return words
    }

    fun replaceAll(groups: List<CollectionGroup>?, words: List<CollectionWord>?) {
        // A null or empty word list returns before anything is deleted, so the groups are left
        // unchanged as well.
        if (words == null || words.isEmpty()) return
        val db = helper?.writableDatabase
        if (db != null && db.isOpen) {
            // The deletes and inserts run inside one transaction and are committed together by
            // setTransactionSuccessful and endTransaction.
            db.beginTransaction()
            // The id > -1 conditions match every row with a non-negative id.
            db.execSQL("delete from $TABLE_GROUP where $COLUMN_GROUP_ID>-1")
            db.execSQL("delete from $TABLE_WORD where $COLUMN_ID>-1")

            for (i in words.indices) {
                val values = ContentValues()
                values.put(COLUMN_INDEXWORD, words[i].indexword)
                values.put(COLUMN_WORD, ByteScrambler.textToBytes(words[i].word))
                values.put(COLUMN_GROUPID, words[i].groupid)
                values.put(COLUMN_STATE, words[i].state)
                values.put(COLUMN_TIME, words[i].time)
                values.put(COLUMN_DAY, words[i].day)
                values.put(COLUMN_EXTRA_M, words[i].m)
                db.insert(TABLE_WORD, null, values)
            }

            if (groups != null) {
                for (i in groups.indices) {
                    val values = ContentValues()
                    // Group ids are written as given, so the groupid values stored on words still
                    // point at the same groups after the swap.
                    values.put(COLUMN_GROUP_ID, groups[i].id)
                    values.put(COLUMN_GROUP_TITLE, groups[i].title)
                    values.put(COLUMN_GROUP_TIME, groups[i].time)
                    db.insert(TABLE_GROUP, null, values)
                }
            }

            db.setTransactionSuccessful()
            db.endTransaction()
        }
        db?.close()
    }

    fun addWord(word: Word, groupId: Int) {
        val db = helper?.writableDatabase
        if (db != null && db.isOpen) {
            val values = ContentValues()
            values.put(COLUMN_INDEXWORD, word.indexword)
            values.put(COLUMN_WORD, ByteScrambler.textToBytes(word.word))
            values.put(COLUMN_TRANSLATION, ByteScrambler.textToBytes(word.translation))
            values.put(COLUMN_BIANHUA, ByteScrambler.textToBytes(word.bianhua))
            values.put(COLUMN_SHUANGYU, ByteScrambler.textToBytes(word.shuangyu))
            values.put(COLUMN_GROUPID, groupId)
            values.put(COLUMN_STATE, 0)
            // The day is stored as the current date formatted with datePattern, the time as the
            // current milliseconds, and state starts at 0.
            values.put(COLUMN_DAY, DateUtils.DateFormatter.formatNow(DateUtils.DateFormatter.datePattern))
            values.put(COLUMN_TIME, System.currentTimeMillis())
            values.put(COLUMN_EXTRA_M, word.m)
            db.insert(TABLE_WORD, null, values)
        }
        db?.close()
    }

    fun renameGroup(groupId: Int, title: String) {
        val db = helper?.writableDatabase
        if (db != null && db.isOpen) {
            val values = ContentValues()
            values.put(COLUMN_GROUP_TITLE, title)
            // Only the title changes; an id with no matching row updates nothing.
            db.update(TABLE_GROUP, values, "$COLUMN_GROUP_ID=?", arrayOf(groupId.toString()))
        }
        db?.close()
    }

    fun updateWord(word: Word) {
        val db = helper?.writableDatabase
        if (db != null && db.isOpen) {
            val values = ContentValues()
            values.put(COLUMN_INDEXWORD, word.indexword)
            values.put(COLUMN_TRANSLATION, ByteScrambler.textToBytes(word.translation))
            values.put(COLUMN_BIANHUA, ByteScrambler.textToBytes(word.bianhua))
            values.put(COLUMN_SHUANGYU, ByteScrambler.textToBytes(word.shuangyu))
            values.put(COLUMN_EXTRA_M, word.m)
            // Rows are matched by indexword, so every duplicate is updated; word, group, state,
            // day and time keep their stored values.
            db.update(TABLE_WORD, values, "$COLUMN_INDEXWORD=?", arrayOf(word.indexword))
        }
        db?.close()
    }

    fun updateState(words: List<CollectionWord>, state: Int) {
        val db = helper?.writableDatabase
        if (db != null && db.isOpen) {
            // All state changes share one transaction and are committed together; rows are matched
            // by the id each word carries.
            db.beginTransaction()
            for (i in words.indices) {
                val values = ContentValues()
                values.put(COLUMN_STATE, state)
                db.update(TABLE_WORD, values, "$COLUMN_ID=?", arrayOf(words[i].id.toString()))
            }
            db.setTransactionSuccessful()
            db.endTransaction()
        }
        db?.close()
    }

    /**
     * The name is an absolute path, so SQLiteOpenHelper opens that file instead of one in the
     * default databases directory; the version passed is 3, the same as DATABASE_VERSION.
     */
    private class CollectionHelper(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 3) {

        /**
         * Builds the word table without the l column, which addColumn adds at step 3, plus indexes
         * on index word, group id, day and time for the lookups, grouping and ordering done above.
         */
        private fun createTables(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE_WORD ($COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,$COLUMN_INDEXWORD TEXT,$COLUMN_WORD BLOB,$COLUMN_TRANSLATION BLOB,$COLUMN_BIANHUA BLOB,$COLUMN_SHUANGYU BLOB,$COLUMN_GROUPID INT,$COLUMN_STATE INT,$COLUMN_DAY TEXT  NOT NULL DEFAULT '',$COLUMN_TIME BIGINT)"
            )
            db.execSQL("CREATE TABLE $TABLE_GROUP($COLUMN_GROUP_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COLUMN_GROUP_TITLE TEXT, $COLUMN_GROUP_TIME BIGINT)")
            db.execSQL("CREATE INDEX i_c_a ON $TABLE_WORD ($COLUMN_INDEXWORD ASC)")
            db.execSQL("CREATE INDEX i_h_a ON $TABLE_WORD ($COLUMN_GROUPID ASC)")
            db.execSQL("CREATE INDEX i_j_a ON $TABLE_WORD ($COLUMN_DAY ASC)")
            db.execSQL("CREATE INDEX i_k_a ON $TABLE_WORD ($COLUMN_TIME ASC)")
        }

        private fun addColumn(db: SQLiteDatabase) {
            db.execSQL("ALTER TABLE $TABLE_WORD ADD COLUMN $COLUMN_EXTRA_M INTEGER")
            Log.e("devtag", "version3")
        }

        override fun onCreate(db: SQLiteDatabase) {
            // A new file runs every step from scratch: onUpgrade(db, 0, 3) raises 0 to 1 and then
            // runs step 2 followed by step 3.
            onUpgrade(db, 0, DATABASE_VERSION)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            var oldVersion = oldVersion
            // Versions below 2 count as 1, meaning no tables yet. Steps run in ascending order:
            // from 1 both createTables and addColumn run, from 2 only addColumn runs, and from 3
            // the loop range is empty.
            if (oldVersion < 2) {
                oldVersion = 1
            }
            for (i in oldVersion + 1..newVersion) {
                when (i) {
                    2 -> createTables(db)
                    3 -> addColumn(db)
                    else -> {}
                }
            }
        }
    }

    companion object {
        private const val DATABASE_VERSION = 3

        /**
         * Table and column names are single letters; the group table reuses b to e, since names
         * only need to be unique within their own table.
         */
        private const val TABLE_WORD = "a"
        private const val COLUMN_ID = "b"
        private const val COLUMN_INDEXWORD = "c"
        private const val COLUMN_WORD = "d"
        private const val COLUMN_TRANSLATION = "e"
        private const val COLUMN_BIANHUA = "f"
        private const val COLUMN_SHUANGYU = "g"
        private const val COLUMN_GROUPID = "h"
        private const val COLUMN_STATE = "i"
        private const val COLUMN_DAY = "j"
        private const val COLUMN_TIME = "k"
        private const val COLUMN_EXTRA_M = "l"

        private const val TABLE_GROUP = "b"
        private const val COLUMN_GROUP_ID = "c"
        private const val COLUMN_GROUP_TITLE = "d"
        private const val COLUMN_GROUP_TIME = "e"

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still build one
         * instance; App.app must already be set when getInstance first runs.
         */
        private val lazyInstance = lazy { CollectionDatabase(App.app) }

        fun getInstance(): CollectionDatabase = lazyInstance.value
    }
}
