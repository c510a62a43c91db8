package com.velralia.app.utils

import android.content.Context

import com.velralia.app.R

object ConstructorTemplateSizeUtils {
    /**
     * Высчитывает количество колонок для отображения шаблонов по имеющемуся dimen (для ширины) и размеру экрана
     */
    fun calculateSpanCount(context: Context): Int {
        // Integer division floors, e.g. screen 1080, item 300, space 20: (1080 - 20) / 320 = 3
        // columns.
        val screenWidth = context.resources.displayMetrics.widthPixels
        val templateItemWidth = context.resources.getDimensionPixelSize(R.dimen.view_constructor_template_background_size)
        val betweenSpace = context.resources.getDimensionPixelSize(R.dimen.view_constructor_tabs_part_template_padding_between_items)
        return (screenWidth - betweenSpace) / (templateItemWidth + betweenSpace)
    }
}
