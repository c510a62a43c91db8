/*
 * Reads the system input-method state through InputMethodManager and secure settings. It answers
 * three questions: whether this app's keyboard is enabled, whether MirrorIME is the current
 * default, and which subtype locales are enabled for it. It can also open the system keyboard
 * picker. The enabled and locale lookups catch any Throwable and fall back to false or an empty
 * list.
 */
package com.velralia.app.utils

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import com.velralia.feature.keyboard.MirrorIME
import com.velralia.core.utils.inputMethodManager

object KeyboardUtils {
    fun isKeyboardEnabled(context: Context): Boolean {
        return try {
            val inputMethodList = context.inputMethodManager.enabledInputMethodList
            // Matches on package name only, so any input method in this package counts.
            // indexOfFirst yields -1 when there is no match.
            val indexInputMethod =
                inputMethodList.indexOfFirst { it.packageName == context.packageName }
            indexInputMethod > -1
        } catch (e: Throwable) {
            false
        }
    }

    fun showSwitchKeyboardDialog(context: Context) {
        context.inputMethodManager.showInputMethodPicker()
    }

    fun isInputMethodSelected(context: Context): Boolean {
        val currentInputMethodFullName = ComponentName.unflattenFromString(
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.DEFAULT_INPUT_METHOD
            )
        )
        // Compares the full component (package plus MirrorIME class), which is stricter than the
        // package-only match in isKeyboardEnabled.
        val packageInputMethodFullName = ComponentName(context, MirrorIME::class.java)

        return packageInputMethodFullName == currentInputMethodFullName
    }

    @Suppress("DEPRECATION")
    fun getKeyboardSubtypeLocales(context: Context): List<String> {
        return try {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager;
            val inputMethodInfo =
                inputMethodManager.inputMethodList.firstOrNull { it.packageName == context.packageName }

            // With no input method from this package, the result is an empty list.
            if (inputMethodInfo != null) {
                // Passing true also includes implicitly selected subtypes. The locale strings come
                // from the deprecated locale field, which is why the warning is suppressed.
                inputMethodManager.getEnabledInputMethodSubtypeList(
                    inputMethodInfo,
                    true
                ).map { it.locale }
            } else emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }
}
