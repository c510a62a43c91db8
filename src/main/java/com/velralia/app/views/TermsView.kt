/*
 * Shows a terms notice built from an HTML string resource and makes two marked ranges tappable,
 * one for the terms of service and one for the privacy policy, reporting taps through Listener.
 * Each constructor calls init, which inflates the layout and then tries setupClickableTextParts.
 * If that throws, or if the tag handler does not report all four range bounds, setupGenericHandler
 * runs instead and makes the whole text open the terms of service. Click handlers read listener
 * only when tapped.
 */
package com.velralia.app.views

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.velralia.app.R
import kotlin.jvm.internal.Ref
import timber.log.Timber

class TermsView : FrameLayout {

    companion object {
        /**
         * Marks a range bound that the tag handler never wrote. Real offsets are never negative,
         * so this value cannot clash with one.
         */
        private const val WRONG_POSITION = -1
    }

    interface Listener {
        fun onShowTermsOfService()
        fun onShowPrivacyPolicy()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.view_terms, this)

        val viewText = findViewById<TextView>(R.id.view_terms_text)
        val termsText = resources.getString(R.string.camera_intro_tos_v2)

        // Any Throwable from HTML parsing or span setup is logged. The view then shows the
        // unparsed resource string with a click on the whole view.
        try {
            setupClickableTextParts(viewText, termsText)
        } catch (ex: Throwable) {
            Timber.e(ex)

            setupGenericHandler(viewText, termsText)
        }
    }

    /**
     * Every handler reads this at click time, so it can be set after construction. While it is
     * null, taps do nothing.
     */
    var listener: Listener? = null

    private fun setupClickableTextParts(viewText: TextView, termsText: String) {
        // IntRef boxes let EditableValueTagHandler write positions back into this method. Each box
        // starts at WRONG_POSITION so that an unset bound can be detected.
        val tosBegin = Ref.IntRef().apply { element = WRONG_POSITION }
        val tosEnd = Ref.IntRef().apply { element = WRONG_POSITION }
        val ppBegin = Ref.IntRef().apply { element = WRONG_POSITION }
        val ppEnd = Ref.IntRef().apply { element = WRONG_POSITION }

        val formattedText = Html.fromHtml(
            termsText,
            null,
            EditableValueTagHandler(
                argFirstStart = tosBegin,
                argFirstEnd = tosEnd,
                argSecondStart = ppBegin,
                argSecondEnd = ppEnd
            )
        )

        // A missing bound, even only one, skips all spans. The parsed text is shown with the
        // whole-view terms handler instead.
        if (tosBegin.element == WRONG_POSITION || tosEnd.element == WRONG_POSITION || ppBegin.element == WRONG_POSITION || ppEnd.element == WRONG_POSITION) {
            setupGenericHandler(viewText, formattedText)
            return
        }

        val tosSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onShowTermsOfService()
            }
        }

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onShowPrivacyPolicy()
            }
        }

        // Set Span.
        val spannable = SpannableString(formattedText)
        // Offsets index the parsed text after its tags are stripped, which is the same text the
        // SpannableString copies. For example, begin 10 and end 26 with SPAN_EXCLUSIVE_EXCLUSIVE
        // covers characters 10 through 25.
        spannable.setSpan(tosSpan, tosBegin.element, tosEnd.element, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Paints the terms range black, over the same bounds as its click span.
        spannable.setSpan(
            ForegroundColorSpan(Color.BLACK),
            tosBegin.element,
            tosEnd.element,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            privacySpan,
            ppBegin.element,
            ppEnd.element,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Paints the privacy range black, over the same bounds as its click span.
        spannable.setSpan(
            ForegroundColorSpan(Color.BLACK),
            ppBegin.element,
            ppEnd.element,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod, the TextView does not route taps to ClickableSpan.onClick,
        // so neither range would respond.
        viewText.movementMethod = LinkMovementMethod.getInstance()
        viewText.text = spannable
    }

    private fun setupGenericHandler(viewText: TextView, formattedText: CharSequence) {
        viewText.text = formattedText
        viewText.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                listener?.onShowTermsOfService()
            }
        })
    }
}
