package com.velralia.app.stories

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.velralia.app.stories.presentation.StoryImageShareIntentPresenter
import com.velralia.core.ApplicationContext
import com.velralia.feature.backgroundselector.BackgroundImageSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A story goes out through the chooser with its image, and the app the user picks there reaches
 * ShareStoryBroadcastReceiver, which logs it with the story's background source and sticker count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StoriesTestApplication::class)
class ShareStoryTest {

    private val application = ApplicationProvider.getApplicationContext<StoriesTestApplication>()

    @After
    fun stopServer() = application.server.stop()

    @Test
    fun theChooserCarriesTheStoryImageAndTheChosenAppIsLogged() {
        val image = Uri.parse("content://com.velralia.app.fileprovider/shared/story.png")
        val share = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image)
        val presenter = StoryImageShareIntentPresenter(ApplicationContext(application), application.di.direct.instance())

        presenter.shareImageWithIntent(share, BackgroundImageSource.GALLERY, 2)

        val chooser = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(image, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        val chosen = Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "com.example.chat.Main"))
        // What the chooser does with the callback it was given once the user picks an app.
        PendingIntent.getBroadcast(
            application, 0, Intent(application, ShareStoryBroadcastReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE
        )!!.send(application, 0, chosen)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            listOf("story_shared {app_endpoint_name=com.example.chat, background_type=gallery, tracking_token=null, number_of_stickers=2}"),
            application.events.filter { it.startsWith("story_shared") }
        )
    }
}
