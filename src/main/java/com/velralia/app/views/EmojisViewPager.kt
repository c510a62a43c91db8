/*
 * A MirrorViewPager that adds no behaviour, only holding the default count of emojis per row
 * inside the app.
 */
package com.velralia.app.views

import android.content.Context
import android.util.AttributeSet
import com.velralia.app.widgets.MirrorViewPager

class EmojisViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): MirrorViewPager(context, attrs) {
    companion object {
        const val DEFAULT_EMOJIS_IN_ROW_INAPP = 3
    }
}
