/*
 * Turns a face into a shared link. Each public entry point picks a face id, an image URI and a
 * message, then funnels into sendIntentWithFaceLink. That method builds a short dynamic link,
 * creates the share intent while a progress bar is shown, and hands the intent to the share step.
 * Only shareFaceMyself can pass a target package. Only the Face overload passes a position.
 */
package com.velralia.app.friendmojis

import com.velralia.app.R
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
     * Passes no target package and no position, with the face_sharing_check_app string as the
     * message.
     */
    suspend fun shareFace(
        faceId: String,
        imageUrl: String,
        from: MiraFaceSharedSource
    ) {
        sendIntentWithFaceLink(
            faceId = faceId,
            imageUri = imageUrl,
            message = repositoryString.getString(R.string.face_sharing_check_app),
            packageName = null,
            from = from,
            index = null
        )
    }

    /**
     * Uses the face's id and icon URL as the image, and passes faceIndex along as the logged
     * position.
     */
    suspend fun shareFace(
        face: Face,
        faceIndex: Int,
        from: MiraFaceSharedSource
    ) {
        sendIntentWithFaceLink(
            faceId = face.id,
            imageUri = face.iconUrl,
            message = repositoryString.getString(R.string.face_sharing_check_app),
            packageName = null,
            from = from,
            index = faceIndex
        )
    }

    suspend fun shareFaceMyself(
        packageName: String?,
        from: MiraFaceSharedSource
    ) {
        // Without a self face, nothing is shared and the call returns quietly.
        val myself = repositoryFace.getFaceMyself() ?: return

        sendIntentWithFaceLink(
            faceId = myself.id,
            imageUri = repositoryStickerImageUrl.getStickerImageUrl(
                StickerData(
                    myself,
                    null,
                    EmojiData(
                        repositoryRemoteConfig.inviteFriendsStickerId,
                        "",
                        null,
                        null,
                        false,
                        false,
                        false
                    ),
                    Locale.getDefault()
                ),
                isWatermarked = true,
                size = -1
            ),
            message = context.getString(R.string.invite_friends_share_text),
            packageName = packageName,
            from = from,
            index = null
        )
    }

    private suspend fun sendIntentWithFaceLink(
        faceId: String,
        imageUri: String,
        message: String,
        packageName: String?,
        from: MiraFaceSharedSource,
        index: Int?
    ) {
        // The link is awaited before the progress bar appears, so the bar covers only intent
        // creation.
        val link: String = useCaseCreateShortFaceDynamicLink.createShortFaceDynamicLink(
            faceId = faceId,
            imageUri = imageUri
        ).toString()

        val baseProgress = managerProgressBar.show()

        // The finally block hides the bar even if createIntent throws. The exception still
        // propagates, so share is never reached in that case.
        val intent = try {
            useCaseCreateFaceShareIntent.createIntent(
                link = link,
                faceId = faceId,
                message = message,
                from = from,
                packageName = packageName,
                index = index
            )
        } finally {
            managerProgressBar.hide(baseProgress)
        }

        // Runs only after the bar is hidden and the intent exists, so any chooser or picker opens
        // without the progress bar.
        serviceShortFaceDynamicLinkShare.share(
            intent = intent,
            faceId = faceId,
            packageName = packageName,
            from = from,
            index = index
        )
    }

}
