/*
 * Shares a face as a short dynamic link. Each public entry point works out the face id, the image
 * URL and the message, then passes them to sendIntentWithFaceLink. That method first creates the
 * link. It then builds the share intent while a progress bar is shown, and finally hands the
 * intent to ShortFaceDynamicLinkShareUseCase. A null package name sends the share through a
 * chooser, and a non-null one opens that target directly.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.ApplicationContext
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.MiraFaceSharedSource
import java.util.Locale

class ShareFaceUseCase(
    private val context: ApplicationContext,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryString: StringRepository,
    private val managerProgressBar: ProgressBarManager,
    private val useCaseCreateShortFaceDynamicLink: CreateShortFaceDynamicLinkUseCase,
    private val useCaseCreateFaceShareIntent: CreateFaceShareIntentUseCase,
    private val serviceShortFaceDynamicLinkShare: ShortFaceDynamicLinkShareUseCase,
    private val repositoryStickerImageUrl: StickerImageUrlRepository
) {

    /**
     * Uses the standard face-sharing text with no target package and no position index, so this
     * share always goes through the chooser.
     */
    suspend fun shareFace(faceId: String, imageUrl: String, from: MiraFaceSharedSource) {
        sendIntentWithFaceLink(
            faceId = faceId,
            imageUri = imageUrl,
            message = repositoryString.getString(R.string.face_sharing_check_app),
            packageName = null,
            from = from
        )
    }

    /**
     * Like the URL overload, but the face supplies the id and icon URL, and faceIndex is passed on
     * to intent creation and share logging.
     */
    suspend fun shareFace(face: Face, faceIndex: Int, from: MiraFaceSharedSource) {
        sendIntentWithFaceLink(
            faceId = face.id,
            imageUri = face.iconUrl,
            message = repositoryString.getString(R.string.face_sharing_check_app),
            packageName = null,
            from = from,
            index = faceIndex
        )
    }

    suspend fun shareFaceMyself(packageName: String?, from: MiraFaceSharedSource) {
        // Returns without sharing anything if the user has no face of their own.
        val faceMyself = repositoryFace.getFaceMyself() ?: return

        // A sticker-only emoji whose id comes from remote config; all its other fields are left
        // empty or false.
        val emoji = EmojiData(
            repositoryRemoteConfig.getInviteFriendsStickerId(),
            "",
            null,
            null,
            false,
            false,
            false
        )
        val sticker = StickerData(
            faceMyself,
            null,
            emoji,
            Locale.getDefault()
        )

        // Requests a watermarked image URL for the user's own face rendered on the invite sticker.
        val imageUrl = repositoryStickerImageUrl.getStickerImageUrl(
            sticker = sticker,
            hasWatermark = true,
            size = -1
        )

        // Uses the invite-friends text rather than the face-sharing text used by the other entry
        // points.
        val message = context.getString(R.string.invite_friends_share_text)

        sendIntentWithFaceLink(
            faceId = faceMyself.id,
            imageUri = imageUrl,
            message = message,
            packageName = packageName,
            from = from
        )
    }


    private suspend fun sendIntentWithFaceLink(
        faceId: String,
        imageUri: String,
        message: String,
        packageName: String?,
        from: MiraFaceSharedSource,
        index: Int? = null
    ) {
        // The link is created before the progress bar appears, so link creation runs without it.
        val faceDynamicLink = useCaseCreateShortFaceDynamicLink.createShortFaceDynamicLink(faceId, imageUri).toString()

        val progressId = managerProgressBar.show()
        // The finally block hides the bar even if createIntent throws. The exception then
        // propagates, and share is never reached.
        val intent = try {
            useCaseCreateFaceShareIntent.createIntent(
                faceDynamicLink,
                faceId,
                message,
                from,
                packageName,
                index
            )
        } finally {
            managerProgressBar.hide(progressId)
        }


        // Runs only after the progress bar is hidden and only if an intent was built.
        serviceShortFaceDynamicLinkShare.share(
            intent,
            faceId,
            packageName,
            from,
            index
        )
    }
}
