/*
 * Collects the tab data flow on an IO scope into an AtomicReference, because the value is written
 * on another thread, and keeps only the latest snapshot. Once a page with the id love appears, the
 * collector is cancelled. That snapshot is then checked for its love category page and its popular
 * page.
 */
package com.velralia.app.widgets.data

import com.velralia.app.fragments.main.waitFor
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.repository.FaceRepository
import com.velralia.testing.AppStart
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * The stickers tab of the user's first face: a page per category of the server's data with that
 * category's stickers of the face, and the popular page with all of them but the friend stickers.
 */
@RunWith(RobolectricTestRunner::class)
class StickersTabDataRepositoryTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun aCategoryPageListsTheStickersOfTheUsersFaceInThatCategory() {
        start.launchWithFace()
        // The user's own face; every sticker on the love page must carry its id.
        val face = runBlocking { start.di.instance<FaceRepository>().getFaceMyself()!! }
        val latest = AtomicReference<StickersTabData>()
        val collecting = CoroutineScope(Dispatchers.IO).launch {
            start.di.instance<StickersTabDataRepository>().getStickersTabDataFlow(StickerClickOperationMode.SHARE).collect(latest::set)
        }

        // Before the first emission the reference holds null, which reads here as an empty list of
        // pages.
        waitFor { latest.get()?.pages.orEmpty().any { it.id == "love" } }
        collecting.cancel()

        val pages = latest.get().pages
        val love = pages.filterIsInstance<StickersTabPageCategory>().single { it.id == "love" }
        assertEquals("Love", love.caption)
        // Each sticker is shown as an emoji id/face id pair, so one assertion checks both which
        // stickers appear and the face they use.
        assertEquals(listOf("103/${face.id}"), love.stickers.map { "${it.emoji.id}/${it.faceMyself.id}" })
        val popular = pages.filterIsInstance<StickersTabPagePopular>().single().stickers.map { it.emoji.id }
        // Checked by emoji id: neither 104 nor 107 may appear among the popular stickers.
        assertEquals(false, "104" in popular || "107" in popular)
    }
}
