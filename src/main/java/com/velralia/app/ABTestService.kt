/*
 * Fetches server settings to assign and store the user's A/B test groups, then reports those
 * groups and values read from remote config to two analytics sinks. getSettings starts the fetch
 * on a background scope. getSettingsCoroutine wraps loadSettingsCoroutine so that a failed request
 * still reports the groups already stored in profileStorage. A group is redrawn only when the
 * server's probability for it differs from the stored one, so a stored group stays the same across
 * launches. sendAnalytics does not depend on the fetch and reads remoteConfigRepository only when
 * it is called.
 */
package com.velralia.app

import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.core.FirstStartLocation
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.getMira
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.ABTestUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraAbTestType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import java.util.concurrent.CancellationException

/**
 * Отвечает за A/B тесты
 */
class ABTestService(
    private val profileStorage: ProfileStorage,
    private val serviceMirror: MirrorNetworkService,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val mira: Mira,
) {
    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later getSettings
     * calls can still run; the work runs on the IO dispatcher.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Returns the launched Job so the caller can join or cancel it; errors are handled inside
     * getSettingsCoroutine and do not reach the scope.
     */
    fun getSettings(): Job {
        return coroutineScope.launch {
            getSettingsCoroutine()
        }
    }

    /**
     * Cancellation returns quietly without reporting anything; any other failure, such as an error
     * from the settings request, falls back to reporting the values already stored.
     */
    suspend fun getSettingsCoroutine() {
        try {
            loadSettingsCoroutine()
        } catch (ignored: CancellationException) {
        } catch (ignored: Throwable) {
            // При ошибке отправляем уже имеющиеся значения
            MirrorAnalytics.setBannersAboveStickersTestingType(profileStorage.bannersAboveStickersTestingType)
            MirrorAnalytics.setWatermarkTestingType(profileStorage.watermarkTestingType)
        }
    }

    /**
     * Throws if the settings request fails, leaving profileStorage unchanged; callers that need
     * the fallback reporting should go through getSettingsCoroutine.
     */
    suspend fun loadSettingsCoroutine() {
        val response =
            serviceMirror.settings.await()

        val testBannersAboveStickersProbability =
            response.androidSettings.testBannersAboveStickersProbability
        val testWatermarkProbability =
            response.androidSettings.testWatermarkProbability
        val isFaceDetectionAllowed =
            response.androidSettings.isFaceDetectionAllowed

        // Comparing against the saved probability makes the draw happen once per probability
        // value. If the stored value is 0.5 and the server sends 0.5 again, the existing group is
        // kept. If it sends 0.3, that probability is saved and a new group is drawn.
        if (profileStorage.bannersAboveStickersTestTypeProbability != testBannersAboveStickersProbability) {
            // Сохраняем вероятность
            profileStorage.bannersAboveStickersTestTypeProbability =
                testBannersAboveStickersProbability

            // Генерируем значение ABTestBannersAboveStickers в зависимости от вероятности (это значение режима A/B теста)
            val testType = ABTestUtils.getRandomCase(testBannersAboveStickersProbability)
            profileStorage.bannersAboveStickersTestingType = testType
        }
        if (profileStorage.watermarkTestTypeProbability != testWatermarkProbability) {
            // Сохраняем вероятность
            profileStorage.watermarkTestTypeProbability = testWatermarkProbability

            // Генерируем значение testWatermarkType в зависимости от вероятности (это значение режима A/B теста)
            val testType = ABTestUtils.getRandomCase(testWatermarkProbability)
            profileStorage.watermarkTestingType = testType
        }

        // Значение A/B теста с детекцией лиц
        if (profileStorage.isFaceDetectionAllowed != isFaceDetectionAllowed) {
            // Copied as is, with no random draw, unlike the two probabilities above.
            profileStorage.isFaceDetectionAllowed = isFaceDetectionAllowed
        }

        // Overwritten on every successful response; a null list from the server is stored as an
        // empty one.
        profileStorage.faceRatePeriod = response.androidSettings.faceRatePeriod ?: emptyList()

        // Отправляем только что полученые или уже имеющиеся значения в аналитику
        MirrorAnalytics.setBannersAboveStickersTestingType(profileStorage.bannersAboveStickersTestingType)
        // Reports the stored values, so the groups are sent even when neither probability changed.
        MirrorAnalytics.setWatermarkTestingType(profileStorage.watermarkTestingType)
    }

    /**
     * Отправляем значения из RemoteConfig в аналитику
     */
    fun sendAnalytics() {
        // Mira
        mira.setMonetizationOnboardingSkipButtonPosition(
            remoteConfigRepository.monetizationOnboardingSkipButtonPosition.getMira()
        )
        mira.setMonetizationOnboardingFirstStartLocation(
            remoteConfigRepository.monetizationOnboardingFirstStartLocation.getMira()
        )
        mira.setMonetizationIcon(remoteConfigRepository.monetizationIcon.getMira())
        mira.setSubscriptionsCount(remoteConfigRepository.subscriptionsCount)
        mira.setLocalOnboardingNotificationIsEnabled(remoteConfigRepository.localOnboardingNotificationIsEnabledJson)
        mira.setGridStickersPerRow(remoteConfigRepository.gridStickersPerRow)
        // A true flag maps to the TEST group and false to CONTROL.
        mira.setABTestActionUnits(
            if (remoteConfigRepository.shouldUseActionUnitsInsteadOfFaceIconUrl) MiraAbTestType.TEST else MiraAbTestType.CONTROL
        )

        // Mirror
        MirrorAnalytics.setABTestGifSets("test")
        MirrorAnalytics.setABTestGroupGridExpandedCategories(remoteConfigRepository.testGridExpandedCategoriesGroup)
        // The when is used as a value with no else branch, so it must cover every FaceStyle; KENGA
        // reports control and ANIME reports test.
        MirrorAnalytics.setABTestBigEyed(
            when (remoteConfigRepository.defaultFaceStyle) {
                FaceStyle.KENGA -> "control"
                FaceStyle.ANIME -> "test"
            }
        )
        MirrorAnalytics.setABTestGroupShareCounter(remoteConfigRepository.testShareCounter)
        MirrorAnalytics.setABTestShowConstructorAfterCamera(remoteConfigRepository.testShowConstructorAfterCamera)
        MirrorAnalytics.setABTestShouldDisplayConstructorWithStickers(
            if (remoteConfigRepository.shouldDisplayConstructorWithStickers) "test" else "control"
        )
        // Only CAMERA and MEMOJI report a group; any other first start location sends nothing for
        // this test.
        when (remoteConfigRepository.firstStartLocation) {
            FirstStartLocation.CAMERA -> {
                MirrorAnalytics.setABTestGroupForNewGridSortingTest("control")
            }

            FirstStartLocation.MEMOJI -> {
                MirrorAnalytics.setABTestGroupForNewGridSortingTest("test")
            }

            else -> Unit
        }
        // Sent only when the remote value is not null.
        remoteConfigRepository.testDefaultFriend?.let {
            MirrorAnalytics.setABTestDefaultFriend(it)
        }
    }
}
