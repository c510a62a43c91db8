/*
 * Backs a face-style picker. It reads pre-generated faces and an optional sex from the fragment
 * arguments, and holds the chosen face in a StateFlow that the click handlers overwrite. On submit
 * it logs the choice, stores the style in the profile and queues a one-shot SubmitFace event.
 * Factory builds the view model through Kodein, passing it the arguments Bundle.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.ProfileStorage
import com.velralia.core.Sex
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.mira
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraChangeStyleSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.factory

class ChooseFaceStyleViewModel(
    arguments: Bundle,
    private val mira: Mira,
    private val profileStorage: ProfileStorage,
    repositoryRemoteConfig: RemoteConfigRepository
) : ViewModel() {

    sealed class Event {
        data class SubmitFace(
            val face: Face,
            val sex: Sex?
        ) : Event()
    }

    class Factory(
        di: DI,
        private val arguments: Bundle
    ) : ViewModelProvider.Factory, DIAware by di {

        /**
         * Kodein factory binding that takes the Bundle, so each create call builds a new view
         * model with these arguments.
         */
        private val factory: (Bundle) -> ChooseFaceStyleViewModel by factory()

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return factory(arguments) as T
        }
    }

    /**
     * The arguments must carry "faces"; if they don't, construction throws.
     */
    private val faces = arguments.getParcelable<GeneratedFaces>("faces")!!
    val faceKenga = faces.getFace(FaceStyle.KENGA)
    val faceMau = faces.getFace(FaceStyle.MAU)
    val faceAnime = faces.getFace(FaceStyle.ANIME)

    /**
     * Sex may be missing, and then null is passed on in SubmitFace.
     */
    private val sex = arguments.getSerializable("sex") as Sex?

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Every getter call wraps the same channel, so each event goes to only one collector.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    /**
     * Remote config is read once, at construction; later changes don't affect this instance.
     */
    private val isMauStyleEnabled = repositoryRemoteConfig.isMauStyleEnabled()

    val mauVisibility = if (isMauStyleEnabled) View.VISIBLE else View.GONE

    /**
     * Starts on Mau when it is shown, otherwise on Anime, so the first selection is always a
     * visible style.
     */
    private val selectedFaceWithStyleMutableStateFlow = MutableStateFlow(if (!isMauStyleEnabled) faceAnime else faceMau)

    val selectedFaceStateFlow: StateFlow<Face>
        get() = selectedFaceWithStyleMutableStateFlow

    /**
     * Logs the event, saves the style, then emits. The channel is unlimited, so trySendBlocking
     * returns at once.
     */
    fun submitFace() {
        val face = selectedFaceStateFlow.value

        mira.logEventChooseStyleButtonTapped(face.style.mira, MiraChangeStyleSource.ONBOARDING)
        profileStorage.faceStyle = face.style
        eventsChannel.trySendBlocking(Event.SubmitFace(face, sex))
    }

    fun onFaceMauClicked() {
        selectFace(faceMau)
    }

    fun onFaceAnimeClicked() {
        selectFace(faceAnime)
    }

    fun onFaceKengaClicked() {
        selectFace(faceKenga)
    }

    private fun selectFace(face: Face) {
        selectedFaceWithStyleMutableStateFlow.value = face
    }

}
