package com.velralia.core.data.repository

/**
 * Premium state together with whether it was ever bought.
 */
enum class ExtendedPurchaseStatus {
    PURCHASED,
    NOT_PURCHASED_BUT_PREVIOUSLY_WAS,
    NOT_PURCHASED_AND_NEVER_WAS
}
