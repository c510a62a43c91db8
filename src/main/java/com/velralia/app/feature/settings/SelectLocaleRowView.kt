/*
 * A list row that names one locale in its own language and in US English, with a radio button
 * marking the current one. Callers bind the row through setLocale and setIsCurrent.
 */
package com.velralia.app.feature.settings

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import java.util.Locale

class SelectLocaleRowView(context: Context) : FrameLayout(context) {

	private val view: View
	private val textViewTitle: TextView
	private val textViewSubtitle: TextView
	private val checkbox: RadioButton

	init {
		// Inflating with this as the root attaches the layout to the row and returns the row
		// itself.
		view = FrameLayout.inflate(context, R.layout.view_row_select_locale, this)
		textViewTitle = view.findViewById(R.id.view_row_select_locale_text_title)
		textViewSubtitle = view.findViewById(R.id.view_row_select_locale_text_subtitle)
		checkbox = view.findViewById(R.id.view_row_select_locale_checkbox)
	}

	fun setIsCurrent(isCurrent: Boolean) {
		checkbox.isChecked = isCurrent
	}

	fun setLocale(locale: Locale) {
		// Native name with its first letter uppercased: for example, a German locale gives Deutsch
		// (Deutschland) here and German (Germany) below.
		val displayName = locale.getDisplayName(locale).capitalize()
		textViewTitle.text = displayName

		val shownLocale = locale.getDisplayName(Locale.US).capitalize()
		textViewSubtitle.text = shownLocale

		// Chinese variants are shown with their script names instead of the default display names
		if (locale.language == "zh") {
			// Other zh regions keep the default names set above.
			if (locale.country == "CN") {
				textViewTitle.text = "中文 (简体中文)"
				textViewSubtitle.text = "Chinese (Simplified Han)"
			} else if (locale.country == "TW") {
				textViewTitle.text = "中文 (繁體中文)"
				textViewSubtitle.text = "Chinese (Traditional Han)"
			}
		}
	}
}
