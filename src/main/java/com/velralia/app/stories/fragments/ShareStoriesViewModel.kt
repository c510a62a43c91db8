/*
 * Backs a screen that shares a composed story bitmap. It previews backgrounds and stickers,
 * reports which share targets are installed, and sends the bitmap to the gallery, to WHATSAPP, to
 * the INSTAGRAM or FACEBOOK story actions, or to a system chooser. Results leave in two ways:
 * LiveData fields carry images, the install state and a pick-activity intent, while an unlimited
 * Channel of Event values carries loading, toast and error signals. Most work runs in
 * coroutineScope on Dispatchers.IO under a SupervisorJob that onCleared cancels, so LiveData there
 * is updated with postValue. Each share path compresses the bitmap through BitmapUtils, starts the
 * target and only then logs the share through logEventStoryShared; below API 22 the pick returns
 * through onActivityResult.
 */
package com.velralia.app.stories.fragments

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velralia.app.stories.ShareStoryBroadcastReceiver
import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.R
import com.velralia.core.SnackbarManager
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerShareService
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.ShareStoriesButtonsState
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker
import com.velralia.core.data.mira
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.exception.ActionPickActivityMissingDataComponentException
import com.velralia.core.exception.ActionPickActivityMissingDataException
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.DrawableUtils
import com.velralia.core.utils.ExceptionUtils
import com.velralia.core.utils.PackageUtils
import com.velralia.core.utils.StickerShareUtils
import com.velralia.mira.Mira

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking

import timber.log.Timber

