package com.velralia.feature.keyboard

import android.content.ComponentName
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.views
import com.velralia.feature.keyboard.fragments.KeyboardInstallFragment
import com.velralia.feature.keyboard.fragments.KeyboardTurnOnDialogFragment
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The keyboard install screen, opened from the main screen's settings, reads the keyboard's state
 * from the system input method settings: while the keyboard is not enabled its button ticks it,
 * through the turn-on dialog, in the system input settings; once it is enabled and selected the
 * screen says it is installed.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardInstallTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun fromTheMainScreenAKeyboardNotEnabledIsTickedInTheInputSettingsAndThenShownInstalled() {
        val activity = start.launchWithFace()
        activity.findViewById<View>(R.id.fragment_navigation_emojis_settings).performClick()
        start.idle()
        val row = activity.window.decorView.views<TextView>().first { it.text.toString() == activity.getString(R.string.profile_menu_item_install_keyboard) }
        generateSequence<View>(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        start.idle()

        val install = activity.awaitShown<KeyboardInstallFragment>()
        val button = install.requireView().findViewById<MaterialButton>(R.id.keyboardInstallAction)
        assertEquals(activity.getString(R.string.fragment_keyboard_install_button_tick_keyboard), button.text.toString())
        assertFalse(install.requireView().findViewById<TextView>(R.id.fragment_keyboard_install_check_icon).isShown)

        button.performClick()
        start.idle()
        val dialog = activity.awaitShown<KeyboardTurnOnDialogFragment>()
        dialog.dialog!!.findViewById<SwitchCompat>(R.id.view_keyboard_turnon_dialog_switch).performClick()
        start.idle()

        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(start.app).nextStartedActivity.action)

        // The user enables and selects the keyboard there and comes back.
        val ime = ComponentName(start.app, MirrorIME::class.java)
        val info = InputMethodInfo(ime.packageName, ime.className, "Keyboard", null)
        shadowOf(start.app.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(listOf(info))
        Settings.Secure.putString(start.app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, ime.flattenToShortString())
        install.onPause()
        install.onResume()
        start.idle()

        assertEquals(View.GONE, button.visibility)
        assertTrue(install.requireView().findViewById<TextView>(R.id.fragment_keyboard_install_check_icon).isShown)
    }
}
