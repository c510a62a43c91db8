/*
 * Tells DiffUtil how two template lists differ, pairing rows by id.
 */
package com.velralia.app.utils

import android.support.v7.util.DiffUtil
import com.velralia.app.data.Template

class TemplateDiffUtilCallback(private val templatesOld: List<Template>,
                               private val templatesNew: List<Template>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            templatesOld[oldItemPosition].id == templatesNew[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val placeTemplateOld = templatesOld[oldItemPosition]
        val placeTemplateNew = templatesNew[newItemPosition]
        // Only id, url and selected are compared, so a template that differs just in other fields
        // counts as unchanged and its row is not rebound. The id check repeats areItemsTheSame,
        // which DiffUtil has already passed before asking.
        return placeTemplateOld.id == placeTemplateNew.id &&
                placeTemplateOld.url == placeTemplateNew.url &&
                placeTemplateOld.selected == placeTemplateNew.selected
    }

    override fun getOldListSize() = templatesOld.size

    override fun getNewListSize() = templatesNew.size
}
