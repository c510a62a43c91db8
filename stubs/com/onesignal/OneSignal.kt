// Stand-in for the OneSignal Android SDK 5 (com.onesignal.OneSignal). The served SDK's
// notifications module needs Firebase Messaging, which no registry here serves. This one keeps the
// app id, the external id it is logged in with, the click listeners and the user's tags on the
// device; no push arrives.
package com.onesignal

import android.content.Context
import com.onesignal.notifications.INotificationsManager
import com.onesignal.user.IUserManager

object OneSignal {

    var appId: String? = null
        private set

    /** The external id given to login(), until the next login. */
    var externalId: String? = null
        private set

    val notifications = INotificationsManager()

    val user = IUserManager()

    fun initWithContext(context: Context, appId: String) {
        this.appId = appId
    }

    fun login(externalId: String) {
        this.externalId = externalId
    }
}
