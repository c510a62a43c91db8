/*
 * Whether a premium product is a subscription or a one-time purchase.
 */
package com.velralia.core.monetization

enum class PremiumProductType {
    SUBSCRIPTION,
    ONETIME
}
