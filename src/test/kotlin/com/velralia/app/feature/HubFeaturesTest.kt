package com.velralia.app.feature

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.feature.settings.SelectLocaleRowView
import com.velralia.app.feature.settings.SettingsMenuItemView
import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import com.velralia.app.fragments.emojimaker.navigation.SelectFaceAndProbablyAddFriendUseCase
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.network.GenerateSource
import com.velralia.testing.AppStart
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    private fun <T : View> MainActivity.views(type: Class<T>, root: View = window.decorView): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(type, root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(25)
        }
    }

    /**
     * The main screen: the first launch starts the app's services, a face is made from a photo
     * through the first-face flow's own interactor against the server stand-in, then MainActivity
     * is launched again and shows the main screen.
     */
    private fun launchWithFace(): MainActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(start.app, MainActivity::class.java)
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { start.idle() }.pause().stop().destroy()
        val photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(230, 180, 140)) }
        val made = CoroutineScope(Dispatchers.IO).async {
            val faces = start.di.instance<GenerateFaceInteractor>().generateFacesFromBitmap(photo, GenerateSource.FRONT, isFriendmoji = false)
            val face = faces.getFace(start.di.instance<ProfileStorage>().faceStyle)
            start.di.instance<SelectFaceAndProbablyAddFriendUseCase>().selectFaceAndProbablyAddFriend(face.id)
        }
        idleUntil { made.isCompleted }
        runBlocking { made.await() }
        return start.launch()
    }

    @Test
    fun aLanguagePickedInSettingsBecomesTheStickersLocale() {
        val activity = launchWithFace()

        activity.findViewById<View>(R.id.fragment_navigation_emojis_settings).performClick()
        start.idle()
        activity.views(SettingsMenuItemView::class.java)
            .first { activity.getString(R.string.profile_change_language) in it.texts() }.performClick()
        start.idle()
        activity.views(SelectLocaleRowView::class.java).first { "German" in it.texts() }.performClick()
        idleUntil { start.di.instance<LocaleRepository>().localeFlow.value?.language == "de" }

        assertEquals("de", start.di.instance<LocaleRepository>().localeFlow.value?.language)
        assertEquals("de", start.di.instance<ProfileStorage>().locale.language)
    }
}
