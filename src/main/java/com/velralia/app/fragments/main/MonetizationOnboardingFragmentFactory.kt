/*
 * Picks which onboarding fragment to build from the version reported by remote config, and passes
 * the same origin to whichever fragment it creates.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.MiraMonetizationOnboardingVersion

class MonetizationOnboardingFragmentFactory(
    private val repositoryRemoteConfig: RemoteConfigRepository
) {

    fun createMonetizationFragment(
        origin: MonetizationOnboardingBaseFragment.Origin
    ): MirrorFragment {
        // The when is an exhaustive expression over the four enum values with no else branch, so
        // adding a version fails compilation until it is handled here; the unknown version falls
        // back to the first fragment.
        return when (repositoryRemoteConfig.getMonetizationOnboardingVersion()) {
            MiraMonetizationOnboardingVersion.VERSION_1 -> {
                MonetizationOnboardingFragment.newInstance(origin)
            }
            MiraMonetizationOnboardingVersion.VERSION_2 -> {
                MonetizationOnboardingV2Fragment.newInstance(origin)
            }
            MiraMonetizationOnboardingVersion.VERSION_3 -> {
                MonetizationOnboardingV3Fragment.newInstance(origin)
            }
            MiraMonetizationOnboardingVersion.VERSION_UNKNOWN -> {
                MonetizationOnboardingFragment.newInstance(origin)
            }
        }
    }

}
