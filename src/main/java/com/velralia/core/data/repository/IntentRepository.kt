package com.velralia.core.data.repository

import android.content.Intent

/**
 * Intents into the app's own screens.
 */
interface IntentRepository {
    val createFriendmojiIntent: Intent
    val mainActivityIntent: Intent
}
