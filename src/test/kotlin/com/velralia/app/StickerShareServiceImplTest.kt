/*
 * Drives the share path end to end. It installs a chat app, launches with a face, opens the memoji
 * tab, taps the first sticker and waits for the share screen and its targets. It then shares to
 * the chat app's entry and checks the intent that results, the file behind its URI and the
 * profile's share counter.
 */
package com.velralia.app

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import com.velralia.app.fragments.main.openMemojiTab
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.installChatApp
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.widgets.StickerView
import com.velralia.core.ProfileStorage
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A sticker tapped in the user's sticker grid opens its share screen, and the app chosen there
 * gets the sticker from StickerShareServiceImpl as a PNG (a GIF when it is
 * animated) through the file provider; the share is counted.
 */
@RunWith(RobolectricTestRunner::class)
class StickerShareServiceImplTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun aStickerTappedInTheGridGoesToTheChosenAppAsAPngThroughTheFileProvider() {
        start.installChatApp()
        val activity = start.launchWithFace()
        start.openMemojiTab(activity)

        activity.window.decorView.views<StickerView>().first().performClick()
        start.idle()
        val share = activity.awaitShown<ShareStickerFragment>()
        // The lookup below needs a filled list; without this wait, indexOfFirst could return -1
        // and target[index] would throw.
        waitFor { share.viewModel.shareItemsFlow.value.isNotEmpty() }
        val target = share.viewModel.shareItemsFlow.value
        val index = target.indexOfFirst { it.packageName == "com.example.chat" }
        // shareSticker returns a Job, and the test waits for it to complete before it reads the
        // started activity.
        val job = share.viewModel.shareSticker(activity, target[index], index)
        waitFor { job.isCompleted }

        val intent = shadowOf(start.app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("com.example.chat", intent.`package`)
        val uri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.velralia.app.fileprovider", uri.authority)
        // Finds the shared file by walking the app's data directory for the name in the URI's last
        // segment.
        val file = start.app.dataDir.walk().first { it.name == uri.lastPathSegment }
        // The expected MIME type follows the file's extension, so an animated sticker passes as
        // GIF and a still one as PNG.
        assertEquals(if (file.extension == "gif") "image/gif" else "image/png", intent.type)
        // Decoding proves the file is a readable image with a real width.
        assertEquals(true, BitmapFactory.decodeFile(file.path).width > 0)
        // One share raises the total to exactly 1.
        assertEquals(1, start.di.instance<ProfileStorage>().stickersSentTotal)
    }
}
