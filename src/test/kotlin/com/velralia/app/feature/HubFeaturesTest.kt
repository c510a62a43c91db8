package com.velralia.app.feature

import android.view.View
import android.widget.TextView
import com.velralia.app.R
import com.velralia.app.feature.settings.SelectLocaleRowView
import com.velralia.app.feature.settings.SettingsMenuItemView
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.testing.AppStart
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The hub's jobs reached from the main screen as the user reaches them: the settings icon of the
 * main screen's toolbar, the language row, a language.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HubFeaturesTest {

    @get:Rule
    val start = AppStart()

    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    private fun View.texts(): List<String> = views<TextView>().map { it.text.toString() }

    @Test
    fun aLanguagePickedInSettingsBecomesTheStickersLocale() {
        val activity = start.launchWithFace()

        activity.findViewById<View>(R.id.fragment_navigation_emojis_settings).performClick()
        start.idle()
        activity.window.decorView.views<SettingsMenuItemView>()
            .first { activity.getString(R.string.profile_change_language) in it.texts() }.performClick()
        start.idle()
        activity.window.decorView.views<SelectLocaleRowView>().first { "German" in it.texts() }.performClick()
        waitFor { start.di.instance<LocaleRepository>().localeFlow.value?.language == "de" }

        assertEquals("de", start.di.instance<LocaleRepository>().localeFlow.value?.language)
        assertEquals("de", start.di.instance<ProfileStorage>().locale.language)
    }
}
