package com.velralia.feature.backgroundselector

import android.Manifest
import android.content.ContentValues
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velralia.app.R
import com.velralia.app.fragments.main.tap
import com.velralia.testing.AppStart
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The room background selector, opened from the main screen's character room, lists the photos on
 * the device, once the photos permission is held, and the room backgrounds that the server offers.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackgroundSelectorFragmentTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun listsThePhotosOnTheDeviceAndTheServersRoomBackgrounds() {
        // Three photos on the device, in its media store.
        val photos = List(3) { index ->
            val photo = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "photo$index.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            }
            start.app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo)!!
        }
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = start.launchWithFace()

        activity.findViewById<View>(R.id.changeCharacterRoomBackground).tap()
        start.idle()
        val selector = fragments(activity.supportFragmentManager).filterIsInstance<BackgroundSelectorFragment>().single()

        // Robolectric's media store answers the internal volume with the same rows; the device's photos are the external ones.
        val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()
        assertEquals(photos, selector.viewModel.galleryImagesStateFlow.value.filter { it.toString().startsWith(external) })
        val backgrounds = runBlocking { withTimeout(10_000) { selector.viewModel.remoteBackgroundsFlow.first() } }
        assertEquals(listOf("room_sofa", "room_beach"), backgrounds.map { it.id })
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
}
