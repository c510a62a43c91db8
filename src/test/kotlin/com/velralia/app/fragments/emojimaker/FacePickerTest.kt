package com.velralia.app.fragments.emojimaker

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.R
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.boxInWindow
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.openMemojiTab
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.shown
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.tapAt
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
import org.robolectric.Shadows.shadowOf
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
    fun theFacePickedInThePickerIsTheFaceWhoseStickersTheMainScreenShows() =
        pickTheFirstFace<FacePickerDialogFragment>(R.id.view_facepicker_share_btn, R.id.view_facepicker_delete_face, R.id.view_facepicker_add_face, R.id.iconEdit)

    @Test
    fun theFacePickedInTheExtendedPickerIsTheFaceWhoseStickersTheMainScreenShows() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("is_extended_facepicker_enabled" to "true"))
        pickTheFirstFace<FacePickerDialogV2Fragment>(R.id.buttonShareFace, R.id.deleteFace, R.id.addFace, R.id.view_face_photo_image)
    }

    /**
     * Two faces made, the picker [P] opened with a touch on the face on the main screen, its share
     * touched, the first face swiped into the middle and picked there with a touch on its [close] (the
     * first picker's edit icon opens the constructor); then, opened again with a touch at the face's
     * bottom-right corner (where an edit dot showed, which only the picker's current face shows), the
     * face deleted and Add face touched.
     */
    private inline fun <reified P : Fragment> pickTheFirstFace(share: Int, delete: Int, addFace: Int, close: Int) {
        start.launchWithFace(photo = "first.jpg")
        val first = faceMyselfId
        val activity = start.launchWithFace(photo = "second.jpg")
        assertNotEquals(first, faceMyselfId)

        val me = { activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.fragment_navigation_emojis_me) }
        me().tap()
        val picker = activity.awaitShown<P>().requireView()
        picker.findViewById<View>(share).tap()
        waitFor { shadowOf(start.app).nextStartedActivity?.action == Intent.ACTION_CHOOSER }
        val index = runBlocking { start.di.instance<FaceRepository>().facesFlow.first() }.indexOfFirst { it.id == first }
        val list = picker.views<DiscreteScrollView>().single()
        list.swipe((list.currentItem - index) * 0.7f * list.getChildAt(0).width)
        start.idle()
        assertEquals(index, list.currentItem)
        list.findViewHolderForAdapterPosition(index)!!.itemView.views<FaceView>().single().findViewById<View>(close).tap()
        waitFor { activity.fragments().none { it is P } && faceMyselfId == first }
        if (close == R.id.iconEdit) {
            activity.awaitShown<CharacterConstructorFragment>()
            activity.onBackPressedDispatcher.onBackPressed()
            start.idle()
        }

        start.openMemojiTab(activity)
        waitFor { activity.window.decorView.views<StickerView>().isNotEmpty() }
        activity.window.decorView.views<StickerView>().first().performClick()
        assertEquals(first, activity.awaitShown<ShareStickerFragment>().viewModel.sticker.faceMyself.id)

        activity.onBackPressedDispatcher.onBackPressed()
        start.idle()
        me().run { boxInWindow().let { tapAt(it.right - it.width() / 5f, it.bottom - it.height() / 5f) } }
        activity.awaitShown<P>().requireView().findViewById<View>(delete).tap()
        waitFor { runBlocking { start.di.instance<FaceRepository>().facesFlow.first() }.size == 1 }
        activity.shown<P>().requireView().findViewById<View>(addFace).tap()
        activity.awaitShown<GenerateFaceNavigationFragment>()
    }

    /** A user's swipe from this view's middle by [dx]: a touch down, moves and up sent from the window's root. */
    private fun View.swipe(dx: Float) {
        val box = boxInWindow()
        val time = SystemClock.uptimeMillis()
        for (step in 0..11) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            MotionEvent.obtain(time, time + step * 20L, action, box.exactCenterX() + dx * minOf(step, 10) / 10, box.exactCenterY(), 0).also { rootView.dispatchTouchEvent(it) }.recycle()
        }
    }
}
