/*
 * Tells DiffUtil how two LocalizedEmoji lists differ: rows match when their stickers share an id,
 * and a matched row is unchanged only when the whole LocalizedEmoji objects are equal.
 */
package com.velralia.app.utils

import android.support.v7.util.DiffUtil

import com.velralia.app.data.LocalizedEmoji

class LocalizedStickerDiffUtilCallback(
    private val listOld: List<LocalizedEmoji>,
    private val listNew: List<LocalizedEmoji>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return listOld[oldItemPosition].sticker.id == listNew[newItemPosition].sticker.id
    }

    override fun getOldListSize(): Int = listOld.size

    override fun getNewListSize(): Int = listNew.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return listOld[oldItemPosition] == listNew[newItemPosition]
    }

}
