package com.velralia.app.notification.local.workers.onboarding

import android.content.Context
import android.net.Uri

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.app.notification.local.NotificationsAreNotEnabled
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher

import kotlinx.serialization.json.Json

import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Shows one time-based onboarding notification described by JSON passed in the work input.
 */
class LocalNotificationTimeBasedWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), DIAware {

    override val di by closestDI(context)

    private val json by instance<Json>()

    private val localNotificationPresenter by instance<LocalNotificationPresenter>()

    private val profileStorage by instance<ProfileStorage>()

    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()

    private val repositoryMirrorApi by instance<MirrorApiRepository>()

    private val repositoryFace by instance<FaceRepository>()

    private val remoteDataFetcher by instance<RemoteDataFetcher>()

    override suspend fun doWork(): Result {
        try {
            // Any failure while seeding faces makes WorkManager retry the whole job, so no
            // notification is shown until this step succeeds.
            addDefaultFacesIfFacesAreEmpty()
        } catch (t: Throwable) {
            return Result.retry()
        }

        // Missing input cannot change on a later run, so this is a failure rather than a retry.
        val notificationDataRaw = inputData.getString("notification_data") ?: return Result.failure()

        val notificationData = json.decodeFromString<RemoteConfigRepository.TimeBasedLocalNotification>(notificationDataRaw)

        // For example, id "day2" gives "time_based_day2", and resources "day2_title" and
        // "day2_message".
        val notificationTypeName = "time_based_${notificationData.id}"

        // Looks up the identifier of a string resource by its name
        fun getStringFromResources(name: String): Int {
            return applicationContext.resources.getIdentifier(
                name,
                "string",
                applicationContext.packageName
            )
        }

        val titleResource = getStringFromResources("${notificationData.id}_title")

        // getIdentifier returns 0 when no resource matches, so a missing message fails the job for
        // good; the title is passed on without this check.
        val messageResource = getStringFromResources("${notificationData.id}_message").takeIf { it != 0 } ?: return Result.failure()

        val notification = LocalOnboardingNotificationData(
            id = notificationTypeName,
            contentTitleStringRes = titleResource,
            contextTextStringRes = messageResource,
            largeIconEmotion = when (profileStorage.faceStyle) {
                FaceStyle.KENGA -> notificationData.emotion?.kenga
                FaceStyle.ANIME -> notificationData.emotion?.anime
                FaceStyle.MAU -> notificationData.emotion?.mau
            },
            contentUri = Uri.parse(notificationData.launchUrl)
        )

        return try {
            // Send notification and return success result
            localNotificationPresenter.displayLocalOnboardingNotification(
                notificationData = notification,
                specialAnimeHandling = false
            )

            Result.success()
        } catch (e: NotificationsAreNotEnabled) {
            // Retry lets WorkManager run the job again later, in case notifications get turned on.
            Result.retry()
        }
    }

    private suspend fun addDefaultFacesIfFacesAreEmpty() {
        // check if face exists
        val face = repositoryFace.getFaceMyself()

        if (face != null) {
            return
        }

        val faceStyle = profileStorage.faceStyle

        // add default faces to server
        val friendIds = repositoryRemoteConfig.getFirstStartFaceIds(faceStyle)
        // Friends are added before the profile sync so the fetch can return them.
        repositoryMirrorApi.addFriends(friendIds)

        // sync profile
        remoteDataFetcher.fetchWithDefaultLocaleCoroutine(ignoreUpdateTime = true, faceStyle = faceStyle, login = null)

        // Saving the fact that the user now has emojis
        profileStorage.hasEmojis = true
    }

}
