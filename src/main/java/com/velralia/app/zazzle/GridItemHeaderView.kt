/*
 * A grid header view whose whole content comes from a fixed layout, inflated and attached to
 * itself at construction; it takes no data.
 */
package com.velralia.app.zazzle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.velralia.app.R

class GridItemHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_zazzle_grid_item_header, this, true)
    }
}
