package com.velralia.app.fragments.emojimaker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerData
import com.velralia.core.data.mira
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.utils.PathUtils
import com.velralia.mira.Mira
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.factory

/**
 * View model of the face rating screen.
 *
 * @param face rated face.
 * @param context [ApplicationContext].
 * @param repositoryFace [FaceRepository].
 * @param profileStorage [ProfileStorage].
 * @param mira [Mira].
 * @param repositoryRemoteConfig [RemoteConfigRepository].
 * @param repositoryStickerImageUrl [StickerImageUrlRepository].
 */
class RateFaceViewModel(
    private val face: Face,
    context: ApplicationContext,
    private val repositoryFace: FaceRepository,
    private val profileStorage: ProfileStorage,
    private val mira: Mira,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryStickerImageUrl: StickerImageUrlRepository
) : ViewModel() {

    /**
     * Events.
     */
    sealed class Event {
        object NavigateBack : Event()
        object NavigateNext : Event()
    }

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Gets events flow.
     */
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    /**
     * The photo the user has just taken, if it is still stored. Its id is cleared once read.
     */
    val photoFile: File? = profileStorage.photoId?.let { photoId ->
        PathUtils.getPrototypePhotoPath(context, photoId)
            .takeIf { it.exists() }
            ?.also { profileStorage.photoId = null }
    }

    /**
     * Image of the face: a sticker of the action-units emoji of its style when remote config asks
     * for it (KENGA and ANIME only), the face icon otherwise.
     */
    val faceIconUrl: String?
        get() = if (repositoryRemoteConfig.getShouldUseActionUnitsInsteadOfFaceIconUrl()) {
            when (profileStorage.faceStyle) {
                FaceStyle.KENGA -> repositoryRemoteConfig.getActionUnitsKengaEmoji()
                FaceStyle.ANIME -> repositoryRemoteConfig.getActionUnitsAnimeEmoji()
                else -> null
            }?.let { emoji ->
                repositoryStickerImageUrl.getStickerImageUrl(
                    StickerData(face, null, emoji, Locale.getDefault())
                )
            }
        } else {
            face.iconUrl
        }

    fun back() {
        eventsChannel.trySend(Event.NavigateBack)
    }

    fun skip() {
        eventsChannel.trySend(Event.NavigateNext)
    }

    fun submit(rating: Float, message: String?, showAfterConstructor: Boolean) {
        // The rating is truncated toward zero, e.g. 3.9 becomes 3 and 0.5 becomes 0.
        val stars = rating.toInt()

        // Zero stars with a null or blank message counts as a skip: nothing is sent.
        if (stars == 0 && message.isNullOrBlank()) {
            skip()
            return
        }

        // The navigation below does not wait for the request.
        viewModelScope.launch(Dispatchers.IO) {
            repositoryFace.rateFace(
                faceId = face.id,
                locale = Locale.getDefault(),
                message = message.orEmpty(),
                rating = stars,
                showAfterConstructor = showAfterConstructor
            )
        }

        mira.logEventFaceRated(
            faceId = face.id,
            stars = stars,
            text = message,
            faceStyle = profileStorage.faceStyle.mira,
            reaction = showAfterConstructor
        )

        eventsChannel.trySend(Event.NavigateNext)
    }

    class Factory(di: DI, private val face: Face) : ViewModelProvider.Factory, DIAware by di {

        private val factory: (Face) -> RateFaceViewModel by factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = factory(face) as T
    }
}
