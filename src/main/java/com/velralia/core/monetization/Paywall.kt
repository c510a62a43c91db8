package com.velralia.core.monetization

/**
 * A set of products shown together for the user to choose from.
 */
interface Paywall {
    val products: List<PremiumProduct>
}
