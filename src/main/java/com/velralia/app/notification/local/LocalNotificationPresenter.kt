/*
 * Builds and posts local onboarding notifications whose large icon depends on the profile's face
 * style. The public entry point looks up a notification id for the data's id. It then either
 * renders a sticker of the user's own face through Glide or downloads a remotely configured image.
 * Both paths end in the private builder, which posts the notification, logs the creation and
 * increments the sent count. The public methods throw NotificationsAreNotEnabled when
 * notifications are off, while the builder just returns.
 */
package com.velralia.app.notification.local

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bumptech.glide.Glide
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.data.repositories.LocalNotificationIdRepository
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.extension.enqueue
import com.velralia.core.glide.await
import com.velralia.mira.Mira
import okhttp3.Request
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException

class LocalNotificationPresenter(
    context : Context,
    private val profileStorage: ProfileStorage,
    private val repositoryFace: FaceRepository,
    private val repositoryUserAgent: UserAgentRepository
) : DIAware {

    /**
     * The lazy instance properties below are resolved from this container on first access, so the
     * given context must reach a DI container that binds all of them.
     */
    override val di by closestDI(context)

    private val mira by instance<Mira>()
    private val repositoryEmoji by instance<EmojiRepository>()
    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()
    private val notificationManager by instance<NotificationManagerCompat>()
    private val repositoryLocalNotificationId by instance<LocalNotificationIdRepository>()

    private val context = ApplicationContext(context)

    /**
     * Asks the system on every read, so it reflects the current setting rather than a cached
     * value.
     */
    val areNotificationsEnabled: Boolean
        get() = notificationManager.areNotificationsEnabled()

    // Color from the manifest meta-data, falling back to the default color resource
    private val notificationColor: Int = run {
        // A missing meta-data bundle makes getString throw on null; that is caught here and the
        // default color is used, as with any other lookup failure.
        val colorStr = try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            bundle.getString(context.getString(R.string.onesignal_manifest_color_key), context.getString(R.string.notification_default_color))
        } catch (th: Throwable) {
            context.getString(R.string.notification_default_color)
        }
        // The stored value is hex without a leading '#', for example "FF0000" becomes "#FF0000";
        // this parse sits outside the try, so an unparsable value throws while constructing the
        // presenter.
        Color.parseColor("#$colorStr")
    }

    /**
     * Returns without posting when no URL is configured for the face style, the response is
     * unsuccessful, or the body is null; the id defaults to NOTIFICATION_ID only when the caller
     * omits it.
     */
    suspend fun displayLocalOnboardingNotificationWithFallbackImageUri(
        notificationData: LocalOnboardingNotificationData,
        notificationId: Int = NOTIFICATION_ID
    ) {
        if (!notificationManager.areNotificationsEnabled()) {
            throw NotificationsAreNotEnabled
        }

        val fallbackImageUrl = repositoryRemoteConfig.getLocalOnboardingNotificationFallbackImageUrl(
            profileStorage.faceStyle
        ) ?: return

        val request = Request.Builder()
            .url(fallbackImageUrl)
            .build()

        val response = StickerImageDownloadService.createHttpClient(repositoryUserAgent).newCall(request).enqueue()
        if (!response.isSuccessful) {
            // A failed response is closed here; on success, use below closes the body after
            // decoding, even if decoding throws.
            response.close()
            return
        }

        val body = response.body ?: return
        val largeIcon = body.use {
            // decodeStream yields null for undecodable data, and the notification is then posted
            // without a large icon.
            BitmapFactory.decodeStream(it.byteStream())
        }

        displayLocalOnboardingNotification(notificationData, largeIcon, notificationId)
    }

    suspend fun displayLocalOnboardingNotification(
        notificationData: LocalOnboardingNotificationData,
        specialAnimeHandling: Boolean = true
    ) {
        if (!notificationManager.areNotificationsEnabled()) {
            throw NotificationsAreNotEnabled
        }

        // The id given to notify comes from this repository, keyed by the data's id, not from
        // NOTIFICATION_ID.
        val notificationId = repositoryLocalNotificationId.getLocalNotificationId(notificationData.id)

        // With specialAnimeHandling false, every face style gets the rendered sticker.
        if (specialAnimeHandling) {
            when (profileStorage.faceStyle) {
                FaceStyle.KENGA -> {
                    val largeIcon = getNoificationLargeIconForEmotion(
                        emotion = notificationData.largeIconEmotion
                    )
                    displayLocalOnboardingNotification(notificationData, largeIcon, notificationId)
                }
                // These styles use a remotely configured image instead of a rendered sticker
                FaceStyle.ANIME, FaceStyle.MAU -> {
                    // This re-checks whether notifications are enabled and may return without
                    // posting if the download fails.
                    displayLocalOnboardingNotificationWithFallbackImageUri(notificationData, notificationId)
                }
            }
        } else {
            val largeIcon = getNoificationLargeIconForEmotion(
                emotion = notificationData.largeIconEmotion
            )
            displayLocalOnboardingNotification(notificationData, largeIcon, notificationId)
        }
    }

    private fun displayLocalOnboardingNotification(
        notificationData: LocalOnboardingNotificationData,
        largeIconBitmap: Bitmap?,
        notificationId: Int
    ) {
        // Unlike the public methods, this returns quietly when notifications are off, which covers
        // the setting changing during the earlier suspending work.
        if (!notificationManager.areNotificationsEnabled()) return

        val contentTitle = context.getString(notificationData.contentTitleStringRes)
        val contentText = context.getString(notificationData.contextTextStringRes)

        // On Android 8 and later, the notification is shown only if a channel with this id has
        // been created.
        val notification = NotificationCompat.Builder(context, "default_notification_channel")
            .setSmallIcon(R.drawable.ic_stat_onesignal_default)
            .setLargeIcon(largeIconBitmap)
            .setColor(notificationColor)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
            .setContentIntent(createContentPendingIntent(notificationData))
            .setDeleteIntent(createDeletePendingIntent(notificationData))
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(contentText)
                    .setBigContentTitle(contentTitle)
            )
            .setAutoCancel(true)
            .build()

        // The log event and the count increment run only after notify has been called.
        NotificationManagerCompat.from(context).notify(notificationId, notification)

        mira.logEventLocalPushCreated(notificationData.id)
        profileStorage.incrementSentLocalNotificationsCount()
    }

    private fun createContentPendingIntent(notificationData: LocalOnboardingNotificationData) : PendingIntent {
        // The data URI is part of PendingIntent matching, so notifications with different content
        // URIs keep separate tap intents.
        val intent = Intent(Intent.ACTION_VIEW, notificationData.contentUri, context, MainActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationData.id)

        // With a fixed request code, FLAG_CANCEL_CURRENT cancels an existing intent with the same
        // action, URI and component before creating a new one; extras do not count toward that
        // match.
        return PendingIntent.getActivity(context, REQUEST_CODE_CONTENT, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
    }

    private fun createDeletePendingIntent(notificationData: LocalOnboardingNotificationData) : PendingIntent {
        // This intent has no data or action, so each new delete intent matches and cancels the
        // previous one under REQUEST_CODE_DELETE.
        val intent = Intent(context, LocalNotificationCancelledBroadcastReceiver::class.java)
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationData.id)

        return PendingIntent.getBroadcast(context, REQUEST_CODE_DELETE, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Returns null when there is no own face or no sticker is found; otherwise the sticker is
     * rendered at a 256-pixel size through Glide.
     */
    private suspend fun getNoificationLargeIconForEmotion(emotion: String?): Bitmap? {
        val locale = Locale.getDefault()
        val faceMyself = repositoryFace.getFaceMyself() ?: return null
        // Any failure other than cancellation while finding or loading the sticker yields null, and the notification is
        // then shown without a large icon.
        return try {
            val sticker = getNotificationLargeIconStickerWithEmotion(locale, faceMyself, emotion) ?: return null

            return Glide
                .with(context)
                .asBitmap()
                .override(256)
                .load(StickerData(faceMyself, null, sticker, locale))
                .submit()
                .await()
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not turned into a missing icon.
            throw e
        } catch (th: Throwable) {
            null
        }
    }

    /**
     * Tries the requested emotion first, then the remotely configured fallback emotion. If neither
     * yields a sticker, or the sticker found is a friendmoji, a random emoji for the locale and
     * face is used instead.
     */
    private suspend fun getNotificationLargeIconStickerWithEmotion(locale : Locale, faceMyself: Face, emotion: String?): Emoji? {
        val sticker = repositoryEmoji.getEmojiWithEmotion(emotion) ?:
                        repositoryEmoji.getEmojiWithEmotion(repositoryRemoteConfig.getLocalOnboardingNotificationIconFallbackEmotion_2())

        return sticker?.takeUnless { it.isFriendmoji } ?: repositoryEmoji.getEmojiRandom(locale, faceMyself)
    }

    companion object {
        /**
         * Used only as the default id for the fallback-image method; the public entry point always
         * passes the repository's id.
         */
        private const val NOTIFICATION_ID = 1

        private const val REQUEST_CODE_CONTENT = 1
        private const val REQUEST_CODE_DELETE = 2

        /**
         * Both the tap and delete intents carry the data's id under this key.
         */
        const val EXTRA_NOTIFICATION_ID = "notification_id"
    }
}
