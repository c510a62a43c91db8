package com.velralia.feature.keyboard

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.button.MaterialButton
import com.velralia.feature.keyboard.fragments.KeyboardInstallFragment
import com.velralia.feature.keyboard.fragments.KeyboardTurnOnDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The keyboard install screen reads the keyboard's state from the system input method settings:
 * while the keyboard is not enabled its button ticks it, through the turn-on dialog, in the system
 * input settings; once it is enabled and selected the screen says it is installed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KeyboardTestApplication::class)
class KeyboardInstallTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val events = mutableListOf<String>()

    init {
        KeyboardTestApplication.testDI = DI {
            import(keyboardTestModule(ApplicationProvider.getApplicationContext(), events))
            import(keyboardDiModule)
        }
    }

    @Test
    fun aKeyboardNotEnabledIsTickedInTheInputSettingsAndThenShownInstalled() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, KeyboardInstallFragment.newInstance(false))
            .commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val button = activity.findViewById<MaterialButton>(R.id.keyboardInstallAction)
        assertEquals(activity.getString(R.string.fragment_keyboard_install_button_tick_keyboard), button.text.toString())
        assertFalse(activity.findViewById<TextView>(R.id.fragment_keyboard_install_check_icon).isShown)

        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(KeyboardTurnOnDialogFragment.TAG) as KeyboardTurnOnDialogFragment
        dialog.dialog!!.findViewById<SwitchCompat>(R.id.view_keyboard_turnon_dialog_switch).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue("onboarding_keyboard_system_settings_opened" in events)

        // The user enables and selects the keyboard there and comes back.
        val ime = ComponentName(context, MirrorIME::class.java)
        val info = InputMethodInfo(ime.packageName, ime.className, "Keyboard", null)
        shadowOf(context.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(listOf(info))
        Settings.Secure.putString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, ime.flattenToShortString())
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, button.visibility)
        assertTrue(activity.findViewById<TextView>(R.id.fragment_keyboard_install_check_icon).isShown)
    }
}
