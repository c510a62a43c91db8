/*
 * Builds explicit intents that open MainActivity from the application context. One carries a deep
 * link whose host is createFriendmoji, and the other is a plain launch. Each getter returns a new
 * Intent.
 */
package com.velralia.app.data.repositories

import android.content.Intent
import android.net.Uri
import com.velralia.app.activities.MainActivity
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.IntentRepository

class IntentRepositoryImpl(private val context: ApplicationContext, private val deeplinkScheme: String) : IntentRepository {
    override val createFriendmojiIntent: Intent
        get() {
            return Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("$deeplinkScheme://createFriendmoji"),
                    context,
                    MainActivity::class.java
            ).apply {
                // NEW_TASK is needed because an application context is not an Activity; CLEAR_TOP
                // finishes any activities above an existing MainActivity, so the intent lands on
                // it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

    override val mainActivityIntent: Intent
        get() {
            return Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
}
