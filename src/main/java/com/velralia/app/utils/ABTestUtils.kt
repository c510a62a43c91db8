/*
 * Assigns the app's A/B test groups from probabilities fetched from backend settings, and reports
 * the stored groups to analytics. getSettings starts a background coroutine that fetches settings.
 * The coroutine re-draws a group through getRandomCase only when that test's probability changed,
 * and saves the results in profile storage. On any failure other than cancellation, the groups
 * already stored are still reported.
 */
package com.velralia.app.utils

import android.content.Context

import com.velralia.app.MirrorApplication
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.network.services.MirrorNetworkServiceFactory

import java.util.Random
import java.util.concurrent.CancellationException

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.rx2.await

import timber.log.Timber

object ABTestUtils {

    private val profileStorage = MirrorApplication.getInstance().profileStorage

    private var loadSettingsJob: Job? = null

    private val random: Random = Random()

    const val CASE_TYPE_CONTROL = "control"
    const val CASE_TYPE_TEST = "test"

    @JvmStatic
    fun getSettings(context: Context) {
        // Cancels any load still running from an earlier call before starting the new one.
        loadSettingsJob?.cancel()
        loadSettingsJob = null

        loadSettingsJob = launch(CommonPool) {
            try {
                loadSettingsCoroutine(context)
            } catch (e: CancellationException) {
                // do nothing
            } catch (e: Throwable) {
                // Falls back to reporting the groups already in storage, so analytics still gets a
                // value when the fetch or the parsing fails.
                MirrorAnalytics.setGifTestingType(profileStorage.gifTestingType)
                MirrorAnalytics.setBannersAboveStickersTestingType(profileStorage.bannersAboveStickersTestingType)
                Timber.e(e)
            }
        }
    }

    private suspend fun loadSettingsCoroutine(context: Context) {
        val settingsResponse = MirrorNetworkServiceFactory.createMirrorService(context)
                .await()
                .settings
                .await()

        val newGifTestFlowProbabilityTest = settingsResponse.androidSettings.testGifProbability
        val newBannersAboveStickersTestFlowProbabilityTest = settingsResponse.androidSettings.testBannersAboveStickersProbability

        // Comparing with the stored probability keeps a user in the same group across loads. A
        // group is re-drawn only when the server changes that test's probability.
        if (profileStorage.gifTestTypeProbability != newGifTestFlowProbabilityTest) {
            profileStorage.gifTestTypeProbability = newGifTestFlowProbabilityTest
            profileStorage.gifTestingType = getRandomCase(newGifTestFlowProbabilityTest)
        }

        if (profileStorage.bannersAboveStickersTestTypeProbability != newBannersAboveStickersTestFlowProbabilityTest) {
            profileStorage.bannersAboveStickersTestTypeProbability = newBannersAboveStickersTestFlowProbabilityTest
            profileStorage.bannersAboveStickersTestingType = getRandomCase(newBannersAboveStickersTestFlowProbabilityTest)
        }

        // This test is not drawn: every successful load sets it to control.
        profileStorage.showConstructorTestingType = CASE_TYPE_CONTROL

        MirrorAnalytics.setGifTestingType(profileStorage.gifTestingType)
        MirrorAnalytics.setBannersAboveStickersTestingType(profileStorage.bannersAboveStickersTestingType)
    }

    @JvmStatic
    fun getRandomCase(probability: Float): String {
        // nextFloat is uniform in [0, 1), so with probability 0.3 a draw of 0.25 gives test and
        // 0.7 gives control. A probability of 0 always yields control, and 1 always yields test.
        return if (random.nextFloat() < probability) CASE_TYPE_TEST else CASE_TYPE_CONTROL
    }
}
