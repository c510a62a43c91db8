/*
 * Resolves the share item repository from the started app's container and awaits its caption and
 * icon lookups for two items: the app's own Telegram bot item, whose caption is a fixed string,
 * and a package that is not installed on the test device.
 */
package com.velralia.app.data.repositories

import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareItemType
import com.velralia.core.data.repository.ShareItemRepository
import com.velralia.testing.AppStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareItemRepositoryApplicationTest {

    @get:Rule
    val start = AppStart()

    /**
     * Lazy so the container is read inside a test, after the rule has started the app, not when
     * the test object is built.
     */
    private val repository by lazy { start.di.instance<ShareItemRepository>() }

    @Test
    fun ownTargetsShowTheirResourcesAndAMissingAppHasNoCaptionAndAOnePixelIcon() = runBlocking {
        val telegramBot = ShareItem.createTelegramBotShareItem()
        assertEquals("Share telegram bot", repository.getCaptionDeferred(telegramBot).await())
        repository.getIconDeferred(telegramBot).await()

        val missing = ShareItem(ShareItemType.RESOLVE_INFO, "org.example.missing")
        assertNull(repository.getCaptionDeferred(missing).await())
        assertEquals(1, repository.getIconDeferred(missing).await().intrinsicWidth)
    }
}
