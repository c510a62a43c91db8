/*
 * A TabLayout that builds one tab per page id, looking up each tab's icon by a drawable name made
 * from the id, with a fixed fallback; setIconResIds then replaces icons by position.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

class EmojisTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    private val defaultIconResId by lazy { R.drawable.ic_emojis_tag_popular_6anfga5 }

    fun setIconResIds(icons: List<Int>) {
        // Icons past the current tab count are skipped, so setPageIds must run first.
        icons.forEachIndexed { index, resId ->
            val tab = getTabAt(index) ?: return@forEachIndexed
            // Zero or negative ids use the fallback drawable.
            tab.setIcon(if (resId > 0) resId else defaultIconResId)
        }
    }

    fun setPageIds(pageIds: List<String>) {
        // Clearing first keeps repeated calls from adding duplicate tabs.
        removeAllTabs()
        pageIds.forEach { pageId ->
            newTab().apply {
                var iconResId = resources.getIdentifier(
                    "ic_emojis_tag_$pageId",
                    "drawable",
                    context.packageName
                )

                // getIdentifier returns 0 when no drawable has that name.
                if (iconResId == 0) iconResId = R.drawable.ic_emojis_tag_popular_6anfga5

                setIcon(iconResId)
                contentDescription = pageId
            }.also { tab ->
                addTab(tab)
            }
        }
    }
}
