/*
 * Seeds the Room database with two faces and selects one as the user's own through FaceRepository.
 * It then reads StickerConstructorViewModel's parts once the state flow holds three of them, the
 * first two filled from the stub server's stickers. After that, a collector on an Unconfined scope
 * records each value the flow emits around selectFace. This lets the test tell a change published
 * to the screen from one only stored in constructorParts.
 */
package com.velralia.app.stickerconstructor

import com.velralia.app.fragments.main.waitFor
import com.velralia.testing.AppStart
import org.junit.Rule
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.FaceRoom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * The sticker constructor builds its parts from the server's stickers and the user's faces, and a
 * face picked in the face part goes onto the sticker and emotion parts.
 */
@RunWith(RobolectricTestRunner::class)
class StickerConstructorViewModelTest {

    @get:Rule
    val start = AppStart()

    private val di get() = start.di

    /**
     * The two faces differ only by id, and the icon URL is built from the id.
     */
    private fun face(id: String) = FaceRoom(
        id = id, iconUrl = "https://localhost/$id.png", version = "1", name = null, order = 0,
        style = FaceStyle.KENGA, isEditable = true
    )

    @Test
    fun thePartsComeFromTheServerStickersAndAPickedFaceGoesOntoThem() {
        start.launch()
        runBlocking {
            di.instance<MirrorDatabase>().faceDao.insertFace(face("me"))
            di.instance<MirrorDatabase>().faceDao.insertFace(face("friend"))
            // The face selected as Myself is the one the first parts take as their face.
            di.instance<FaceRepository>().selectFace(face("me"), FaceActiveState.Myself)
        }

        val viewModel = di.instance<StickerConstructorViewModel>()
        // The parts are built asynchronously; a size of three means the emoji, emotion and
        // bubble-text parts are all present.
        waitFor { viewModel.constructorPartsStateFlow.value.size == 3 }

        val parts = viewModel.constructorPartsStateFlow.value
        val stickers = parts[0] as StickerConstructorPart.StickerConstructorPartEmoji
        val emotions = parts[1] as StickerConstructorPart.StickerConstructorPartEmotion
        assertEquals(listOf(301, 302), stickers.stickers.map { it.id })
        assertEquals("me", stickers.face.id)
        assertEquals(listOf("smile", "surprise", "sad"), emotions.stickers.map { it.emoji.emotion })
        assert(parts[2] is StickerConstructorPart.StickerConstructorPartBubbleText)

        val shown = mutableListOf<List<StickerConstructorPart>>()
        // Unconfined runs collect at once on this thread, so the current value is recorded first.
        // shown then holds one list before the pick and a second one after it.
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.constructorPartsStateFlow.collect { shown += it } }
        // The friend's index in the emotion part's own face list, which selectFace receives
        // together with the face.
        val friendIndex = emotions.faces.indexOfFirst { it.id == "friend" }
        viewModel.selectFace(emotions.faces[friendIndex], friendIndex)
        // The picked face is published to the screen, not only kept in the view model.
        waitFor { shown.size == 2 }
        // Cancelled so that the collector does not outlive the test.
        collecting.cancel()
        assertEquals("friend", (shown.last()[0] as StickerConstructorPart.StickerConstructorPartEmoji).face.id)

        assertEquals("friend", (viewModel.constructorParts[0] as StickerConstructorPart.StickerConstructorPartEmoji).face.id)
        val emotionsAfter = viewModel.constructorParts[1] as StickerConstructorPart.StickerConstructorPartEmotion
        assertEquals("friend", emotionsAfter.face.id)
        // The emotion part keeps the index that was passed in, pointing at the picked face.
        assertEquals(friendIndex, emotionsAfter.faceSelectedIndex)
    }
}
