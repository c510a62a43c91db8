/*
 * Maps each subscription plan to its store product id.
 */
package com.velralia.core.data.repository

enum class SubscriptionPlan(val skuId: String) {

    WEEKLY("09082019_weekly"),
    MONTHLY("premium072019"),
    HALF_YEARLY("6monpremium"),
    YEARLY("09092019_yearly"),
}
