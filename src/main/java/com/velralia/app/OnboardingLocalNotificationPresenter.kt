package com.velralia.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.support.annotation.StringRes
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.bumptech.glide.GlideApp
import com.velralia.app.activities.MainActivity
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.data.FaceRepository
import com.velralia.app.utils.KeyboardUtils
import com.velralia.app.utils.loadAsBitmapSingle

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.rx2.await
import kotlinx.coroutines.experimental.rx2.awaitFirst

class OnboardingLocalNotificationPresenter(
        context: Context,
        private val profileStorage: ProfileStorage,
        private val repositoryFace: FaceRepository) {
    
    /**
     * The application context is kept because the coroutines here can outlive whichever Activity
     * or Service created this presenter.
     */
    private val context = context.applicationContext

    // Accent color taken from the OneSignal color key in the manifest meta-data, with a default fallback.
    private val notificationColor = Color.parseColor("#" +
            context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
                    .getString(context.getString(R.string.onesignal_manifest_color_key),
                            context.getString(R.string.notification_default_color)))
    
    fun displayAllNotificationsForDebugPurposes() {
        // Notifications are posted one after another. If one throws, the later ones are skipped
        // and the error is swallowed.
        launch {
            try {
                displayNotification001FirstMemojiShare()
                displayNotification002AddFirstFriend()
                displayNotification003SetupKeyboard()
                displayNotification004FirstFriendmojiShare()
            } catch (t: Throwable) {
                // ignore
            }
        }
    }

    /**
     * Displays notification if required.
     */
    suspend fun displayNotificationIfRequired() {
        if (profileStorage.bannersAboveStickersTestingType != "control") {
            // Only the control group of the banners test gets these notifications
            return
        }

        // The checks follow the onboarding order, and the first unmet step decides which
        // notification appears. At most one notification is posted per call.
        if (profileStorage.memojiStickerShareDateFirst == null) {
            // User hasn't shared a memoji sticker yet.
            displayNotification001FirstMemojiShare()
            return
        }

        val hasFace = repositoryFace
                .hasFaceFriendObservable()
                .awaitFirst()
        if (hasFace == false) {
            // User doesn't have a friend face yet.
            displayNotification002AddFirstFriend()
            return
        }

        // User has a friend face
        // Now let's check if the user enabled keyboard.
        if (!KeyboardUtils.isKeyboardEnabled(context)) {
            // Keyboard disabled.
            displayNotification003SetupKeyboard()
            return
        }

        // User has a friend face and the keyboard is enabled.
        // Let's check if user has shared any friendmoji sticker.
        if (profileStorage.friendmojiStickerShareDateFirst == null) {
            // User hasn't shared friendmoji stickers yet.
            displayNotification004FirstFriendmojiShare()
            return
        }

        // User knows how to share and shared at least one memoji and at least one friendmoji in the past,
        // so we don't display push notifications.
    }

    /**
     * Displays a notification that nudges user to share a memoji for the first time.
     */
    private suspend fun displayNotification001FirstMemojiShare() {
        val messageRawId = R.string.local_notification_first_share_generic
        val emotionForImage = "hi_baloon"
        val analyticsNotificationId = ANALYTICS_NOTIFICATION_ID_FIRST_MEMOJI_SHARE
        val notificationId = NOTIFICATION_ID_FIRST_MEMOJI_SHARE
        val action = MainActivity.ACTION_OPEN_MEMOJI_SHARE_DIALOG_FROM_LOCAL_NOTIFICATION

        displayNotification(messageRawId, emotionForImage, analyticsNotificationId, notificationId, action)
    }

    /**
     * Displays a notification that nudges user to add at least one friend.
     */
    private suspend fun displayNotification002AddFirstFriend() {
        val messageRawId = R.string.local_notification_second_share_generic
        val emotionForImage = "neutral"
        val analyticsNotificationId = ANALYTICS_NOTIFICATION_ID_ADD_FIRST_FRIEND
        val notificationId = NOTIFICATION_ID_ADD_FIRST_FRIEND
        val action = MainActivity.ACTION_OPEN_FRIENDMOJI_TAB_FROM_LOCAL_NOTIFICATION

        displayNotification(messageRawId, emotionForImage, analyticsNotificationId, notificationId, action)
    }

    /**
     * Displays a notification that nudges user to setup the friendmoji keyboard.
     */
    private suspend fun displayNotification003SetupKeyboard() {
        val messageRawId = R.string.local_notification_third_share_generic
        val emotionForImage = "neutral"
        val analyticsNotificationId = ANALYTICS_NOTIFICATION_ID_SETUP_KEYBOARD
        val notificationId = NOTIFICATION_ID_SETUP_KEYBOARD
        val action = MainActivity.ACTION_OPEN_KEYBOARD_ONBOARDING_FROM_LOCAL_NOTIFICATION

        displayNotification(messageRawId, emotionForImage, analyticsNotificationId, notificationId, action)
    }
    
    /**
     * Displays a notification that nudges user to share friendmoji for the first time.
     */
    private suspend fun displayNotification004FirstFriendmojiShare() {
        // This re-checks for a friend face because the debug path calls it directly. With no
        // friend, nothing is posted or counted.
        val hasFaceFriends = repositoryFace.hasFaceFriendObservable().awaitFirst()
        if (!hasFaceFriends) {
            return
        }
        val messageRawId = R.string.local_notification_fourth_share_generic
        val emotionForImage = "high_five"
        val analyticsNotificationId = ANALYTICS_NOTIFICATION_ID_FIRST_FRIENDMOJI_SHARE
        val notificationId = NOTIFICATION_ID_FIRST_FRIENDMOJI_SHARE
        val action = MainActivity.ACTION_OPEN_FRIENDMOJI_SHARE_DIALOG_FROM_LOCAL_NOTIFICATION

        displayNotification(messageRawId, emotionForImage, analyticsNotificationId, notificationId, action)
    }
    
    private suspend fun displayNotification(
            @StringRes messageStringRes: Int,
            emotionForImage: String,
            analyticsNotificationId: String,
            notificationId: Int,
            action: String
    ) {
        // This is checked before the sticker and bitmap are loaded, so a user with notifications
        // disabled costs no loading, logging or count increment.
        val isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (!isEnabled) {
            return
        }

        val message = context.resources.getString(messageStringRes)

        // awaitFirst throws if the observable completes empty. The failure reaches the caller and
        // nothing is posted.
        val emoji = MirrorApplication.instance
                .repositoryLocalizedStickerObservable
                .flatMap { it.getLocalizedStickerForEmotion(emotionForImage) }
                .awaitFirst()

        val largeIconBmp: Bitmap = GlideApp
                .with(context)
                .asBitmap()
                .loadAsBitmapSingle(emoji)
                .await()

        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.action = action
        // These flags reuse an existing MainActivity and clear any activities above it, so the
        // action arrives through onNewIntent rather than opening a second copy.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        notificationIntent.putExtra(MainActivity.EXTRA_STICKER, emoji)
        notificationIntent.putExtra(EXTRA_ANALYTICS_NOTIFICATION_ID, analyticsNotificationId)
        // Intent extras are not part of PendingIntent identity, so FLAG_CANCEL_CURRENT drops any
        // earlier matching PendingIntent and makes sure the current sticker and analytics id are
        // delivered.
        val contentIntent = PendingIntent.getActivity(context, 1, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT)

        val deleteIntent = Intent(context, LocalNotificationCancelledBroadcastReceiver::class.java)
        deleteIntent.putExtra(EXTRA_ANALYTICS_NOTIFICATION_ID, analyticsNotificationId)
        // Each notification type uses its own request code here, so only a newer notification of
        // the same type replaces the previous delete PendingIntent.
        val deleteIntentPendingIntent = PendingIntent.getBroadcast(
                context,
                LocalNotificationCancelledBroadcastReceiver.REQUEST_CODE_LOCAL_NOTIFICATION_SHARE_PLEASE_DELETE + notificationId,
                deleteIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
        )

        // On Android 8.0 and later, this channel id must already be registered or the system does
        // not show the notification.
        val notif = NotificationCompat.Builder(context, "default_notification_channel")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(largeIconBmp)
                .setColor(notificationColor)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntentPendingIntent)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .build()

        val notificationManager = NotificationManagerCompat.from(context)
        // Each notification type has a fixed id, so posting the same type again replaces its
        // earlier notification instead of stacking.
        notificationManager.notify(notificationId,
                notif)

        // The event is logged and the counter is incremented only after notify returns, so an
        // earlier return or exception leaves both unchanged.
        MirrorAnalytics.logEventLocalPushCreated(analyticsNotificationId)
        profileStorage.incrementSentLocalNotificationsCount()
    }
    
    companion object {
        /**
         * The ids must stay distinct so that each type occupies its own notification slot.
         */
        const val NOTIFICATION_ID_FIRST_MEMOJI_SHARE = 1
        const val NOTIFICATION_ID_ADD_FIRST_FRIEND = 2
        const val NOTIFICATION_ID_SETUP_KEYBOARD = 3
        const val NOTIFICATION_ID_FIRST_FRIENDMOJI_SHARE = 4

        /**
         * These strings are logged to analytics and put into both the content and delete intents,
         * so renaming one changes the reported values.
         */
        const val ANALYTICS_NOTIFICATION_ID_FIRST_MEMOJI_SHARE = "first_share"
        const val ANALYTICS_NOTIFICATION_ID_ADD_FIRST_FRIEND = "add_friend"
        const val ANALYTICS_NOTIFICATION_ID_SETUP_KEYBOARD = "install_keyboard"
        const val ANALYTICS_NOTIFICATION_ID_FIRST_FRIENDMOJI_SHARE = "share_friendmoji"

        /**
         * Added to the intent to let the app know which notification was interacted with.
         */
        const val EXTRA_ANALYTICS_NOTIFICATION_ID = "notification_id"
    }
}
