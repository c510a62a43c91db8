/*
 * Reads the onboarding source from a result bundle and opens monetization onboarding for it; the
 * request key is unused.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import com.velralia.app.fragments.emojimaker.GenerateFaceNavigationFragment
import com.velralia.mira.MiraMonetizationOnboardingSource

internal class ShowMonetizationOnboardingResultListener(
    private val fragment: MainNavigationFragment,
) : (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, bundle: Bundle) {
        // The cast throws if the entry is missing or of another type.
        val source = bundle.getSerializable(
            GenerateFaceNavigationFragment.RequestKeyPaymentArguments.Source.value
        ) as MiraMonetizationOnboardingSource

        fragment.showMonetizationOnboarding(source)
    }
}
