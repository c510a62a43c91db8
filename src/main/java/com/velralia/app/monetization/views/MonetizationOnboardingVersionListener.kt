package com.velralia.app.monetization.views

/**
 * Receives the taps of a MonetizationOnboardingVersionView. The product index is the card's
 * position, the same as in setViewData.
 */
interface MonetizationOnboardingVersionListener {

    fun onProductClick(productIndex: Int)

    fun onCloseClick()

    fun onContinueClick()
}