class ShareStoriesViewModel(
    context: Context,
    private val serviceStickerDownload: StickerDownloadService,
    private val repositoryString: StringRepository,
    private val serviceStickerShare: StickerShareService,
    private val mira: Mira,
    private val managerSnackbar: SnackbarManager,
    private val managerPermissionRequests: PermissionRequestsManager
) : ViewModel() {
    /**
     * All later resource lookups, package-manager queries and startActivity calls in this class go
     * through this wrapper, not the constructor argument.
     */
    private val context = ApplicationContext(context)

    /**
     * Refreshed in init and again in onResume, so the buttons match apps installed or removed
     * while the screen was in the background.
     */
    private val isAppsInstalledMutableLive = MutableLiveData<ShareStoriesButtonsState>()
    val isAppsInstalledLive: LiveData<ShareStoriesButtonsState> = isAppsInstalledMutableLive

    private val stickerBitmapMutableLive = MutableLiveData<Bitmap>()
    val stickerBitmapLive: LiveData<Bitmap> = stickerBitmapMutableLive

    private val backgroundDrawableMutableLive = MutableLiveData<Drawable>()
    val backgroundDrawableLive: LiveData<Drawable> = backgroundDrawableMutableLive

    /**
     * Posted only on API levels below 22. It carries an ACTION_PICK_ACTIVITY intent that the
     * screen has to start for result, so the pick arrives in onActivityResult.
     */
    private val startActivityForResultMutableLive = MutableLiveData<Intent>()
    val startActivityForResultLive: LiveData<Intent> = startActivityForResultMutableLive

    /**
     * A SupervisorJob means one failed download or share does not cancel its siblings. Cancelling
     * it in onCleared ends every coroutine started from coroutineScope.
     */
    private val coroutinContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutinContext + Dispatchers.IO)

    /**
     * With UNLIMITED capacity, sendBlocking never waits for a consumer and returns at once, even
     * when called from the main thread at the start of shareToInstgramOrFb. Events queue up until
     * the screen collects eventReceiveChannel.
     */
    private val eventChannel = Channel<Event>(Channel.UNLIMITED)
    val eventReceiveChannel: ReceiveChannel<Event> = eventChannel

    init {
        postInstalledApplications()
    }

    fun onResume() {
        postInstalledApplications()
    }

    /**
     * Runs on the calling thread, yet publishes with postValue so it works from init and from
     * onResume alike. WhatsApp is checked through its own helper; the other two targets use
     * isPackageInstalled with their package names.
     */
    private fun postInstalledApplications() {
        val isInstagramInstalled =
            PackageUtils.isPackageInstalled(
                ShareTargetPackageName.INSTAGRAM.packageName,
                context.packageManager
            )

        val isFacebookInstalled =
            PackageUtils.isPackageInstalled(
                ShareTargetPackageName.FACEBOOK.packageName,
                context.packageManager
            )

        val isWhatsAppInstalled = PackageUtils.isWhatsAppInstalled(context)

        val storiesApplicationsState = ShareStoriesButtonsState(
            isInstagramInstalled,
            isFacebookInstalled,
            isWhatsAppInstalled
        )

        isAppsInstalledMutableLive.postValue(storiesApplicationsState)
    }

    override fun onCleared() {
        super.onCleared()
        coroutinContext.cancel()
    }

    /**
     * Downloads the story image for the sticker, passing 1080 as the second argument, then decodes
     * it and posts it as a BitmapDrawable. A failure in the download or in the decode ends the
     * coroutine with no event, so the previous background stays shown.
     */
    fun setBackground(story: Sticker) = coroutineScope.launch {
        val imagePath = try {
            serviceStickerDownload.downloadInstagramStoriesImage(story, 1080)
        } catch (t: Throwable) {
            return@launch
        }

        try {
            val bitmap = BitmapFactory.decodeFile(imagePath.absolutePath)
            val backgroundDrawable = BitmapDrawable(context.resources, bitmap)

            backgroundDrawableMutableLive.postValue(backgroundDrawable)
        } catch (t: Throwable) {
            return@launch
        }
    }

    /**
     * Unlike the other overloads, this runs on the caller's thread. If the resolver returns no
     * stream, the ?. chain gives a null bitmap and a drawable is still built and posted;
     * exceptions are swallowed with no event.
     */
    fun setBackground(imageUri: Uri) {
        try {
            val bitmap = context.contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it) }
            val backgroundDrawable = BitmapDrawable(context.resources, bitmap)

            backgroundDrawableMutableLive.postValue(backgroundDrawable)
        } catch (t: Throwable) {
            return
        }
    }

    /**
     * Sets value directly, not with postValue, so it must be called on the main thread. Only the
     * first two colours are used, and a list with fewer than two entries throws
     * IndexOutOfBoundsException, which is not caught here.
     */
    fun setBackground(colorList: ArrayList<Int>) {
        backgroundDrawableMutableLive.value = DrawableUtils
            .createStoriesGradientDrawable(context, colorList[0], colorList[1])
    }

    /**
     * Same flow as the story background, but it calls the download without a size argument and
     * posts the raw Bitmap to stickerBitmapLive.
     */
    fun setSticker(sticker: Sticker) = coroutineScope.launch {
        val imagePath = try {
            serviceStickerDownload
                .downloadInstagramStoriesImage(sticker)
        } catch (t: Throwable) {
            return@launch
        }

        try {
            val bitmap = BitmapFactory.decodeFile(imagePath.absolutePath)

            stickerBitmapMutableLive.postValue(bitmap)
        } catch (t: Throwable) {
            return@launch
        }
    }

    /**
     * Shared error exit for the share paths: ExceptionUtils turns the throwable into a message,
     * which is queued as ShowErrorMessageEvent.
     */
    private fun shareStoriesExceptionHandler(t: Throwable) {
        val humanReadableErrorMessage = ExceptionUtils.getHumanReadableErrorMessage(context, t)
        eventChannel.sendBlocking(ShowErrorMessageEvent(message = humanReadableErrorMessage))
    }

    /**
     * Gallery save. The order is: show loading, compress, hand the file to shareToMediaStore, log
     * with MEDIA_STORE as host, hide loading, then toast.
     */
    fun saveImageToMediaStore(
        bm: Bitmap,
        sticker: Sticker,
        isUserCreated: Boolean
    ) = coroutineScope.launch {
        eventChannel.sendBlocking(ShowLoadingEvent(isLoading = true))
        try {
            // compressStoriesBitmap can return null. The !! turns that into a
            // NullPointerException, which the catch below reports through
            // shareStoriesExceptionHandler.
            val mediaUri = BitmapUtils.compressStoriesBitmap(context, bm)!!

            serviceStickerShare.shareToMediaStore(mediaUri)

            logEventStoryShared(
                ShareTargetPackageName.MEDIA_STORE.packageName,
                isUserCreated,
                sticker.emoji.emotion,
                sticker.emoji.isFriendmoji,
                sticker.emoji.isPaid,
                sticker.emoji.language
            )

            // Loading is hidden before the toast is queued, so the screen receives the two events
            // in that order.
            eventChannel.sendBlocking(ShowLoadingEvent(isLoading = false))

            eventChannel.sendBlocking(ShowToastEvent(
                message = repositoryString.getString(R.string.sticker_share_sticker_saved)))
        } catch (t: Throwable) {
            eventChannel.sendBlocking(ShowLoadingEvent(isLoading = false))

            // A SecurityException from the gallery write is shown as a snackbar asking for storage
            // permission, not as a generic error message.
            if (t is SecurityException) {
                managerSnackbar.showAllowPermissionSnackbar(
                    R.string.snackbar_enable_permission_to_store_sticker_in_gallery
                )
            } else {
                shareStoriesExceptionHandler(t)
            }
        }
    }

    fun shareToWhatsApp(
        bitmap: Bitmap,
        sticker: Sticker,
        isUserCreated: Boolean
    ) = coroutineScope.launch {
        eventChannel.sendBlocking(ShowLoadingEvent(isLoading = true))

        try {
            // The regular WHATSAPP package wins when both are installed; WHATSAPP_FOR_BUSINESS is
            // used only when the regular one is missing. With neither, the throw reaches the outer
            // catch and is reported as an error.
            val packageName = when {
                PackageUtils.isPackageInstalled(
                    ShareTargetPackageName.WHATSAPP.packageName,
                    context.packageManager
                ) -> {
                    ShareTargetPackageName.WHATSAPP.packageName
                }
                PackageUtils.isPackageInstalled(
                    ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName,
                    context.packageManager
                ) -> {
                    ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName
                }
                else -> {
                    throw IllegalArgumentException("Wrong package name.")
                }
            }

            val mediaUri = BitmapUtils.compressStoriesBitmap(context, bitmap)!!

            val whatsappIntent = StickerShareUtils.createShareStickerIntent(
                context,
                packageName,
                mediaUri,
                1
            )

            // The inner try covers only starting the activity and logging, and it handles failure
            // the same way as the outer one. The share is logged only after startActivity returns
            // without throwing.
            try {
                context.startActivity(whatsappIntent)

                eventChannel.sendBlocking(ShowLoadingEvent(isLoading = false))

                logEventStoryShared(
                    packageName,
                    isUserCreated,
                    sticker.emoji.emotion,
                    sticker.emoji.isFriendmoji,
                    sticker.emoji.isPaid,
                    sticker.emoji.language
                )
            } catch (t: Throwable) {
                eventChannel.sendBlocking(ShowLoadingEvent(isLoading = false))
                shareStoriesExceptionHandler(t)
            }
        } catch (t: Throwable) {
            eventChannel.sendBlocking(ShowLoadingEvent(isLoading = false))
            shareStoriesExceptionHandler(t)
        }
    }

    fun shareToInstagram(
        bitmap: Bitmap,
        sticker: Sticker,
        isUserCreated: Boolean
    ) {
        shareToInstgramOrFb(
            bitmap,
            ShareTargetItemType.INSTAGRAM,
            sticker,
            isUserCreated
        )
    }

    fun shareToFacebook(bitmap: Bitmap, sticker: Sticker, isUserCreated: Boolean) {
        shareToInstgramOrFb(bitmap, ShareTargetItemType.FACEBOOK, sticker, isUserCreated)
    }

    /**
     * The loading event is queued on the caller's thread before the launch, so the UI can react at
     * once; the file and intent work then runs on IO.
     */
    fun shareToInstgramOrFb(
        bitmap: Bitmap,
        shareTargetItemType: ShareTargetItemType,
        sticker: Sticker,
        isUserCreated: Boolean
    ) {
        eventChannel.sendBlocking(ShowLoadingEvent(true))

        coroutineScope.launch {
            val fileUri: File
            try {
                // A failed or null compression only hides loading and returns. Unlike the other
                // failures in this method, no error message is sent.
                fileUri = BitmapUtils.compressStoriesBitmap(context, bitmap)!!
            } catch (t: Throwable) {
                eventChannel.sendBlocking(ShowLoadingEvent(false))
                return@launch
            }

            try {
                // A gallery copy is made only when WRITE_EXTERNAL_STORAGE is granted. Any error
                // there is ignored so the share still goes ahead.
                if (managerPermissionRequests.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    serviceStickerShare.shareToMediaStore(fileUri)
                }
            } catch (t: Throwable) {
                // Saving a copy to the gallery is optional here.
            }

            try {
                // The compressed file is exposed as a content URI through FileProvider, under the
                // authority read from resources. The target package is then granted read access
                // explicitly, on top of the flag that createShareIntent sets on the intent.
                val bitmapUri = FileProvider.getUriForFile(
                    context,
                    context.getString(R.string.fileprovider_authority),
                    fileUri
                )

                val instagramShareIntent = createShareIntent(bitmapUri, shareTargetItemType)

                val packageName =
                    if (shareTargetItemType == ShareTargetItemType.FACEBOOK)
                        ShareTargetPackageName.FACEBOOK.packageName
                    else
                        ShareTargetPackageName.INSTAGRAM.packageName

                context.grantUriPermission(
                    packageName,
                    bitmapUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )

                // A null result means no installed activity handles the ADD_TO_STORY action. In
                // that case the user gets the target's auth_error string as a toast, and no
                // exception is thrown.
                if (context.packageManager.resolveActivity(instagramShareIntent, 0) != null) {
                    try {
                        context.startActivity(instagramShareIntent)

                        eventChannel.sendBlocking(ShowLoadingEvent(false))

                        logEventStoryShared(
                            packageName,
                            isUserCreated,
                            sticker.emoji.emotion,
                            sticker.emoji.isFriendmoji,
                            sticker.emoji.isPaid,
                            sticker.emoji.language
                        )
                    } catch (t: Throwable) {
                        eventChannel.sendBlocking(ShowLoadingEvent(false))
                        shareStoriesExceptionHandler(t)
                    }
                } else {
                    // The when covers both enum constants with no else, so adding a constant to
                    // ShareTargetItemType makes this expression fail to compile until a message is
                    // added.
                    val errorMessageResId =
                        when (shareTargetItemType) {
                            ShareTargetItemType.FACEBOOK -> R.string.facebook_auth_error

                            ShareTargetItemType.INSTAGRAM -> R.string.instagram_auth_error
                        }

                    val errorMessage = repositoryString.getString(errorMessageResId)

                    eventChannel.sendBlocking(ShowLoadingEvent(isLoading = false))
                    eventChannel.sendBlocking(ShowToastEvent(message = errorMessage))
                }
            } catch (t: Throwable) {
                eventChannel.sendBlocking(ShowLoadingEvent(false))
                shareStoriesExceptionHandler(t)
            }
        }
    }

    /**
     * Generic share through the system. It compresses the bitmap, optionally copies it to the
     * gallery, wraps the file in a FileProvider URI, and then either starts a chooser (API 22 and
     * up) or posts a pick-activity intent.
     */
    fun shareImageWithIntent(
        bm: Bitmap,
        sticker: Sticker,
        isUserCreated: Boolean
    ) = coroutineScope.launch {
        eventChannel.sendBlocking(ShowLoadingEvent(isLoading = true))

        try {
            val fileUri = BitmapUtils.compressStoriesBitmap(context, bm)!!

            try {
                if (managerPermissionRequests.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    serviceStickerShare.shareToMediaStore(fileUri)
                }
            } catch (t: Throwable) {
                // Saving a copy to the gallery is optional here.
            }

            val mediaUri = FileProvider.getUriForFile(
                context,
                context.getString(R.string.fileprovider_authority),
                fileUri
            )

            // The sticker data rides as extras on the ACTION_SEND intent. Below API 22, the data
            // that reaches onActivityResult is this same intent with the picked component set, so
            // the extras come back with it.
            val intent = createShareIntent(mediaUri, sticker, isUserCreated)

            // The three-argument createChooser is used here because it exists only from API 22.
            // The platform sends the IntentSender when a target is picked, so the sticker values
            // are copied onto the callback intent, which is what that broadcast carries.
            if (Build.VERSION.SDK_INT >= 22) {
                // For Android API >= LOLLIPOP_MR1 use BroadcastReceiver to handle sharing callback.
                val callbackIntent = Intent(
                    context,
                    ShareStoryBroadcastReceiver::class.java
                )
                callbackIntent.putExtra(
                    EXTRA_STICKER_EMOTION,
                    sticker.emoji.emotion
                )
                callbackIntent.putExtra(
                    EXTRA_STICKER_LANGUAGE,
                    sticker.emoji.language
                )
                callbackIntent.putExtra(
                    EXTRA_IS_FRIENDMOJI,
                    sticker.emoji.isFriendmoji
                )
                callbackIntent.putExtra(
                    EXTRA_IS_USER_CREATED,
                    isUserCreated
                )
                callbackIntent.putExtra(EXTRA_IS_PAID, sticker.emoji.isPaid)

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras each time. The broadcast therefore carries the values of the most
                // recent share.
                val pendingIntent = PendingIntent.getBroadcast(context, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                val chooser = Intent.createChooser(
                    intent,
                    context.getString(R.string.story_sharing_title),
                    pendingIntent.intentSender
                )
                // The chooser is started through context rather than through an Activity, which
                // requires FLAG_ACTIVITY_NEW_TASK. Both share intents built below add the flag for
                // the same reason.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(chooser)
            } else {
                val callbackIntent = Intent()
                callbackIntent.action = Intent.ACTION_PICK_ACTIVITY
                callbackIntent.putExtra(Intent.EXTRA_INTENT, intent)

                startActivityForResultMutableLive.postValue(callbackIntent)
            }

            // Loading is hidden as soon as the chooser or the pick intent has been handed off, not
            // when the user finishes sharing.
            eventChannel.sendBlocking(ShowLoadingEvent(isLoading = false))
        } catch (t: Throwable) {
            eventChannel.sendBlocking(ShowLoadingEvent(isLoading = false))
            shareStoriesExceptionHandler(t)
        }
    }

    private fun createShareIntent(bitmapUri: Uri, shareTargetItemType: ShareTargetItemType): Intent {
        val shareAction =
            if (shareTargetItemType == ShareTargetItemType.FACEBOOK)
                "com.facebook.stories.ADD_TO_STORY"
            else
                "com.instagram.share.ADD_TO_STORY"

        val shareIntent = Intent(shareAction)
        shareIntent.type = "image/*"
        shareIntent.setDataAndType(bitmapUri, "image/*")
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        return shareIntent
    }

    /**
     * Builds the generic ACTION_SEND intent. The image goes in EXTRA_STREAM, and the sticker
     * values use the same companion keys that onActivityResult reads back.
     */
    private fun createShareIntent(
        bitmapUri: Uri,
        sticker: Sticker,
        isUserCreated: Boolean
    ): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, bitmapUri)
        intent.putExtra(EXTRA_STICKER_EMOTION, sticker.emoji.emotion)
        intent.putExtra(EXTRA_STICKER_LANGUAGE, sticker.emoji.language)
        intent.putExtra(EXTRA_IS_FRIENDMOJI, sticker.emoji.isFriendmoji)
        intent.putExtra(EXTRA_IS_USER_CREATED, isUserCreated)
        intent.putExtra(EXTRA_IS_PAID, sticker.emoji.isPaid)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        return intent
    }

    /**
     * Handles only request code 1 with RESULT_OK. For example, if the user picks an app below API
     * 22, data is the share intent with that app's component. The code reads the extras, logs with
     * the component's package as host, and starts the intent directly in that app. Missing data or
     * a missing component instead logs an exception through Timber and shows the unknown-error
     * toast.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val component = data?.component

            if (data == null) {
                Timber.e(ActionPickActivityMissingDataException())
                eventChannel.sendBlocking(ShowToastEvent(
                    message = repositoryString.getString(R.string.error_message_unknown_error))
                )

                return
            } else if (component == null) {
                Timber.e(ActionPickActivityMissingDataComponentException())
                eventChannel.sendBlocking(ShowToastEvent(
                    message = repositoryString.getString(R.string.error_message_unknown_error))
                )

                return
            }

            val packageName = component.packageName

            // Emotion is required because logEventStoryShared takes it as non-null. If it is
            // absent, the method returns silently, with no log and no activity start.
            val stickerEmotion = data.getStringExtra(EXTRA_STICKER_EMOTION)
                ?: return

            val stickerLanguage = data.getStringExtra(EXTRA_STICKER_LANGUAGE)
            val isFriendmoji =
                data.getBooleanExtra(EXTRA_IS_FRIENDMOJI, false)

            logEventStoryShared(
                packageName,
                data.getBooleanExtra(
                    EXTRA_IS_USER_CREATED,
                    false
                ),
                stickerEmotion,
                isFriendmoji,
                data.getBooleanExtra(EXTRA_IS_PAID, false),
                stickerLanguage
            )

            context.startActivity(data)
        }
    }

    /**
     * User-created stories pass isFriendmoji to mira, while predefined ones omit it. Both pass
     * FaceStyle.KENGA.mira as the final argument.
     */
    private fun logEventStoryShared(
        host: String,
        isUserCreated: Boolean,
        emotion: String,
        isFriendmoji: Boolean,
        isPaid: Boolean,
        language: String?
    ) {
        if (isUserCreated) {
            mira.logEventStoryUserCreatedShared(
                host, emotion, isFriendmoji, language, isPaid, FaceStyle.KENGA.mira
            )
        } else {
            mira.logEventStoryPredefinedShared(
                host, emotion, language, isPaid, FaceStyle.KENGA.mira
            )
        }
    }

    /**
     * Selects the action string in createShareIntent, the package granted URI access, and the
     * error message shown when no activity resolves.
     */
    enum class ShareTargetItemType {
        FACEBOOK,
        INSTAGRAM
    }

    /**
     * Marker type for everything sent on eventChannel. The three data classes below are all its
     * implementations in this class.
     */
    interface Event

    data class ShowLoadingEvent(val isLoading: Boolean) : Event

    data class ShowToastEvent(val message: String) : Event

    data class ShowErrorMessageEvent(val message: String) : Event

    /**
     * Extra keys shared by both intent builders and onActivityResult. A key changed in one place
     * stops the others from finding the value, and the read side then falls back to null or false.
     */
    companion object {
        private const val EXTRA_STICKER_EMOTION = "sticker_emotion"
        private const val EXTRA_STICKER_LANGUAGE = "sticker_language"
        private const val EXTRA_IS_FRIENDMOJI = "is_friendmoji"
        private const val EXTRA_IS_USER_CREATED = "is_user_created"
        private const val EXTRA_IS_PAID = "is_paid"
    }
}
