/*
 * Pairs each subscription plan with a fixed SKU id string.
 */
package com.velralia.core.data.repository

enum class MirrorSubscriptionPlan(val skuId: String) {
    WEEKLY("09082019_weekly"),
    MONTHLY("premium072019"),
    HALF_YEARLY("6monpremium"),
    YEARLY("09092019_yearly"),
    PROMO_MONTHLY("promo_monthly")
}
