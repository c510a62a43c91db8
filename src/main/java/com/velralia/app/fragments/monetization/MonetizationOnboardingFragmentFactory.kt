/*
 * Builds the monetization onboarding screen by passing the startup origin and optional banner face
 * to MonetizationOnboardingV2Fragment.newInstance.
 */
package com.velralia.app.fragments.monetization

import com.velralia.app.StartupOrigin
import com.velralia.core.data.Face
import com.velralia.core.fragments.MirrorFragment

class MonetizationOnboardingFragmentFactory {

    /**
     * Callers may pass only the origin, since bannerFace defaults to null.
     */
    fun createMonetizationFragment(
        origin: StartupOrigin,
        bannerFace: Face? = null,
    ): MirrorFragment {
        return MonetizationOnboardingV2Fragment.newInstance(origin, bannerFace)
    }
}
