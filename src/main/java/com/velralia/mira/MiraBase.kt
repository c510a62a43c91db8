/*
 * Sends analytics events and user properties to a list of senders, and renames event types and
 * property keys only for senders that are FirebaseSender instances. Subclasses call the protected
 * sendEvent and sendUserProperty overloads, and the single-value forms wrap their input and
 * delegate to the map-taking forms. Each sender gets its properties after processProperties.
 * Firebase senders get renamed keys before that step. The only shared state is the two read-only
 * lookup maps in the companion.
 */
package com.velralia.mira

import com.velralia.mira.senders.EventSender
import com.velralia.mira.senders.FirebaseSender
import com.velralia.mira.senders.UserPropertiesSender
import com.velralia.mira.utils.processProperties

open class MiraBase {
    companion object {
        /**
         * Exact-match lookup from long event names to shorter ones, used only for Firebase
         * senders; a name with no entry is sent unchanged.
         */
        private val FIREBASE_EVENT_NAME_SUBSTITUTE = mapOf(
            "imessage_main_screen_paired_stickers_tapped" to "imsg_main_screen_paired_stickers_tapped",
            "imessage_take_photo_onboarding_screen_opened" to "imsg_take_photo_onboarding_screen_opened",
            "imessage_no_camera_onboarding_screen_opened" to "imsg_no_camera_onboarding_screen_opened",
            "imessage_no_camera_onboarding_camera_roll_tapped" to "imsg_no_camera_camera_roll_tapped",
            "imessage_enable_camera_permission_onboarding_screen_opened" to "imsg_camera_permission_opened",
            "imessage_enable_camera_permission_onboarding_open_settings_tapped" to "imsg_camera_permission_settings_tapped",
            "imessage_add_friend_onboarding_screen_opened" to "imsg_add_friend_onboarding_screen_opened",
            "imessage_add_friend_onboarding_add_tapped" to "imsg_add_friend_onboarding_add_tapped",
            "imessage_add_friend_onboarding_open_settings_tapped" to "imsg_add_friend_open_settings_tapped",
            "imessage_paired_stickers_friend_face_changed" to "imsg_paired_stickers_friend_face_changed",
            "monetization_onboarding_skip_button_tapped" to "monetization_onboarding_skip_tapped",
            "whatsapp_monetization_onboarding_screen_opened" to "whatsapp_monetization_onboarding_opened",
            "offer_monetization_onboarding_screen_opened" to "offer_monetization_onboarding_opened"
        )

        /**
         * Exact-match renaming of user property keys for Firebase senders; keys with no entry keep
         * their name.
         */
        private val FIREBASE_USER_PROPERTY_NAME_SUBSTITUTE = mapOf(
            "test_monetization_onboarding_launch_days" to "test_monetization_days",
            "is_monetization_button_animation_enabled" to "is_monetization_animated",
            "should_display_keyboard_onboarding_on_start" to "kbrd_onboarding_on_start",
            "is_half_yearly_subscription_enabled" to "is_half_yearly_enabled",
            "monetization_onboarding_version" to "mntztn_version",
            "single_tap_purchase_enabled" to "single_tap_purchase",
            "keyboard_monetization_enabled" to "keyboard_monetization_on",
            "monetization_onboarding_first_start_location" to "mntztn_first_start",
            "local_onboarding_notification_is_enabled" to "local_push_enabled",
            "is_push_notifications_enabled" to "is_push_enabled",
            "monetization_onboarding_skip_button_position" to "mntztn_skip_position"
        )
    }

    private fun processFirebaseUserProperties(
        userProperties: Map<String, Any?>
    ): Map<String, Any?> {
        // For example, {"monetization_onboarding_version" to 2, "foo" to 1} becomes
        // {"mntztn_version" to 2, "foo" to 1}. If an input holds both a long key and its short
        // form, both map to one key and the later entry's value wins.
        return userProperties
            .mapKeys { (key, _) -> FIREBASE_USER_PROPERTY_NAME_SUBSTITUTE[key] ?: key }
    }

    private fun processFirebaseEventType(eventType: String): String {
        // For example, "offer_monetization_onboarding_screen_opened" becomes
        // "offer_monetization_onboarding_opened", while "app_opened" is returned as is.
        return FIREBASE_EVENT_NAME_SUBSTITUTE[eventType] ?: eventType
    }

    protected fun sendEvent(eventSenders: List<EventSender>,
                            eventType: String) {
        // Sends the event with an empty property map.
        sendEvent(eventSenders, eventType, mapOf())
    }

    protected fun sendEvent(
        eventSenders: List<EventSender>,
        eventType: String,
        eventProperties: Map<String, Any?>
    ) {
        // Senders are called in list order, and processProperties runs again for each one. An
        // exception from one sender stops the loop, so later senders in the list receive nothing.
        eventSenders.forEach { sender ->
            when (sender) {
                is FirebaseSender -> {
                    // Only the event name is renamed here; property keys pass through under their
                    // given names.
                    sender.sendEvent(
                        processFirebaseEventType(eventType),
                        processProperties(eventProperties)
                    )
                }
                else -> {
                    sender.sendEvent(
                        eventType,
                        processProperties(eventProperties)
                    )
                }
            }
        }
    }

    protected fun sendUserProperty(
        userPropertiesSenders: List<UserPropertiesSender>,
        key: String,
        value: Any?
    ) {
        // Wraps the single pair in a one-entry map so it follows the same renaming and processing
        // path as a batch.
        sendUserProperties(
            userPropertiesSenders,
            mapOf(key to value)
        )
    }

    protected fun sendUserProperties(
        userPropertiesSenders: List<UserPropertiesSender>,
        userProperties: Map<String, Any?>
    ) {
        userPropertiesSenders.forEach { sender ->
            when (sender) {
                is FirebaseSender -> {
                    // Renaming happens before processProperties, so that step sees the short
                    // Firebase keys.
                    sender.sendUserProperties(
                        processProperties(processFirebaseUserProperties(userProperties))
                    )
                }
                else -> {
                    sender.sendUserProperties(
                        processProperties(userProperties)
                    )
                }
            }
        }
    }
}
