/*
 * Bridges Firebase messaging to the SyneVik chat SDK: chat pushes become SyneVik notifications,
 * and refreshed tokens are saved where the SDK's preferences live.
 */
package com.velralia.app.synevik

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.SyneVik

class SyneVikMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Handle the push
        if (remoteMessage.data.keys.contains("chatId")) {
            syneVikHandler.post {
                // Skipped when the SDK is uninitialized or a chat or the chats list is already on
                // screen.
                if (SyneVik.isInitialized() && !SyneVik.isChatVisible() && !SyneVik.isChatsListVisible()) {
                    SyneVik.showNotification(remoteMessage)
                }
            }
        }
    }

    /**
     * apply saves asynchronously, so the write may finish after this returns.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Store the token in the SyneVik SDK preferences
        getSharedPreferences("hc.sdk.sp", MODE_PRIVATE)
                .edit()
                .putString("firebase_key_token", token)
                .apply()
    }
}
