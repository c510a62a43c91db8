/*
 * Reports experiment and feature settings to the Mira object: sendAnalytics reads most values from
 * RemoteConfigRepository and passes each to a matching Mira setter, while some settings are fixed
 * constants written in code. The class keeps no state of its own, so each call to sendAnalytics
 * sends the repository values as they are at that moment.
 */
package com.velralia.app

import com.velralia.core.analytics.ABTestService
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraAbTestType
import com.velralia.mira.MiraMonetizationOnboardingSkipButtonPosition
import com.velralia.mira.MiraToolbarRightIcon

class ABTestServiceImpl(
    private val remoteConfigRepository: RemoteConfigRepository,
    private val mira: Mira
) : ABTestService {
    /**
     * Supplies the string values for the Mira setters that take a String, while other setters take
     * MiraAbTestType.
     */
    private enum class ABTestType(val value: String) {
        CONTROL("control"),
        TEST("test")
    }

    override fun sendAnalytics() {
        mira.setIsHalfYearlySubscriptionEnabled(remoteConfigRepository.isHalfYearlySubscriptionEnabled())
        mira.setMonetizationOnboardingVersion(4)
        mira.setMonetizationOnboardingVersionV2(remoteConfigRepository.getMonetizationOnboardingVersionV2())
        mira.setKeyboardMonetizationEnabled(remoteConfigRepository.isKeyboardMonetizationEnabled())
        mira.setMonetizationOnboardingSkipButtonPosition(MiraMonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN)
        // The repository's icon value is converted to Mira's type by the imported mira extension
        // property.
        mira.setMonetizationIcon(
            remoteConfigRepository.getMonetizationIcon().mira
        )
        mira.setSubscriptionsCount(3)
        mira.setLocalOnboardingNotificationIsEnabled(
            remoteConfigRepository.getLocalOnboardingNotificationIsEnabledJson()
        )
        mira.setGridStickersPerRow(remoteConfigRepository.getGridStickersPerRow())
        // Maps the boolean flag to a group: true gives TEST and false gives CONTROL.
        mira.setABTestActionUnits(
            if (remoteConfigRepository.getShouldUseActionUnitsInsteadOfFaceIconUrl()) {
                MiraAbTestType.TEST
            } else {
                MiraAbTestType.CONTROL
            }
        )
        mira.setABTestMonetizationOnboardingLaunchDays(
            remoteConfigRepository.getMonetizationOnboardingLaunchDaysJson()
        )
        mira.setSingleTapPurchaseEnabled(remoteConfigRepository.isSingleTapPurchaseEnabled())
        mira.setIsDecideWheelEnabled(false)
        mira.setShouldDisplayKeyboardOnboardingOnStart(
            remoteConfigRepository.getShouldDisplayKeyboardOnboardingOnStart()
        )
        mira.setToolbarRightIcon(MiraToolbarRightIcon.SETTINGS)
        mira.setIsMonetizationButtonAnimationEnabled(
            remoteConfigRepository.isMonetizationButtonAnimationEnabled()
        )
        mira.setIsSkipFlowEnabled(remoteConfigRepository.isSkipFlowEnabled())
        mira.setABTestGifSets(ABTestType.TEST.value)
        mira.setABTestGroupGridExpandedCategories(ABTestType.TEST.value)
        // KENGA maps to CONTROL and ANIME maps to TEST; for any other face style, setABTestBigEyed
        // is not called at all.
        when (remoteConfigRepository.getDefaultFaceStyle()) {
            FaceStyle.KENGA -> {
                mira.setABTestBigEyed(MiraAbTestType.CONTROL)
            }

            FaceStyle.ANIME -> {
                mira.setABTestBigEyed(MiraAbTestType.TEST)
            }

            else -> {}
        }
        mira.setABTestShowConstructorAfterCamera(remoteConfigRepository.getTestShowConstructorAfterCamera())
        mira.setABTestShouldDisplayConstructorWithStickers(ABTestType.CONTROL.value)

        // When the repository returns null, setABTestDefaultFriend is skipped rather than called
        // with an empty value.
        remoteConfigRepository.getTestDefaultFriend()?.let {
            mira.setABTestDefaultFriend(it)
        }
    }
}
