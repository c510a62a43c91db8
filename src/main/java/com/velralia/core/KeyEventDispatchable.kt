/*
 * Declares one method for handing an Android KeyEvent to an implementing object, which returns a
 * Boolean result.
 */
package com.velralia.core

import android.view.KeyEvent

interface KeyEventDispatchable {
    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean
}
