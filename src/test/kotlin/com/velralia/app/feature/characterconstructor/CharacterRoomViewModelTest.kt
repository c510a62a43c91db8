/*
 * Checks that a CharacterRoomViewModel, built by hand from real repositories and from instances
 * resolved through start.di, publishes a sticker for the user's own face in the stored style. The
 * test first launches the app. It then writes an ANIME face to the database, selects it as Myself
 * through FaceRepository and stores ANIME as the profile style. Only after all that does it build
 * the view model, so the view model sees this state from the start. It then polls stickerStateFlow
 * until it is non-null and compares the emoji id and the own face id.
 */
package com.velralia.app.feature.characterconstructor

import com.velralia.testing.AppStart
import org.junit.Rule
import com.velralia.app.feature.characterconstructor.data.CharacterRoomBackgroundRepository
import com.velralia.app.feature.characterconstructor.data.FullBodyEmojiIdRepository
import com.velralia.app.feature.characterconstructor.domain.LogCharacterRoomImageShareResultUseCase
import com.velralia.app.feature.characterconstructor.presentation.CharacterRoomImageShareIntentPresenter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterRoomViewModel
import com.velralia.app.fragments.main.waitFor
import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerShareService
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.progress.ProgressBarManager
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * The character room shows the full-body sticker of the user's own face in the chosen style.
 */
@RunWith(RobolectricTestRunner::class)
class CharacterRoomViewModelTest {

    @get:Rule
    val start = AppStart()

    /**
     * As a getter it reads start.di at each use, not when JUnit builds the test object, which
     * happens before the rule is applied.
     */
    private val di get() = start.di

    /**
     * Builds an editable face with order 0 and version "1", whose icon URL on localhost is named
     * after the id, e.g. "me-anime" gives me-anime.png.
     */
    private fun face(id: String, style: FaceStyle) = FaceRoom(
        id = id, iconUrl = "https://localhost/$id.png", version = "1", name = null, order = 0,
        style = style, isEditable = true
    )

    private fun viewModel(): CharacterRoomViewModel {
        val context = di.instance<ApplicationContext>()
        // Every call on this proxy throws, so any share that goes through
        // ShareImageIntentRepository during the test fails instead of passing unnoticed.
        val noShare = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StickerShareService::class.java)) { _, _, _ ->
            error("not shared in this test")
        } as StickerShareService
        // The unnamed di.instance() arguments take their types from the constructor parameters at
        // their positions, so the argument order must follow the constructor.
        return CharacterRoomViewModel(
            CharacterRoomBackgroundRepository(context),
            di.instance(),
            di.instance(),
            ProgressBarManager(),
            di.instance(),
            ShareImageIntentRepository(context, noShare, PermissionRequestsManager(), "com.velralia.app.fileprovider"),
            CharacterRoomImageShareIntentPresenter(context, LogCharacterRoomImageShareResultUseCase(di.instance())),
            FullBodyEmojiIdRepository()
        )
    }

    @Test
    fun theRoomShowsTheFullBodyStickerOfTheOwnFaceInTheStyle() {
        start.launch()
        // runBlocking makes the insert and the selection finish before the style is stored and the
        // view model is built.
        runBlocking {
            // The row is inserted first, so the selection below refers to a stored face.
            di.instance<MirrorDatabase>().faceDao.insertFace(face("me-anime", FaceStyle.ANIME))
            di.instance<FaceRepository>().selectFace(face("me-anime", FaceStyle.ANIME), FaceActiveState.Myself)
        }
        di.instance<ProfileStorage>().faceStyle = FaceStyle.ANIME

        val viewModel = viewModel()
        // The view model loads its sticker asynchronously, so the flow is polled until it stops
        // being null.
        waitFor { viewModel.stickerStateFlow.value != null }

        // The waitFor above has already seen a non-null value, so the !! relies on the flow not
        // being reset to null since then.
        val sticker = viewModel.stickerStateFlow.value!!
        assertEquals("951334533", sticker.emoji.id)
        assertEquals("me-anime", sticker.faceMyself.id)
    }
}
