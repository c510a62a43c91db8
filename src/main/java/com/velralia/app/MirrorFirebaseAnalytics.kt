/*
 * Sends Firebase Analytics events for emoji shares, sign-up results and logout. Each method fills
 * a Bundle and passes it to the given FirebaseAnalytics instance.
 */
package com.velralia.app

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.velralia.core.data.Emoji

object MirrorFirebaseAnalytics {
    private object Param {
        internal val LIKE = "like"
        internal val SUCCESS = "success"
        internal val SOURCE = "source"
    }

    private object Event {
        internal val KEYBOARD_INSTALLED = "keyboard_installed"
        internal val LOGOUT = "logout"
        internal val RATE_EMOJI_PROTOTYPE = "rate_emoji_prototype"
    }

    fun logShareEmoji(
        firebaseAnalytics: FirebaseAnalytics,
        emoji: Emoji,
        source: String,
        packageName: String
    ) {
        val bundle = Bundle()
        // The emoji's emotion serves as the item ID, and content type is fixed to "emoji".
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, emoji.emotion)
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "emoji")
        bundle.putString(Param.SOURCE, source)
        // The package the emoji was shared to goes into the standard DESTINATION parameter.
        bundle.putString(FirebaseAnalytics.Param.DESTINATION, packageName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
    }

    fun logSignUp(firebaseAnalytics: FirebaseAnalytics, provider: String, success: Boolean) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.METHOD, provider)
        // Stored as the integer 1 or 0, not as a boolean.
        bundle.putInt(Param.SUCCESS, if (success) 1 else 0)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
    }

    fun logLogout(firebaseAnalytics: FirebaseAnalytics) {
        // Logged with no parameter bundle.
        firebaseAnalytics.logEvent(Event.LOGOUT, null)
    }
}
