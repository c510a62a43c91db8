/*
 * Decides where sharing a sticker from search leads: to the mirror navigator's monetization
 * onboarding, or to the main navigator's share screen. The choice combines the billing state with
 * a remote config flag, and both are read again on every call.
 */
package com.velralia.app.share

import com.velralia.app.MainNavigator
import com.velralia.app.MirrorNavigator
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerSearchShareData
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource

class ShareStickerUseCase(
    private val navigatorMain: MainNavigator,
    private val navigatorMirror: MirrorNavigator,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val repositoryBilling: BillingRepository
) {
    /**
     * Custom getter with no backing field, so each check reads the billing repository's current
     * premium state.
     */
    private val hasSubscription: Boolean
        get() = repositoryBilling.hasPremium

    fun shareStickerFromSearch(
        shareData: StickerSearchShareData
    ) {
        if (shouldShowMonetizationOnboarding(shareData.sticker)) {
            navigatorMirror.navigateToMonetizationOnboarding(
                source = MiraMonetizationOnboardingSource.SEARCH
            )
            // Returning here keeps the share screen from opening on top of the onboarding screen.
            return
        }

        navigatorMain.navigateToShareSticker(
            sticker = shareData.sticker,
            source = MiraStickerSource.SEARCH
        )
    }

    fun shouldShowMonetizationOnboarding(
        sticker: Sticker
    ): Boolean {
        // True only when all three hold: no premium, the sticker's emoji is paid, and the remote
        // flag is false. For example, a paid emoji with no premium and the flag false gives true;
        // premium or a free emoji gives false.
        return !hasSubscription && sticker.emoji.isPaid && !remoteConfigRepository.getShouldLockStickerShare()
    }
}
