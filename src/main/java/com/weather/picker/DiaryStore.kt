/*
 * Keeps all Diary records as one JSON list under the "diary" key in PrefsStore. Each operation
 * reads the whole list through getDiaryList, changes it in memory and writes it all back through
 * setDiaryList. Records are matched only by their id field.
 */
package com.weather.picker

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.common.utils.PrefsStore

object DiaryStore {

    /**
     * Removes every stored entry with the item's id before appending it, so inserting an existing
     * id replaces that entry and moves it to the end: ids [1, 2, 3] plus a new id 2 give [1, 3,
     * 2].
     */
    fun insertDiary(item: Diary) {
        val diaryList = getDiaryList()
        val iterator = diaryList.iterator()
        while (iterator.hasNext()) {
            val diary = iterator.next()
            if (diary.id == item.id) {
                iterator.remove()
            }
        }
        diaryList.add(item)
        setDiaryList(diaryList)
    }

    @JvmStatic
    fun getDiaryList(): ArrayList<Diary> {
        val json = PrefsStore.getString("diary")
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        // Gson's default collection for a List type is an ArrayList, which matches the declared
        // return type.
        return Gson().fromJson(json, object : TypeToken<List<Diary?>?>() {}.type)
    }

    /**
     * Drops every entry with a matching id; if none matches, the list is written back unchanged.
     */
    fun deleteDiary(item: Diary) {
        val diaryList = getDiaryList()
        val iterator = diaryList.iterator()
        while (iterator.hasNext()) {
            val diary = iterator.next()
            if (diary.id == item.id) {
                iterator.remove()
            }
        }
        setDiaryList(diaryList)
    }

    private fun setDiaryList(list: MutableList<Diary>) {
        // An empty list is stored as an empty value, which getDiaryList turns into a new empty
        // list without parsing.
        if (list.isEmpty()) {
            PrefsStore.set("diary", "")
            return
        }
        val json = Gson().toJson(list)
        PrefsStore.set("diary", json)
    }

    /**
     * Copies the title, content and three bean fields onto each stored entry with the same id. The
     * id is left as it is, and nothing is added when no entry matches.
     */
    fun updateDiary(item: Diary) {
        val diaryList = getDiaryList()
        val iterator = diaryList.iterator()
        while (iterator.hasNext()) {
            val diary = iterator.next()
            if (diary.id == item.id) {
                diary.title = item.title
                diary.content = item.content
                diary.weatherBean = item.weatherBean
                diary.feelBean = item.feelBean
                diary.imageBean = item.imageBean
            }
        }
        setDiaryList(diaryList)

    }

    /**
     * Returns the first match from a freshly decoded list, so changes to it are kept only if
     * passed back through updateDiary or insertDiary.
     */
    fun getDiaryWithId(id: Int): Diary? {
        val diaryList = getDiaryList()
        val iterator = diaryList.iterator()
        while (iterator.hasNext()) {
            val diary = iterator.next()
            if (diary.id == id) {
                return diary
            }
        }
        return null
    }

    /**
     * Removes every entry, so setDiaryList stores the empty value.
     */
    fun clearDiary() {
        val diaryList = getDiaryList()
        val iterator = diaryList.iterator()
        while (iterator.hasNext()) {
            val diary = iterator.next()
            iterator.remove()
        }
        setDiaryList(diaryList)
    }
}
