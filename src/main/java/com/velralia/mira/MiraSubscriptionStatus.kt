/*
 * Three purchase states, sent on sticker taps and as the subscription_status property.
 */
package com.velralia.mira

enum class MiraSubscriptionStatus(val value: String) {
    PURCHASED("purchased"), NOT_PURCHASED_AND_NEVER_WAS("not_purchased_and_never_was"), NOT_PURCHASED_BUT_PREVIOUSLY_WAS("not_purchased_but_previously_was")
}
