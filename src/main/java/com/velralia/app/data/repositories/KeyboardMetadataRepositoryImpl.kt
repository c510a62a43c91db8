/*
 * Answers questions about this app's own input method through InputMethodManager and secure
 * settings: whether it is enabled, whether it is the default, and which subtype locales are on. It
 * can also open the system picker. The enabled and locale checks match entries by package name and
 * fall back to false or an empty list on any throwable. The selection check compares component
 * names.
 */
package com.velralia.app.data.repositories

import android.content.ComponentName
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import com.velralia.app.keyboard.MirrorIME
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.KeyboardMetadataRepository

class KeyboardMetadataRepositoryImpl(
    private val context: ApplicationContext,
    private val inputMethodManager: InputMethodManager
) : KeyboardMetadataRepository {
    override val isKeyboardEnabled: Boolean
        get() {
            return try {
                val enabledMethods = inputMethodManager.enabledInputMethodList
                val index = enabledMethods.indexOfFirst { it.packageName == context.packageName }
                // indexOfFirst yields -1 when no enabled method belongs to this package.
                index > -1
            } catch (t: Throwable) {
                false
            }
        }

    override val isInputMethodSelected: Boolean
        get() {
            val currentMethodFlattenName = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.DEFAULT_INPUT_METHOD
            )
            // A string that does not parse gives null, which never equals mirrorMethodName, so the
            // result is false.
            val currentMethodName = ComponentName.unflattenFromString(currentMethodFlattenName)
            val mirrorMethodName = ComponentName(context, MirrorIME::class.java)

            return mirrorMethodName == currentMethodName
        }

    override val keyboardSubtypeLocales: List<String>
        get() {
            return try {
                // This searches every installed method, not only enabled ones, so locales can be
                // returned even when isKeyboardEnabled is false.
                val enabledMethods = inputMethodManager.inputMethodList
                val ime = enabledMethods.find { it.packageName == context.packageName }
                if (ime != null) {
                    // Passing true also includes implicitly enabled subtypes.
                    val subtypes = inputMethodManager.getEnabledInputMethodSubtypeList(ime, true)
                    subtypes.map { it.locale }
                } else {
                    emptyList()
                }
            } catch (t: Throwable) {
                emptyList()
            }
        }

    override fun showSwitchKeyboardDialog() {
        inputMethodManager.showInputMethodPicker()
    }
}
