/*
 * Compares an old and a new sticker list for DiffUtil, matching items by emoji id and treating a
 * match as unchanged only when the two Sticker objects are equal.
 */
package com.velralia.core.utils

import androidx.recyclerview.widget.DiffUtil
import com.velralia.core.data.Sticker

class StickerDiffUtilCallback(private val listOld: List<Sticker>, private val listNew: List<Sticker>) : DiffUtil.Callback() {
    override fun getNewListSize(): Int { return listNew.size }
    override fun getOldListSize(): Int { return listOld.size }
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Stickers sharing an emoji id count as the same item.
        return listOld[oldItemPosition].emoji.id == listNew[newItemPosition].emoji.id
    }
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // DiffUtil only asks this for pairs that areItemsTheSame already matched.
        return listOld[oldItemPosition] == listNew[newItemPosition]
    }
}
