package com.velralia.app.fragments.emojimaker

import android.view.View
import androidx.fragment.app.Fragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.R
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.openMemojiTab
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.widgets.FaceView
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.repository.FaceRepository
import com.velralia.feature.facepicker.FacePickerDialogFragment
import com.velralia.feature.facepicker.FacePickerDialogV2Fragment
import com.velralia.testing.AppStart
import com.yarolegovich.discretescrollview.DiscreteScrollView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The face picker from the start, the first one and the extended one that the remote config
 * chooses: opened from the face on the main screen, it makes the face picked there the one whose
 * stickers the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FacePickerTest {

    @get:Rule
    val start = AppStart()

    private val faceMyselfId get() = runBlocking { start.di.instance<FaceRepository>().getFaceMyself()!!.id }

    @Test
    fun theFacePickedInThePickerIsTheFaceWhoseStickersTheMainScreenShows() = pickTheFirstFace<FacePickerDialogFragment>()

    @Test
    fun theFacePickedInTheExtendedPickerIsTheFaceWhoseStickersTheMainScreenShows() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("is_extended_facepicker_enabled" to "true"))
        pickTheFirstFace<FacePickerDialogV2Fragment>()
    }

    /** Two faces made, the picker [P] opened from the face on the main screen, the first face picked there. */
    private inline fun <reified P : Fragment> pickTheFirstFace() {
        start.launchWithFace(photo = "first.jpg")
        val first = faceMyselfId
        val activity = start.launchWithFace(photo = "second.jpg")
        assertNotEquals(first, faceMyselfId)

        activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.fragment_navigation_emojis_me_container).performClick()
        val picker = activity.awaitShown<P>().requireView()
        val index = runBlocking { start.di.instance<FaceRepository>().facesFlow.first() }.indexOfFirst { it.id == first }
        // The list scrolls with a swipe that Robolectric cannot make; the scroll to the first face stands in for it.
        val list = picker.views<DiscreteScrollView>().single()
        list.scrollToPosition(index)
        start.idle()
        assertEquals(index, list.currentItem)
        list.findViewHolderForAdapterPosition(index)!!.itemView.views<FaceView>().single().findViewById<View>(R.id.view_face_photo_image).performClick()
        waitFor { activity.fragments().none { it is P } && faceMyselfId == first }

        start.openMemojiTab(activity)
        waitFor { activity.window.decorView.views<StickerView>().isNotEmpty() }
        activity.window.decorView.views<StickerView>().first().performClick()
        assertEquals(first, activity.awaitShown<ShareStickerFragment>().viewModel.sticker.faceMyself.id)
    }
}
