/*
 * A settings row for one Locale. The title shows the locale's name in its own language and the
 * subtitle its US English name, and a radio button marks whether it is the current choice.
 */
package com.velralia.app.views.main.settings

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.velralia.app.R
import java.util.Locale

class SelectLocaleRowView(context: Context) : FrameLayout(context) {
    private val view: View = inflate(context, R.layout.view_row_select_locale, this)

    private val textViewTitle: TextView = view.findViewById(R.id.view_row_select_locale_text_title)
    private val textViewSubtitle: TextView = view.findViewById(R.id.view_row_select_locale_text_subtitle)

    private val checkbox: RadioButton = view.findViewById(R.id.view_row_select_locale_checkbox)

    fun setLocale(locale: Locale) {
        // Kotlin's capitalize upper-cases only the first character of the display name.
        textViewTitle.text = locale.getDisplayName(locale).capitalize()
        textViewSubtitle.text = locale.getDisplayName(Locale.US).capitalize()

        // Chinese with country CN or TW gets fixed title and subtitle text. Chinese with any other
        // country keeps the getDisplayName text set above.
        if (locale.language == "zh") {
            if (locale.country == "CN") {
                textViewTitle.text = "中文 (简体中文)"
                textViewSubtitle.text = "Chinese (Simplified Han)"
            } else if (locale.country == "TW") {
                textViewTitle.text = "中文 (繁體中文)"
                textViewSubtitle.text = "Chinese (Traditional Han)"
            }
        }
    }

    fun setIsCurrent(isCurrent: Boolean) {
        checkbox.isChecked = isCurrent
    }
}
