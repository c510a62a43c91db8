/*
 * Declares a one-method callback for back presses that returns a Boolean.
 */
package com.velralia.core.fragments

interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
