package com.velralia.app.synevik

import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.velralia.mira.senders.SyneVikSender

class SyneVikSenderImpl : SyneVikSender {
    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        // The SyneVik SDK call is posted to the SyneVik handler; null values are dropped
        syneVikHandler.post {
            // The cast is needed because trackEvent takes a MutableMap of non-null values; null
            // entries are filtered out first so that type holds.
            SyneVik.trackEvent(eventType, eventProperties.filterValues { it != null } as MutableMap<String, Any>)
        }
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        // The SyneVik SDK call is posted to the SyneVik handler
        syneVikHandler.post {
            val user = SyneVik.getUser()
            val newUser = HCUser.Builder()
                .withCustomData(userProperties)
                .build()
            // With no current user, the new user is sent as built. Otherwise the new custom data
            // is merged into the existing user, which is then sent.
            if (user == null) {
                SyneVik.updateUser(newUser)
            } else {
                user.merge(newUser)
                SyneVik.updateUser(user)
            }
        }
    }
}
