/*
 * A FrameLayout that inflates a placeholder layout and switches between a text message and a
 * loading indicator. There are no fields: every method looks up the two children by id on each
 * call, and the view's state lives only in their visibility. The message methods hide the
 * indicator and reveal the text. The loading methods hide the text and then either show or hide
 * the indicator, with or without animation.
 */
package com.synevik.library.utils.views.placeholder

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.emoji.widget.EmojiAppCompatTextView

import com.synevik.library.R
import com.synevik.library.common.extensions.fadeIn
import com.synevik.library.common.extensions.hide
import com.synevik.library.common.extensions.show
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

class PlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_data_placeholder, this)
        // The indicator starts hidden, so nothing spins until setLoading or
        // setContentLoading(true) is called.
        findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).hide()
    }

    /**
     * Hides the indicator first so the spinner and the message are never visible together; animate
     * picks fadeIn over a plain show.
     */
    fun showMessage(text: String, animate: Boolean) {

        findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).hide()

        val messageView = findViewById<EmojiAppCompatTextView>(R.id.placeholders_text)
        messageView.text = text

        if(animate)
            messageView.fadeIn()
        else
            messageView.show()
    }

    /**
     * Show message from a string resource
     * */
    fun showMessageResource(@StringRes text: Int, animate: Boolean = false) {
        // Resolves the resource through the view's context; animate defaults to false here, unlike
        // setLoading.
        showMessage(context.getString(text), animate)
    }

    /**
     * Show message without animation. Hide any progressbars
     * */
    fun showStaticMessage(message: String) {

        // Same steps as showMessage(text, false).
        findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).hide()

        val messageView = findViewById<EmojiAppCompatTextView>(R.id.placeholders_text)
        messageView.text = message

        messageView.show()
    }

    /**
     * Show message without animation. Hide any progressbars
     * */
    fun showStaticMessageResource(@StringRes message: Int) {
        showStaticMessage(context.getString(message))
    }

    /**
     * Hide the message and show the progress indicator
     * @param animateMessage true - show the indicator with animation
     * */
    fun setLoading(animateMessage: Boolean = true) {

        val messageView = findViewById<EmojiAppCompatTextView>(R.id.placeholders_text)
        messageView.hide()

        if(animateMessage)
            // The animated branch uses the indicator's own smoothToShow instead of an immediate
            // show.
            findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).smoothToShow()
        else
            findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).show()
    }

    /**
     * Hide the message and the progress indicator
     * @param animateMessage true - hide the indicator with animation
     * */
    fun setLoadingState(animateMessage: Boolean = true) {

        // Hides the message exactly like setLoading, but then hides the indicator too, so
        // afterwards neither child is visible.
        val messageView = findViewById<EmojiAppCompatTextView>(R.id.placeholders_text)
        messageView.hide()

        if(animateMessage)
            findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).smoothToHide()
        else
            findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).hide()
    }

    /**
     * Stop all animations and hide any messages
     * */
    fun stopLoading() {
        // Hides both children at once with no animation, unlike setLoadingState(true).
        findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).hide()

        val messageView = findViewById<EmojiAppCompatTextView>(R.id.placeholders_text)
        messageView.hide()
    }

    /**
     * Set progressbar color
     * */
    fun setProgressColor(@ColorInt color: Int) {
        // Only the indicator is recoloured; the message text keeps its colour.
        findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).setIndicatorColor(color)
    }

    /**
     * Set placeholder text color
     * */
    fun setPlaceholderColor(@ColorInt color: Int) {
        findViewById<EmojiAppCompatTextView>(R.id.placeholders_text).setTextColor(color)
    }

    /**
     * true maps to setLoading() and false to setLoadingState(), both with animation; for example,
     * false fades the indicator out and leaves an empty view.
     */
    fun setContentLoading(loading: Boolean) {
        if(loading) {
            setLoading()
        } else {
            setLoadingState()
        }
    }
}
