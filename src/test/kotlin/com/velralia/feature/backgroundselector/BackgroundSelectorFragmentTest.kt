package com.velralia.feature.backgroundselector

import android.Manifest
import android.content.ContentValues
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.velralia.app.stories.StoriesTestApplication
import com.velralia.app.stories.TestMediaProvider
import com.velralia.core.PermissionRequestsManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The background selector lists the photos on the device, once the photos permission is held, and
 * the built-in backgrounds that the server offers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StoriesTestApplication::class)
class BackgroundSelectorFragmentTest {

    private val application = ApplicationProvider.getApplicationContext<StoriesTestApplication>()

    @After
    fun stopServer() = application.server.stop()

    @Test
    fun listsThePhotosOnTheDeviceAndTheServersBackgrounds() {
        Robolectric.setupContentProvider(TestMediaProvider::class.java, MediaStore.AUTHORITY)
        val photos = List(3) {
            application.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!
        }
        shadowOf(application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        application.di.direct.instance<PermissionRequestsManager>().attachActivity(activity)
        val fragment = BackgroundSelectorFragment.newInstance(BackgroundType.Story)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(photos, fragment.viewModel.galleryImagesStateFlow.value)

        val backgrounds = runBlocking { withTimeout(10_000) { fragment.viewModel.remoteBackgroundsFlow.first() } }
        assertEquals(listOf("story_pose", "story_wave"), backgrounds.map { it.id })
    }
}
