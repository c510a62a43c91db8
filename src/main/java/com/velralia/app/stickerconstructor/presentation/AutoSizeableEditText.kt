/*
 * A text view that behaves as an editable text field. Setting text always stores an editable
 * buffer, and the selection helpers depend on that when they cast the text to Spannable. The
 * constructor makes the view clickable and focusable, the arrow-key movement method moves the
 * cursor and selection, and the cursor is always shown.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.ArrowKeyMovementMethod
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class AutoSizeableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
    }

    /**
     * Arrow-key movement lets key presses and touches move the cursor and extend the selection
     * within the text.
     */
    override fun getDefaultMovementMethod(): MovementMethod? {
        return ArrowKeyMovementMethod.getInstance()
    }

    /**
     * If the stored text is not already Editable, a new SpannableStringBuilder is built from it,
     * so edits to that result do not change the view's own text.
     */
    override fun getText(): Editable? {
        return super.getText()?.let { text ->
            when (text) {
                is Editable -> text
                else -> SpannableStringBuilder(text)
            }
        }
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // Text is always stored as editable, whatever buffer type is requested.
        super.setText(text, TextView.BufferType.EDITABLE)
    }

    /**
     * Convenience for [Selection.setSelection]. Selects the range from
     * start to stop.
     */
    fun setSelection(start: Int, stop: Int) {
        Selection.setSelection(text as Spannable, start, stop)
    }

    /**
     * Convenience for [Selection.setSelection]. Sets the
     * selection to the single offset.
     */
    fun setSelection(index: Int) {
        Selection.setSelection(text as Spannable, index)
    }

    /**
     * Convenience for [Selection.selectAll]. Selects the entire text.
     */
    fun selectAll() {
        Selection.selectAll(text as Spannable)
    }

    /**
     * Convenience for [Selection.extendSelection]. Move the selection.
     */
    fun extendSelection(index: Int) {
        Selection.extendSelection(text as Spannable, index)
    }

    /**
     * Marquee mode is rejected with IllegalArgumentException; every other truncation mode is
     * passed to the superclass.
     */
    override fun setEllipsize(where: TextUtils.TruncateAt) {
        when(where) {
            TextUtils.TruncateAt.MARQUEE ->
                throw IllegalArgumentException(
                    "Wrong ellipsize mode TextUtils.TruncateAt.MARQUEE."
                )

            else -> super.setEllipsize(where)
        }
    }

    override fun isCursorVisible(): Boolean = true

    override fun getAccessibilityClassName(): String = AutoSizeableEditText::class.java.name

    /**
     * Marks the view as editable by default, as an edit field would be.
     */
    override fun getDefaultEditable(): Boolean = true

    /**
     * Keeps the text in the saved instance state, so typed text survives when the view is
     * recreated.
     */
    override fun getFreezesText(): Boolean {
        return true
    }
}
