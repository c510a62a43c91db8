package com.velralia.app.stickerconstructor

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * Keeps the sticker's text inside its text box: an edit whose lines no longer fit the box's height
 * is taken back.
 */
internal class StickerConstructorTextWatcher(private val textView: TextView) : TextWatcher {

    private var textBefore: String = ""

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        textBefore = s.toString()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        val layout = textView.layout ?: return
        val boxHeight = textView.height - textView.compoundPaddingTop - textView.compoundPaddingBottom

        // A box not laid out yet has no height to keep to.
        if (boxHeight > 0 && layout.height > boxHeight && s.length > textBefore.length) {
            s.replace(0, s.length, textBefore)
        }
    }
}
