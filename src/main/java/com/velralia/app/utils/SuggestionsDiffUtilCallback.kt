/*
 * Tells DiffUtil how two suggestion lists differ. Rows match when their ids are equal. DiffUtil
 * then runs the contents check, which compares whole suggestions with equals, so any differing
 * field marks the row as changed.
 */
package com.velralia.app.utils

import android.support.v7.util.DiffUtil
import com.velralia.app.data.Suggestion

class SuggestionsDiffUtilCallback(private val itemsOld: List<Suggestion>,
                                  private val itemsNew: List<Suggestion>): DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return itemsOld[oldItemPosition].id == itemsNew[newItemPosition].id
    }

    override fun getOldListSize() = itemsOld.size

    override fun getNewListSize() = itemsNew.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
    }
}
