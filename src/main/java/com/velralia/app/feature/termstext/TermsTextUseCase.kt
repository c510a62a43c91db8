/*
 * Builds the agreement line shown under a submit button. The button's label, the terms of service
 * name and the privacy policy name are formatted into one string. Then each name gets a coloured
 * span that opens its URL in the external browser when tapped.
 */
package com.velralia.app.feature.termstext

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.velralia.app.R
import com.velralia.core.ActivityNavigator
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.StringRepository

/**
 * The line under a submit button that says tapping it agrees to the terms, with the terms of
 * service and the privacy policy as links that open in the browser.
 */
class TermsTextUseCase(
    private val context: ApplicationContext,
    private val repositoryString: StringRepository,
    private val repositoryTermsText: TermsTextRepository,
    private val navigatorActivity: ActivityNavigator,
) {

    /**
     * When the caller omits linkColor, it defaults to the terms_text_link colour, resolved again
     * on each such call.
     */
    fun getTermsText(
        buttonText: String,
        @ColorInt linkColor: Int = ContextCompat.getColor(context, R.color.terms_text_link),
    ): SpannableString {
        val termsOfService = repositoryString.getString(R.string.gdpr_terms_of_service)
        val privacyPolicy = repositoryString.getString(R.string.terms_text_privacy_policy)
        val text = context.getString(R.string.terms_text, buttonText, termsOfService, privacyPolicy)

        return SpannableString(text).apply {
            // Only one match of each name is linked: the first one for the terms and the last one
            // for the privacy policy.
            setLink(text.indexOf(termsOfService), termsOfService.length, linkColor, repositoryTermsText.termsOfServiceUrl)
            setLink(text.lastIndexOf(privacyPolicy), privacyPolicy.length, linkColor, repositoryTermsText.privacyPolicyUrl)
        }
    }

    private fun SpannableString.setLink(start: Int, length: Int, @ColorInt color: Int, url: String) {
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                navigatorActivity.navigateToExternalBrowser(url)
            }
        }
        // The end is exclusive, so start 12 and length 5 cover characters 12 to 16. The
        // ClickableSpan only receives taps if the TextView showing this text has a link movement
        // method.
        setSpan(span, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
