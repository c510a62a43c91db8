/*
 * Callback interface through which implementers receive changes in window focus.
 */
package com.velralia.app.fragments

interface WindowFocusChangedListener {

    fun onWindowFocusChanged(hasFocus: Boolean)
}
