/*
 * Routes a sticker share to its target app and records it. Two entry points, one for app screens
 * and one for the keyboard, first count WhatsApp shares. They then pick a path from the remote
 * config channel lists: a profile or contact photo intent, the Messenger SDK, a deep link sent as
 * text, a keyboard content commit, or a plain share intent carrying a rendered image file. Image
 * paths ask the sticker image repository for a file in a compression format (1 PNG, 2 GIF, 3 WEBP)
 * and pass it on through the FileProvider authority, or copy it into the public pictures
 * collection for the media store target. Each entry point logs the share through mira, while
 * counters and dates in profile storage and the emoji's shared-at time are updated after the
 * share.
 */
package com.velralia.app

import android.Manifest
import android.app.Activity
import android.content.ClipDescription
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.content.FileProvider
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import co.touchlab.kermit.Logger
import com.facebook.messenger.MessengerUtils
import com.facebook.messenger.ShareToMessengerParams
import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.app.notification.local.workers.LocalNotificationWhatsAppMonetizationWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.DynamicLinksService
import com.velralia.core.IntentUtils
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerShareService
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.LocalEmoji
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.SharingChannelsSettingsApplication
import com.velralia.core.data.Sticker
import com.velralia.core.data.mira
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.exception.ShareFilledStickerException
import com.velralia.core.extension.logEventMainScreenStickerShared
import com.velralia.core.keyboard.InputConnectionUtils
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.network.DownloadPriority
import com.velralia.core.utils.StickerShareUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStickerShareType
import com.velralia.mira.MiraStickerSource
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Constructor-injected collaborators are available at once; the delegated fields below are
 * resolved lazily from the DI container found through context.
 */
