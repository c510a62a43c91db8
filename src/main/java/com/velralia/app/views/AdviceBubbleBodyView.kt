/*
 * Wraps an inflated advice bubble layout and forwards text and text color to its inner
 * MirrorTextView; when the view is built from XML, attributes from the AdviceBubbleBodyView
 * styleable set both values at construction.
 */
package com.velralia.app.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.velralia.app.R
import com.velralia.app.widgets.MirrorTextView

class AdviceBubbleBodyView : FrameLayout {

    private lateinit var frameLayoutContainer: FrameLayout
    private lateinit var textViewText: MirrorTextView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.AdviceBubbleBodyView, 0, 0)
        processTypedAttributesArray(array)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.AdviceBubbleBodyView, defStyleAttr, 0)
        processTypedAttributesArray(array)
    }

    private fun init(context: Context) {
        // View.inflate with a non-null root returns that root, so this field refers to this view
        // itself, not to a child.
        frameLayoutContainer = inflate(context, R.layout.view_advice_bubble_body, this) as FrameLayout

        textViewText = findViewById(R.id.view_advice_bubble_body_text)

    }

    private fun processTypedAttributesArray(ta: TypedArray) {
        // Attribute indices of the AdviceBubbleBodyView styleable: text, then text color
        val text = ta.getString(0)
        // When the attribute is absent, the color is Color.TRANSPARENT, which hides the text until
        // setTextColor is called.
        val textColor = ta.getColor(1, Color.TRANSPARENT)
        // The TypedArray is recycled once both values are read and must not be used afterwards.
        ta.recycle()

        setText(text)
        setTextColor(textColor)
    }

    fun setText(value: CharSequence?) {
        textViewText.text = value
    }

    fun setTextColor(@ColorInt color: Int) {
        textViewText.setTextColor(color)
    }
}
