/*
 * Text view that can take its text as HTML from the textHtml XML attribute and shows it as styled
 * text.
 */
package com.velralia.app.widgets

import android.content.Context
import android.content.res.TypedArray
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MirrorTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    /**
     * Only the constructors that take attributes read textHtml; the parsed text replaces any
     * android:text applied by the super constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.MirrorTextView, 0, 0)?.apply {
            processTypedAttributesArray(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.MirrorTextView, defStyle, 0)?.apply {
            processTypedAttributesArray(this)
        }
    }

    private fun processTypedAttributesArray(ta: TypedArray) {
        val html = ta.getString(R.styleable.MirrorTextView_textHtml)
        // Recycling here works because the string has already been read; a missing attribute gives
        // null and leaves the text unchanged.
        ta.recycle()

        html?.let { str ->
            setText(Html.fromHtml(str))
        }
    }

}
