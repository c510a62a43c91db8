/*
 * A color swatch item that paints a given color and toggles two overlay views: a border shown only
 * for white, and a selection marker driven by the standard selected state.
 */
package com.velralia.app.zazzle

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.velralia.app.R

class ColorSelectorItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewColorSelected: View
    private val viewColor: View
    private val viewWhiteColorBorder: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_zazzle_product_details_color_selector_item, this, true)

        viewColorSelected = findViewById(R.id.colorSelected)
        viewColor = findViewById(R.id.color)
        viewWhiteColorBorder = findViewById(R.id.whiteColorBorder)
    }

    /**
     * The match is by exact ARGB int, so only opaque white shows the border; a white with alpha
     * 0x80 is a different int and hides it.
     */
    fun setColor(color: Int) {
        viewColor.setBackgroundColor(color)
        if (color == Color.WHITE) {
            viewWhiteColorBorder.visibility = View.VISIBLE
        } else {
            viewWhiteColorBorder.visibility = View.GONE
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        if (selected) {
            viewColorSelected.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so toggling selection does not
            // change the item's layout.
            viewColorSelected.visibility = View.INVISIBLE
        }
    }
}
