/*
 * Rebuilds the main navigation arguments from a Bundle. A missing flag key reads as false, and a
 * missing deeplink reads as null.
 */
package com.velralia.app.fragments.main

import android.net.Uri
import android.os.Bundle

data class MainNavigationFragmentArgs(
    val allowDisplayKeyboardOnboarding: Boolean,
    val deeplink: Uri?,
){
    companion object{
        fun fromBundle(bundle: Bundle): MainNavigationFragmentArgs {
            return MainNavigationFragmentArgs(
                allowDisplayKeyboardOnboarding = bundle.getBoolean("allow_display_keyboard_onboarding"),
                deeplink = bundle.getParcelable("deeplink")
            )
        }
    }
}
