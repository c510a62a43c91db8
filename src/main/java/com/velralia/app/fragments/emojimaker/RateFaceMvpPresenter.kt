/*
 * Presents the face-rating screen. On first attach it shows the user's latest photo and a face
 * image; it then turns a star rating and optional text into a stored rating, analytics events and
 * navigation to the next step. The face image comes either from the face's own icon URL or, when
 * remote config says so, from a sticker URL built from the action-units emoji for the profile's
 * face style. Rating requests run on an IO coroutine scope whose job is cancelled in onDestroy,
 * and navigation does not wait for them.
 */
package com.velralia.app.fragments.emojimaker

import android.content.Context
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.mira
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.utils.PathUtils
import com.velralia.mira.Mira
import java.io.FileNotFoundException
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import timber.log.Timber

@InjectViewState
class RateFaceMvpPresenter(
    private val context: Context,
    private val face: Face
) : MvpPresenter<RateFaceMvpView>(), KodeinAware {

    override val kodein by kodein(context)

    private val repositoryFace: FaceRepository by instance()
    private val profileStorage: ProfileStorage by instance()
    private val mira: Mira by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val stickerImageUrlBuilderFactory: (Sticker) -> StickerImageUrlBuilder by factory()

    private val coroutineJob: CompletableJob = Job()
    private val coroutineScope = CoroutineScope(
        context = Dispatchers.IO + coroutineJob
    )

    fun back() {
        viewState.navigateBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the shared job cancels every coroutine launched from coroutineScope.
        coroutineJob.cancel()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        setUserPhoto()

        // The whole if/else yields a nullable URL, and null leaves the face image unset with no
        // fallback to iconUrl.
        if (repositoryRemoteConfig.shouldUseActionUnitsInsteadOfFaceIconUrl) {
            // Если нужно использовать не iconUrl, а актионЮнитсы

            val faceStyle = profileStorage.faceStyle

            // Only KENGA and ANIME map to an emoji; any other style gives no image.
            val actionUnitsEmoji: Emoji? = when (faceStyle) {
                FaceStyle.KENGA -> repositoryRemoteConfig.actionUnitsKengaEmoji
                FaceStyle.ANIME -> repositoryRemoteConfig.actionUnitsAnimeEmoji
                else -> null
            }

            if (actionUnitsEmoji != null) {
                val stickerData = StickerData(
                    face,
                    null,
                    actionUnitsEmoji,
                    Locale.getDefault()
                )

                stickerImageUrlBuilderFactory(stickerData)
                    .build()
            } else {
                null
            }
        } else {
            // Если просто iconUrl
            face.iconUrl
        }?.let {
            viewState.setFaceImageUrl(it)
        }

    }

    fun setUserPhoto() {
        profileStorage.photoId?.let { photoId ->
            try {
                val path = PathUtils.getPrototypePhotoPath(context, photoId)
                viewState.setUserPhoto(path)
                // Cleared only after the photo is shown, so it appears once; if the file is
                // missing, the id is kept.
                profileStorage.photoId = null
            } catch (e: FileNotFoundException) {
                // Фото, которое пользователь недавно сделал, не найдено
                Timber.e(e)
            }
        }
    }

    fun skip() {
        MirrorAnalytics.logEventFaceRateSkipTapped()
        viewState.navigateNext()
    }

    fun submit(rating: Float, message: String?, showAfterConstructor: Boolean) {
        // toInt truncates toward zero, so 3.9 stars sends 3 and 0.5 counts as 0.
        submit(rating.toInt(), message, showAfterConstructor)
    }

    private fun submit(rating: Int, message: String?, showAfterConstructor: Boolean) {
        // A zero rating with no text counts as a skip: only the skip event is logged and nothing
        // is sent.
        if (rating == 0 && message.isNullOrBlank()) {
            skip()
            return
        }

        // Fire and forget: navigateNext below runs without waiting, and the cancel in onDestroy
        // cancels the request if it is still active.
        coroutineScope.launch {
            repositoryFace.rateFace(
                id = face.id,
                locale = Locale.getDefault(),
                text = message,
                stars = rating,
                reaction = showAfterConstructor
            )
        }

        MirrorAnalytics.logEventFaceRateSubmitTapped()

        mira.logEventFaceRated(
            faceId = face.id,
            stars = rating,
            text = message,
            faceStyle = profileStorage.faceStyle.mira,
            reaction = showAfterConstructor
        )

        viewState.navigateNext()
    }
}
