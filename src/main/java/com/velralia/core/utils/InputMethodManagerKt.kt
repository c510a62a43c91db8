/*
 * Gets the input method manager from any Context by its service name.
 */
package com.velralia.core.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
