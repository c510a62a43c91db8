/*
 * Gives each notification tag a stable integer id and keeps it in private shared preferences, so a
 * tag maps to the same id across restarts. A persisted counter hands out new ids for tags not seen
 * before.
 */
package com.velralia.app.data.repositories

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velralia.core.ApplicationContext
import java.util.concurrent.atomic.AtomicInteger

private const val LOCAL_NOTIFICATION_ID_SHARED_PREFERENCES = "b9d963b3-353c-4674-a20a-e34c44c3d5fc"
private const val NOTIFICATION_ID_GENERATOR_NAME = "21411b90-ccd5-47c2-82e2-4213ab004f08"

class LocalNotificationIdRepository(context: ApplicationContext) {

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(LOCAL_NOTIFICATION_ID_SHARED_PREFERENCES, Context.MODE_PRIVATE)
    }

    private val notificationIdGenerator: AtomicInteger by lazy {
        // Starts from the last stored value, or 1 by default, so on a fresh install the first id
        // handed out is 2.
        AtomicInteger(sharedPreferences.getInt(NOTIFICATION_ID_GENERATOR_NAME, 1))
    }

    /**
     * Synchronized so that two callers cannot both miss the same tag and give it two different
     * ids.
     */
    @Synchronized
    fun getLocalNotificationId(tag: String): Int {
        return if (sharedPreferences.contains(tag)) {
            sharedPreferences.getInt(tag, 0)
        } else {
            val localNotificationId = generateNotificationId()

            val editor = sharedPreferences.edit()
            editor.putInt(tag, localNotificationId)
            editor.apply()

            localNotificationId
        }
    }

    private fun generateNotificationId(): Int {
        // Saves each new counter value at once, so ids stay unique after a restart.
        return notificationIdGenerator.incrementAndGet().also { result ->
            sharedPreferences.edit {
                putInt(NOTIFICATION_ID_GENERATOR_NAME, result)
            }
        }
    }
}
