package com.velralia.core

interface KeyEventDispatchable {
    /**
     * Takes only the key code, not the full KeyEvent.
     */
    fun dispatchKeyEvent(keyCode: Int): Boolean
}
