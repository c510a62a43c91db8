/*
 * Tells DiffUtil how two face lists differ: rows match by id, and a matched row counts as
 * unchanged only when the whole Face objects are equal.
 */
package com.velralia.app.utils

import android.support.v7.util.DiffUtil

import com.velralia.app.data.Face

class FaceDiffUtilCallback(
    private val facesOld: List<Face>,
    private val facesNew: List<Face>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return facesOld[oldItemPosition].id == facesNew[newItemPosition].id
    }

    override fun getOldListSize(): Int = facesOld.size

    override fun getNewListSize(): Int = facesNew.size

    /**
     * Only asked for pairs whose ids matched.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return facesOld[oldItemPosition] == facesNew[newItemPosition]
    }

}
