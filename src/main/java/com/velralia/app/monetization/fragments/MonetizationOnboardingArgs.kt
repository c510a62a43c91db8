/*
 * Round-trips an optional paywall version through a Bundle under a single key.
 */
package com.velralia.app.monetization.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion

data class MonetizationOnboardingArgs(
    val version: MonetizationOnboardingPaywallVersion? = null
) {

    fun toBundle(): Bundle {
        return bundleOf(ARGUMENT_VERSION to version)
    }

    companion object {

        private const val ARGUMENT_VERSION = "version"

        fun fromBundle(bundle: Bundle): MonetizationOnboardingArgs {
            // A missing key yields null, matching the constructor default; a stored value of
            // another type fails this cast.
            val version = bundle.getSerializable(ARGUMENT_VERSION) as MonetizationOnboardingPaywallVersion?
            return MonetizationOnboardingArgs(version)
        }
    }
}
