/*
 * Answers questions about this app's keyboard by querying the system InputMethodManager and the
 * secure settings: which subtype locales are enabled, and whether the keyboard is enabled or
 * selected as the default. It can also open the system picker. Each property is recomputed on
 * every read.
 */
package com.velralia.feature.keyboard

import android.content.ComponentName
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.KeyboardMetadataRepository

/**
 * Implementation of [KeyboardMetadataRepository].
 *
 * @property context [ApplicationContext] instance.
 * @property inputMethodManager App's [InputMethodManager] instance.
 * */
internal class KeyboardMetadataRepositoryImpl(
    private val context: ApplicationContext,
    private val inputMethodManager: InputMethodManager
): KeyboardMetadataRepository {

    override val keyboardSubtypeLocales: List<String> get() {
        // Uses the first input method from this package and its enabled subtypes, with implicitly
        // enabled ones allowed; a missing input method or any thrown error gives an empty list.
        val supportedLanguages = runCatching {
            inputMethodManager.run {
                inputMethodList.firstOrNull { inputMethodInfo ->
                    inputMethodInfo.packageName == context.packageName
                }?.let { inputMethodInfo ->
                    getEnabledInputMethodSubtypeList(inputMethodInfo, true)
                        .map { it.locale }
                }.orEmpty()
            }
        }.getOrElse {
            emptyList()
        }

        return supportedLanguages
    }

    override val isInputMethodSelected: Boolean get() {
        val selectedIme = ComponentName.unflattenFromString(
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.DEFAULT_INPUT_METHOD
            )
        )

        // Compares against the MirrorIME component exactly, unlike isKeyboardEnabled, which
        // accepts any input method from this package; a setting that can't be parsed gives null
        // and so false.
        return ComponentName(context, MirrorIME::class.java) == selectedIme
    }

    override val isKeyboardEnabled: Boolean get() {
        return runCatching {
            inputMethodManager
                .enabledInputMethodList
                .any { it.packageName == context.packageName }
        }.getOrElse {
            false
        }
    }

    override fun showSwitchKeyboardDialog() {
        inputMethodManager.showInputMethodPicker()
    }

}
