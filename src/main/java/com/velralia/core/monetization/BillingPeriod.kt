/*
 * Maps a java.time.Period onto a fixed renewal interval, or null when none matches.
 */
package com.velralia.core.monetization

import java.time.Period

/**
 * Fields are checked unnormalized and in order: P1Y1M gives MONTHLY, and P12M gives null.
 */
fun Period.toBillingPeriod(): BillingPeriod? {
    return when {
        days == 7 -> BillingPeriod.WEEKLY
        days == 28 -> BillingPeriod.EVERY_4_WEEKS
        months == 1 -> BillingPeriod.MONTHLY
        months == 3 -> BillingPeriod.EVERY_3_MONTHS
        months == 6 -> BillingPeriod.EVERY_6_MONTHS
        years == 1 -> BillingPeriod.YEARLY
        else -> null
    }
}

/**
 * How often a subscription renews.
 */
enum class BillingPeriod {
    WEEKLY,
    EVERY_4_WEEKS,
    MONTHLY,
    EVERY_3_MONTHS,
    EVERY_6_MONTHS,
    YEARLY
}
