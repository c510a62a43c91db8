package com.velralia.app.widgets

import com.velralia.app.fragments.main.openMemojiTab
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.testing.AppStart
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The memoji tab's stickers are drawn: Glide loads each StickerView's sticker through the app's
 * sticker loader from the server's sticker URL, which carries only the app's query.
 */
@RunWith(RobolectricTestRunner::class)
class StickerImagesTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun theGridsFirstStickerIsLoadedFromTheServer() {
        // A photo of its own, so that no sticker of an earlier run's face is in Glide's caches.
        val activity = start.launchWithFace("sticker-images-photo.jpg")
        start.openMemojiTab(activity)

        waitFor { activity.window.decorView.views<StickerView>().firstOrNull()?.isLoaded == true }
        val stickers = start.server.requests.filter { it.startsWith("GET /sticker/") }
        assertTrue(start.server.requests.toString(), stickers.isNotEmpty() && stickers.all { it.count { c -> c == '?' } == 1 })
    }
}
