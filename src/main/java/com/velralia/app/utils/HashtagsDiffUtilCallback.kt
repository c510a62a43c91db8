/*
 * Compares two Hashtag lists for RecyclerView DiffUtil and handles Category and Suggestion items
 * separately. Categories match by id and suggestions by name. Contents are compared by name for
 * both, so a suggestion pair that matches always has equal contents. Any other Hashtag subtype
 * throws IllegalStateException.
 */
package com.velralia.app.utils

import androidx.recyclerview.widget.DiffUtil
import com.velralia.core.data.Category
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Suggestion

class HashtagsDiffUtilCallback(
    private val itemsOld: List<Hashtag>,
    private val itemsNew: List<Hashtag>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = itemsOld.size

    override fun getNewListSize(): Int = itemsNew.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = itemsOld[oldItemPosition]
        val new = itemsNew[newItemPosition]

        return when {
            // The class check comes first, so a Category paired with a Suggestion returns false
            // instead of reaching the error branch.
            old::class != new::class -> {
                false
            }
            old is Category && new is Category -> {
                old.id == new.id
            }
            old is Suggestion && new is Suggestion -> {
                old.name == new.name
            }
            else -> {
                error("Wrong Hashtag subtype ${new::class.java}.")
            }
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = itemsOld[oldItemPosition]
        val new = itemsNew[newItemPosition]

        return when {
            // DiffUtil calls this only after areItemsTheSame returned true, so both items already
            // share a class here.
            old is Category && new is Category -> {
                old.name == new.name
            }
            old is Suggestion && new is Suggestion -> {
                old.name == new.name
            }
            else -> {
                error("Wrong Hashtag subtype ${new::class.java}.")
            }
        }
    }
}
