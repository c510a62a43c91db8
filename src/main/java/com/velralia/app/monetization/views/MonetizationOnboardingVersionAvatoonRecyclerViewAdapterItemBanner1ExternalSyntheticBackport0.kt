/*
 * Declares an empty internal class with no members or behavior.
 */
package com.velralia.app.monetization.views

internal class MonetizationOnboardingVersionAvatoonRecyclerViewAdapterItemBanner1ExternalSyntheticBackport0
