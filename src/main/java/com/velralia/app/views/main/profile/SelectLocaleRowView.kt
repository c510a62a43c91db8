/*
 * Row in a language picker showing a locale's name in that locale as the title and in US English
 * as the subtitle, plus a radio button marking the current choice. The owner sets both through the
 * setters.
 */
package com.velralia.app.views.main.profile

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView

import com.velralia.app.R

import java.util.Locale

class SelectLocaleRowView(context: Context) : FrameLayout(context) {

    private val view: View
    private val textViewTitle: TextView
    private val textViewSubtitle: TextView
    private val checkbox: RadioButton

    init {
        view = inflate(context, R.layout.view_row_select_locale, this)

        textViewTitle = view.findViewById(R.id.view_row_select_locale_text_title)
        textViewSubtitle = view.findViewById(R.id.view_row_select_locale_text_subtitle)
        checkbox = view.findViewById(R.id.view_row_select_locale_checkbox)
    }

    /**
     * For Locale("fr") the title is "français" capitalized to "Français" and the subtitle is
     * "French"; capitalize only upper-cases the first character.
     */
    fun setLocale(locale: Locale) {
        textViewTitle.text = locale.getDisplayName(locale).capitalize()
        textViewSubtitle.text = locale.getDisplayName(Locale.US).capitalize()
    }

    /**
     * Only sets the checked state; this view attaches no listener to the radio button.
     */
    fun setIsCurrent(isCurrent: Boolean) {
        checkbox.isChecked = isCurrent
    }
}