class StickerShareServiceImpl(
    private val context: ApplicationContext,
    private val permissionRequestsManager: PermissionRequestsManager,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryBilling: BillingRepository,
    private val repositoryStickerImageUrl: StickerImageUrlRepository,
    private val repositoryAddFaceUrl: AddFaceUrlRepository,
    private val applicationNameRepository: ApplicationNameRepository,
) : StickerShareService {

    companion object {

        /**
         * Targets that have a dedicated SDK path; only Messenger is listed. Both entry points
         * check this set together with the remote config native list before calling
         * shareStickerWithExternalSdk.
         */
        private val EXTERNAL_SDK_IMPLEMENTED_FOR = setOf(
            ShareTargetPackageName.FACEBOOK_MESSENGER.packageName
        )

        /**
         * Telegram targets always get a WEBP file (format 3) in shareStickerWithIntent, whatever
         * format the caller requested.
         */
        private val WEBP_PACKAGES = setOf(
            ShareTargetPackageName.TELEGRAM.packageName,
            ShareTargetPackageName.TELEGRAM_X.packageName
        )

        /**
         * Request code passed to MessengerUtils.shareToMessenger together with the calling
         * activity.
         */
        private const val REQUEST_CODE_SHARE_TO_MESSENGER = 14634
    }

    private val log = Logger.withTag("StickerShareServiceImpl")

    /**
     * Lazy DI lookup. None of the delegated fields below is resolved until it is first read, so a
     * missing binding fails at that read rather than at construction.
     */
    private val di: DI by closestDI(context)
    private val mira: Mira by di.instance()
    private val repositoryStickerImage: StickerImageRepository by di.instance()
    private val profileStorage: ProfileStorage by di.instance()
    private val repositorySharedItem: SharedItemRepository by di.instance()
    private val serviceDynamicLinks: DynamicLinksService by di.instance()
    /**
     * Named binding for the FileProvider authority, used by every getUriForFile call and
     * StickerShareUtils intent here. FileProvider.getUriForFile throws IllegalArgumentException
     * for an authority with no matching provider.
     */
    private val fileProviderAuthority: String by di.instance("fileProviderAuthority")

    /**
     * SupervisorJob keeps one failed background update from cancelling the scope or its other
     * launches, and the IO dispatcher runs the repository writes off the caller's thread.
     */
    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Shares from an app screen. The WhatsApp counter runs first, and then the package name picks
     * a branch. The three profile and contact photo targets always use a PNG file (format 1) and
     * log analytics before starting their intent. Other targets share first and log afterwards, so
     * a share that throws on that branch is not logged.
     */
    override suspend fun shareStickerFromFragment(activity: Activity,
        packageName: String,
        hostPosition: Int,
        compressionFormat: Int,
        stickerLocalized: Sticker,
        section: Int,
        positionInSection: Int,
        source: MiraStickerSource,
        whatsAppPackName: String?,
        customText: String?,
        categorySource: MiraCategorySource?,
        categoryId: String?,
    ) {
        // Display WhatsApp monetization onboarding.
        displayWhatsAppMonetizationOnboardingIfRequired(context, profileStorage, packageName)

        val sharingChannelSettings = repositoryRemoteConfig.getSharingChannelSettings()
        when {
            // WhatsApp profile
            ShareTargetPackageName.WHATSAPP_PROFILE.packageName == packageName -> {
                sendStickerSharedAnalytics(stickerLocalized,
                    packageName,
                    hostPosition,
                    section,
                    positionInSection,
                    source,
                    whatsAppPackName,
                    customText,
                    categorySource,
                    categoryId,
                    sharingChannelSettings)

                // Compression format 1 is PNG.
                val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(stickerLocalized,
                    DownloadPriority.HIGHEST.value,
                    1)

                // The profile and contact photo branches start the activity from the injected
                // context, not from the activity argument.
                val intent = StickerShareUtils.createSetWhatsAppProfilePictureIntent(context,
                    fileProviderAuthority,
                    fileStickerFilled)

                context.startActivity(intent)
            }

            // WhatsApp for business profile
            ShareTargetPackageName.WHATSAPP_FOR_BUSINESS_PROFILE.packageName == packageName -> {
                sendStickerSharedAnalytics(stickerLocalized,
                    packageName,
                    hostPosition,
                    section,
                    positionInSection,
                    source,
                    whatsAppPackName,
                    customText,
                    categorySource,
                    categoryId,
                    sharingChannelSettings)

                val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(stickerLocalized,
                    DownloadPriority.HIGHEST.value,
                    1)

                val intent = StickerShareUtils.createSetWhatsAppForBusinessProfilePictureIntent(context,
                    fileProviderAuthority,
                    fileStickerFilled)

                context.startActivity(intent)
            }

            // Contact photo
            ShareTargetPackageName.CONTACT_PHOTO.packageName == packageName -> {
                sendStickerSharedAnalytics(stickerLocalized,
                    packageName,
                    hostPosition,
                    section,
                    positionInSection,
                    source,
                    whatsAppPackName,
                    customText,
                    categorySource,
                    categoryId,
                    sharingChannelSettings)

                val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(stickerLocalized,
                    DownloadPriority.HIGHEST.value,
                    1)

                val contactPhotoIntent = StickerShareUtils.createSetContactPhotoIntent(context,
                    fileProviderAuthority,
                    fileStickerFilled)

                context.startActivity(contactPhotoIntent)
            }

            // Other applications
            else -> {
                // Local emoji never take the SDK or deep link paths, and animated stickers never
                // take the deep link path. Example: Messenger in the native list with a non-local
                // sticker goes to the SDK, while the same target with a LocalEmoji falls through
                // to a plain intent.
                val isLocalEmoji = stickerLocalized.emoji is LocalEmoji
                val isAnimated = stickerLocalized.emoji.isAnimated

                if (packageName in sharingChannelSettings.native && !isLocalEmoji &&
                    EXTERNAL_SDK_IMPLEMENTED_FOR.contains(packageName)
                ) {
                    // Passes the caller's compressionFormat unchanged and tags the source as
                    // application, so shareStickerGeneric skips the keyboard counter.
                    shareStickerWithExternalSdk(context,
                        activity,
                        packageName,
                        compressionFormat,
                        stickerLocalized,
                        "application")
                } else if (packageName in sharingChannelSettings.deeplink && !isLocalEmoji && !isAnimated) {
                    // No InputConnection is passed here, so the generated link always goes out
                    // through shareText.
                    shareStickerWithFirebase(context, stickerLocalized, packageName)
                } else {
                    shareStickerWithIntent(context,
                        packageName,
                        compressionFormat,
                        stickerLocalized,
                        "application")
                }

                sendStickerSharedAnalytics(stickerLocalized,
                    packageName,
                    hostPosition,
                    section,
                    positionInSection,
                    source,
                    whatsAppPackName,
                    customText,
                    categorySource,
                    categoryId,
                    sharingChannelSettings)
            }
        }
    }

    /**
     * Chooses the share type by list membership, checking native before deeplink. Example: a host
     * in both lists is logged as NATIVE, and a host in neither is logged as IMAGE. A non-null
     * customText selects the sticker editor event, which carries the text but not the section,
     * position or category fields.
     */
    private fun sendStickerSharedAnalytics(stickerLocalized: Sticker,
        host: String,
        hostPosition: Int,
        section: Int,
        positionInSection: Int,
        source: MiraStickerSource,
        whatsAppPackName: String?,
        customText: String?,
        categorySource: MiraCategorySource?,
        categoryId: String?,
        sharingChannelSettings: SharingChannelsSettingsApplication,
    ) {
        val shareType = when {
            host in sharingChannelSettings.native -> MiraStickerShareType.NATIVE
            host in sharingChannelSettings.deeplink -> MiraStickerShareType.DEEPLINK
            else -> MiraStickerShareType.IMAGE
        }

        // If custom text is added.
        if (customText != null) {
            mira.logEventStickerEditorStickerShared(host,
                hostPosition,
                customText,
                profileStorage.faceStyle.mira,
                shareType)
        } else {
            mira.logEventMainScreenStickerShared(source,
                host,
                hostPosition,
                positionInSection,
                section,
                stickerLocalized,
                shareType,
                profileStorage.faceStyle,
                whatsAppPackName,
                categorySource,
                categoryId)
        }
    }

    /**
     * Shares from the keyboard. It counts WhatsApp shares, derives a compression format from the
     * editor's supported commit formats and routes the share by the keyboard channel lists. It
     * then logs the share and updates the emoji's shared-at time in the background without waiting
     * for it.
     */
    override suspend fun shareEmojiFromKeyboard(context: Context,
        stickerLocalized: Sticker,
        packageName: String,
        editorInfo: EditorInfo,
        inputConnection: InputConnection,
        isRecent: Boolean,
        position: Int,
        source: MiraKeyboardStickerSharedSource) {
        // Display WhatsApp monetization onboarding.
        displayWhatsAppMonetizationOnboardingIfRequired(context, profileStorage, packageName)

        // isCommitSupported decides below whether content can be committed straight into the
        // editor; supportedCommitFormats limits which animated format may be used.
        val supportedCommitFormats = InputConnectionUtils.getSupportedCommitFormats(editorInfo)
        val isCommitSupported = InputConnectionUtils.isContentCommitSupported(editorInfo)
        val sharingChannelSettings = repositoryRemoteConfig.getSharingChannelSettingsKeyboard()

        val emoji = stickerLocalized.emoji
        val isLocalEmoji = emoji is LocalEmoji
        val isAnimated = emoji.isAnimated

        // Compression formats: 1 is PNG, 2 is GIF, 3 is WEBP.
        val compressionFormat =
            when {
                // Animated stickers get GIF for KENGA and ANIME and WEBP for MAU, but only when
                // the editor lists that format; otherwise, and for every still sticker, the format
                // is PNG. Example: an animated MAU sticker in an editor whose formats are {1, 2}
                // gets 1.
                emoji.isAnimated -> {
                    // This when has no else branch, so it must name every FaceStyle value for the
                    // expression to compile.
                    when (stickerLocalized.faceMyself.style) {
                        FaceStyle.KENGA, FaceStyle.ANIME -> {
                            when (2 in supportedCommitFormats) {
                                true -> 2
                                false -> 1
                            }
                        }
                        FaceStyle.MAU -> {
                            when (3 in supportedCommitFormats) {
                                true -> 3
                                false -> 1
                            }
                        }
                    }

                }
                else -> {
                    1
                }
            }

        when {
            // Branches are tried in order, so a package in several lists takes the first match.
            // Messenger from the keyboard reaches shareStickerWithExternalSdk with a null
            // activity, which makes it fall back to shareStickerWithIntent.
            packageName in sharingChannelSettings.native && EXTERNAL_SDK_IMPLEMENTED_FOR.contains(
                packageName) && !isLocalEmoji -> {
                shareStickerWithExternalSdk(context,
                    null,
                    packageName,
                    compressionFormat,
                    stickerLocalized,
                    "keyboard")
            }

            // Passing the InputConnection lets the link be committed as text into the editor. The
            // deeplinkIntent branch below passes none, so its link always goes out through a send
            // intent.
            packageName in sharingChannelSettings.deeplink && !isLocalEmoji && !isAnimated -> {
                shareStickerWithFirebase(context,
                    stickerLocalized,
                    packageName,
                    inputConnection)
            }

            packageName in sharingChannelSettings.deeplinkIntent && !isLocalEmoji && !isAnimated -> {
                shareStickerWithFirebase(context,
                    stickerLocalized,
                    packageName)
            }

            // Content commit is used for any package not on the intent list when the editor
            // accepts content. Packages on the intent list, and editors without commit support, go
            // to shareEmojiFromKeyboardIntent.
            packageName !in sharingChannelSettings.intent && isCommitSupported -> {
                shareEmojiFromKeyboardCommit(context,
                    stickerLocalized,
                    compressionFormat,
                    packageName,
                    editorInfo,
                    inputConnection)
            }

            else -> {
                shareEmojiFromKeyboardIntent(context, stickerLocalized, packageName)
            }
        }

        // The logged type depends only on list membership, not on the branch taken. A package that
        // is only in deeplinkIntent is logged as IMAGE, and one in native that was sent by commit
        // is logged as NATIVE.
        val shareType = when {
            packageName in sharingChannelSettings.native -> MiraStickerShareType.NATIVE
            packageName in sharingChannelSettings.deeplink -> MiraStickerShareType.DEEPLINK
            else -> MiraStickerShareType.IMAGE
        }

        mira.logEventKeyboardStickerShared(packageName,
            emoji.isFriendmoji,
            emoji.emotion,
            isRecent,
            emoji.isPaid,
            position,
            emoji.language,
            profileStorage.faceStyle.mira,
            source,
            shareType)

        // Runs on the IO scope and is not awaited, so the function returns before the timestamp is
        // written, and a failure there does not reach the caller.
        coroutineScope.launch {
            repositoryEmoji.updateStickerSharedAt(stickerLocalized.emoji)
        }
    }

    /**
     * Commits the rendered sticker straight into the focused editor as rich content. The file is
     * exposed through FileProvider with read permission granted to the target package. The
     * InputContentInfoCompat carries the URI, a description labelled with the emoji emotion, and a
     * link URL from the image URL repository.
     */
    private suspend fun shareEmojiFromKeyboardCommit(context: Context,
        stickerLocalized: Sticker,
        compressionFormat: Int,
        packageName: String,
        editorInfo: EditorInfo,
        inputConnection: InputConnection?) {
        val emoji = stickerLocalized.emoji

        val mimeType = when (compressionFormat) {
            1 -> "image/png"
            2 -> "image/gif"
            3 -> "image/webp"
            else -> "image/*"
        }

        // Generate file.
        val file = repositoryStickerImage.getStickerSharingImageFile(stickerLocalized,
            DownloadPriority.HIGHEST.value,
            compressionFormat)

        val uri = FileProvider.getUriForFile(context, fileProviderAuthority, file)
        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Generate linkUrl.
        val linkUrl = repositoryStickerImageUrl.getStickerImageUrl(stickerLocalized,
            false,
            compressionFormat,
            true,
            -1,
            null,
            null)

        val contentInfoCompat = InputContentInfoCompat(uri,
            ClipDescription(emoji.emotion, arrayOf(mimeType)),
            Uri.parse(linkUrl))

        // The input connection may be null; nothing is committed then.
        inputConnection ?: return

        // INPUT_CONTENT_GRANT_READ_URI_PERMISSION asks for the editor to get temporary read access
        // to the URI along with the content.
        InputConnectionCompat.commitContent(inputConnection,
            editorInfo,
            contentInfoCompat,
            InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION,
            null)

        // These counters and dates are updated once commitContent returns, whatever it reports.
        // The keyboard counter is raised here directly because this path does not go through
        // shareStickerGeneric.
        mira.setAtLeastOneShareDone(true)
        profileStorage.incrementStickersSentTotal()
        profileStorage.incrementStickersSentKeyboard()

        // Only one of the two first-share dates is set per share, chosen by whether the emoji is a
        // friendmoji.
        if (emoji.isFriendmoji) {
            profileStorage.setFriendmojiStickerShareDateFirst()
        } else {
            profileStorage.setMemojiStickerShareDateFirst()
        }

        profileStorage.setStickersShareDateLast()
        // Pushes the new total to mira after profile storage has incremented it.
        mira.setStickersSentTotal(profileStorage.stickersSentTotal)
    }

    /**
     * Shares through a plain intent. Still stickers go as PNG. Animated ones try GIF or WEBP by
     * face style and fall back to PNG when the target package does not resolve the test intent.
     */
    private suspend fun shareEmojiFromKeyboardIntent(context: Context,
        stickerLocalized: Sticker,
        packageName: String) {
        if (!stickerLocalized.emoji.isAnimated) {
            shareStickerWithIntent(context,
                packageName,
                1,
                stickerLocalized,
                "keyboard")
        } else {
            val compressionFormat = when (stickerLocalized.faceMyself.style) {
                FaceStyle.KENGA, FaceStyle.ANIME -> 2
                FaceStyle.MAU -> 3
            }

            val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(stickerLocalized,
                DownloadPriority.HIGHEST.value,
                compressionFormat)

            // Trying to make an intent to check that package supports the specified compression format.
            val testIntent = StickerShareUtils.createShareStickerIntent(context,
                fileProviderAuthority,
                packageName,
                fileStickerFilled,
                compressionFormat)

            // queryIntentActivities lists every activity that handles the intent, and the format
            // counts as supported only if one of them belongs to packageName. Example: for an
            // animated KENGA sticker whose GIF test intent no activity of the package accepts,
            // format 1 is used.
            val isCompressionFormatSupported = context.packageManager.queryIntentActivities(testIntent,
                0).any { resolveInfo ->
                resolveInfo.activityInfo.packageName == packageName
            }

            // If compression format is definitely supported, use the actual one. Otherwise just
            // fallback to PNG.
            val actualCompressionFormat = if (isCompressionFormatSupported) {
                compressionFormat
            } else {
                1
            }

            shareStickerWithIntent(context,
                packageName,
                actualCompressionFormat,
                stickerLocalized,
                "keyboard")
        }
    }

    /**
     * Shares a rendered file through an Android intent. The file format is decided first. Telegram
     * targets are forced to WEBP, targets that remote config lists as lacking a transparent
     * background get a file requested with the extra false argument, and all others get the
     * requested format. Instagram Stories, the media store and every other package then take their
     * own branch, and the emoji's shared-at time is updated in the background.
     */
    private suspend fun shareStickerWithIntent(context: Context,
        packageName: String,
        compressionFormat: Int,
        stickerLocalized: Sticker,
        source: String) {
        val fileStickerFilled = when {
            packageName in WEBP_PACKAGES -> repositoryStickerImage.getStickerSharingImageFile(
                stickerLocalized,
                DownloadPriority.HIGHEST.value,
                3)

            // The remote config list is fetched on each share that is not to a Telegram target.
            packageName in repositoryRemoteConfig.getShareTargetsWithoutTransparentBackground() -> repositoryStickerImage.getStickerSharingImageFile(
                stickerLocalized,
                DownloadPriority.HIGHEST.value,
                compressionFormat,
                false)

            else -> repositoryStickerImage.getStickerSharingImageFile(stickerLocalized,
                DownloadPriority.HIGHEST.value,
                compressionFormat)
        }
        val emoji = stickerLocalized.emoji

        when {
            // Instagram Stories receives a FileProvider URI through the ADD_TO_STORY intent. Read
            // permission is granted to the INSTAGRAM package name, not to the INSTAGRAM_STORIES
            // value matched here.
            ShareTargetPackageName.INSTAGRAM_STORIES.packageName == packageName -> {
                val uri = FileProvider.getUriForFile(context, fileProviderAuthority, fileStickerFilled)

                val instagramIntent = createInstagramIntent(uri)

                context.grantUriPermission(ShareTargetPackageName.INSTAGRAM.packageName,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // The intent is started only when some activity resolves it. With no handler
                // nothing happens and no ActivityNotFoundException is thrown, and this branch
                // updates no counters either way.
                if (context.packageManager.resolveActivity(instagramIntent, 0) != null) {
                    context.startActivity(instagramIntent)
                }
            }
            ShareTargetPackageName.MEDIA_STORE.packageName == packageName -> {
                // This branch ignores fileStickerFilled and the passed format and requests its own
                // file: GIF for animated KENGA or ANIME, WEBP for animated MAU, and PNG otherwise.
                val mediaStoreCompressionFormat = when {
                    emoji.isAnimated -> {
                        when (stickerLocalized.faceMyself.style) {
                            FaceStyle.KENGA, FaceStyle.ANIME -> 2
                            FaceStyle.MAU -> 3
                        }
                    }
                    else -> {
                        1
                    }
                }

                val actualFile = repositoryStickerImage.getStickerSharingImageFile(stickerLocalized,
                    DownloadPriority.HIGHEST.value,
                    mediaStoreCompressionFormat)

                // Failures, including the SecurityException from a denied storage permission, are
                // logged and not rethrown, so the caller sees no error.
                try {
                    shareToMediaStore(actualFile, mediaStoreCompressionFormat)
                } catch (t: Throwable) {
                    log.e(t) { "Failed to share sticker to media store." }
                }
            }
            else -> {
                // All remaining packages, including Telegram with its WEBP file, go through the
                // generic share intent.
                shareStickerGeneric(context, packageName, stickerLocalized, source, fileStickerFilled, compressionFormat)
            }
        }

        coroutineScope.launch {
            repositoryEmoji.updateStickerSharedAt(emoji)
        }
    }

    /**
     * Maps a format to a MIME type for media store entries. Anything other than 2 or 3, including
     * 1, 0 or negative values, becomes image/png.
     */
    private fun compressionFormatToMimeType(compressionFormat: Int) = when (compressionFormat) {
        2 -> "image/gif"
        3 -> "image/webp"
        else -> "image/png"
    }

    /**
     * Copies a rendered file into the shared pictures collection under a Mirror folder. From API
     * 29 it goes through MediaStore without a storage permission; below that it needs
     * WRITE_EXTERNAL_STORAGE and writes to the public directory. The Throws annotation declares
     * both exceptions to Java callers.
     */
    @Throws(FileNotFoundException::class, SecurityException::class)
    override suspend fun shareToMediaStore(file: File, compressionFormat: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val mimeType = compressionFormatToMimeType(compressionFormat)

            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/Mirror")
                // IS_PENDING 1 keeps the new entry hidden from other apps while its bytes are
                // written; the update below clears it to 0 once the copy finishes.
                put(MediaStore.Images.Media.IS_PENDING, 1)

            }

            val resolver = context.contentResolver

            // A null URI from insert is turned into FileNotFoundException, so the caller gets a
            // typed failure.
            val uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                values) ?: throw FileNotFoundException("MediaStore insert returned null")

            // use closes both streams even if the copy throws. A null output stream also becomes
            // FileNotFoundException.
            resolver.openOutputStream(uri)?.use { outputStream ->
                file.inputStream().use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            } ?: throw FileNotFoundException("Could not open output stream for $uri")

            // The values are cleared so that the update changes only IS_PENDING and does not
            // rewrite the name, type or path.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)

        } else {
            // Before API 29 the file is copied to the public pictures directory directly.
            val isPermissionGranted = permissionRequestsManager.requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE).component1()

            // component1 takes the first component of the requestPermission result as the grant
            // flag. A denial throws SecurityException before any directory is created.
            if (!isPermissionGranted) {
                throw SecurityException()
            }

            // mkdirs creates any missing directories and leaves existing ones as they are.
            val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply {
                mkdirs()
            }

            val mirrorDir = File(picturesDir, "Mirror").apply {
                mkdirs()
            }

            val fileInMediaStore = File(mirrorDir, file.name)
            // overwrite = true replaces an earlier copy with the same file name instead of
            // throwing FileAlreadyExistsException.
            file.copyTo(fileInMediaStore, overwrite = true)
            // The scan intent is built for the copied file in the Mirror directory, not for the
            // source file.
            context.sendBroadcast(IntentUtils.createMediaScannerScanFileIntent(fileInMediaStore))
        }

    }

    /**
     * Builds a dynamic link from the sticker's image URL and an add-face URL made from faceMyself,
     * then delivers it as text. A null link ends the call silently. With an InputConnection the
     * link is committed into the editor; if commitText returns false, or no connection was given,
     * the link is sent to packageName through shareText.
     */
    private suspend fun shareStickerWithFirebase(context: Context,
        stickerLocalized: Sticker,
        packageName: String,
        inputConnection: InputConnection? = null) {
        val imageLinkUrl = repositoryStickerImageUrl.getStickerImageUrl(stickerLocalized,
            false,
            null,
            true,
            -1,
            true,
            null)

        val addFaceUrl = repositoryAddFaceUrl.create(stickerLocalized.faceMyself)

        log.d { "Generating deeplink." }

        // Title and description come from string resources. Both URLs go through Uri.parse, which
        // does not validate them.
        val dynamicLink = serviceDynamicLinks.createDynamicLink(
            context.getString(R.string.face_sharing_object_title),
            context.getString(R.string.face_sharing_object_description),
            Uri.parse(addFaceUrl),
            Uri.parse(imageLinkUrl)
        )

        dynamicLink?.toString()?.let { link ->
            log.d { "Deeplink generated: $link" }

            if (inputConnection == null) {
                log.d { "InputConnection is null. Sharing with intent." }
                shareText(packageName, link)
            } else {
                log.d { "InputConnection is not null. Trying to commit deeplink." }
                // Text is successfully committed if commitText returns true.
                val isTextCommitted = inputConnection.commitText(link, 1)
                if (!isTextCommitted) {
                    log.d { "Failed to commit deeplink. Sharing with intent." }
                    shareText(packageName, link)
                } else {
                    log.d { "Deeplink is commited." }
                }
            }
        }
    }

    /**
     * Sends plain text to one package, with the app name as the subject. It uses the class's
     * injected context, and FLAG_ACTIVITY_NEW_TASK is required to start an activity from outside
     * an activity context. If that package has no handler, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    private fun shareText(packageName: String, text: String) {
        Intent(Intent.ACTION_SEND).apply {
            `package` = packageName
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, applicationNameRepository.applicationName)
            putExtra(Intent.EXTRA_TEXT, text)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(this)
        }
    }

    /**
     * Builds the Instagram ADD_TO_STORY intent with the sticker URI as the interactive asset and
     * the app URL string resource as the content URL. It also sets white top and bottom background
     * colours and adds flags for a new task and for URI read access.
     */
    private fun createInstagramIntent(uri: Uri): Intent {
        val storiesIntent = Intent("com.instagram.share.ADD_TO_STORY").apply {
            type = "image/*"
            putExtra("interactive_asset_uri", uri)
            putExtra("content_url", context.getString(R.string.branch_static_app_url))
            putExtra("top_background_color", "#ffffff")
            putExtra("bottom_background_color", "#ffffff")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        return storiesIntent
    }

    /**
     * Starts the generic share intent from StickerShareUtils and records the share. Counters,
     * dates and the shared item are updated only if startActivity returns without throwing. Any
     * Throwable is wrapped in ShareFilledStickerException and logged, never rethrown.
     */
    private suspend fun shareStickerGeneric(context: Context,
        packageName: String,
        sticker: Sticker,
        source: String,
        fileStickerFilled: File,
        compressionFormat: Int) {
        val intent = StickerShareUtils.createShareStickerIntent(context,
            fileProviderAuthority,
            packageName,
            fileStickerFilled,
            compressionFormat)

        try {
            context.startActivity(intent)

            mira.setAtLeastOneShareDone(true)
            profileStorage.incrementStickersSentTotal()

            // source is compared case-insensitively. Callers pass keyboard or application, and
            // only keyboard raises the keyboard counter.
            if ("keyboard".equals(source, ignoreCase = true)) {
                profileStorage.incrementStickersSentKeyboard()
            }

            if (sticker.emoji.isFriendmoji) {
                profileStorage.setFriendmojiStickerShareDateFirst()
            } else {
                profileStorage.setMemojiStickerShareDateFirst()
            }

            profileStorage.setStickersShareDateLast()
            // Records the target package; of the share paths here, only this one calls
            // updateSharedItem.
            repositorySharedItem.updateSharedItem(packageName)

            mira.setStickersSentTotal(profileStorage.stickersSentTotal)
        } catch (t: Throwable) {
            log.e(ShareFilledStickerException(t)) { "" }
        }
    }

    /**
     * If external service sdk are implemented for [packageName] than it is used to shared [stickerLocalized].
     *
     * If external sdk are not implemented yet, the [shareStickerWithIntent] is used to share [stickerLocalized].
     */
    private suspend fun shareStickerWithExternalSdk(context: Context,
        activity: Activity?,
        packageName: String,
        compressionFormat: Int,
        stickerLocalized: Sticker,
        source: String) {
        // Any package other than Messenger, or a call without an activity such as one from the
        // keyboard, falls back to shareStickerWithIntent. Messenger therefore reaches the SDK only
        // from the app screen path.
        if (ShareTargetPackageName.FACEBOOK_MESSENGER.packageName != packageName || activity == null) {
            shareStickerWithIntent(context,
                packageName,
                compressionFormat,
                stickerLocalized,
                source)

            return
        }

        when (packageName) {
            ShareTargetPackageName.FACEBOOK_MESSENGER.packageName -> {
                val fileStickerFilled = repositoryStickerImage.getStickerSharingImageFile(stickerLocalized,
                    DownloadPriority.HIGHEST.value,
                    compressionFormat)

                val uri = FileProvider.getUriForFile(context, fileProviderAuthority, fileStickerFilled)

                context.grantUriPermission(ShareTargetPackageName.FACEBOOK_MESSENGER.packageName,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION)

                val mimeType = when (compressionFormat) {
                    1 -> "image/png"
                    2 -> "image/gif"
                    3 -> "image/webp"
                    else -> "image/*"
                }

                // The SDK call needs an Activity, and the request code lets that activity
                // recognise the result.
                val params = ShareToMessengerParams.newBuilder(uri, mimeType).build()

                MessengerUtils.shareToMessenger(activity,
                    REQUEST_CODE_SHARE_TO_MESSENGER,
                    params)
            }
        }
    }

    /**
     * Counts every share to the four WhatsApp targets and, for users without premium, enqueues the
     * WhatsApp monetization worker. It runs before the share in both entry points, so the count
     * rises even if the share later fails. Other packages are ignored.
     */
    private fun displayWhatsAppMonetizationOnboardingIfRequired(context: Context,
        profileStorage: ProfileStorage,
        packageName: String) {
        when (packageName) {
            ShareTargetPackageName.WHATSAPP.packageName,
            ShareTargetPackageName.WHATSAPP_PROFILE.packageName,
            ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName,
            ShareTargetPackageName.WHATSAPP_FOR_BUSINESS_PROFILE.packageName,
            -> {
                // The counter is raised for premium users too; only the worker enqueue depends on
                // premium.
                profileStorage.whatsAppSharesCount++

                if (!repositoryBilling.hasPremium) {
                    LocalNotificationWhatsAppMonetizationWorker.enqueue(context, profileStorage)
                }
            }
        }
    }
}
