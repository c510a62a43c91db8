package com.velralia.app.data.repositories

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareItemType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareItemRepositoryApplicationTest {

    private val repository = ShareItemRepositoryApplication(ApplicationProvider.getApplicationContext<Context>())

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
