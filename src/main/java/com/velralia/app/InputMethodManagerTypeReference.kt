/*
 * Fixes InputMethodManager as the generic supertype argument so Kodein can read that type at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.view.inputmethod.InputMethodManager
import org.kodein.type.TypeReference

class InputMethodManagerTypeReference : TypeReference<InputMethodManager>()
