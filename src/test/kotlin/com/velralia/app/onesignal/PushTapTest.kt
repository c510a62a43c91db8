/*
 * Simulates a OneSignal notification click that carries only a launch URL, then takes the next
 * activity the application started from Robolectric's shadow and checks its target and data. The
 * test calls tap() twice. Each call consumes one started intent from the queue, so the second call
 * reads the intent queued after the first one was taken.
 */
package com.velralia.app.onesignal

import android.content.Intent
import com.onesignal.OneSignal
import com.onesignal.notifications.INotification
import com.velralia.app.BuildConfig
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.waitFor
import com.velralia.testing.AppStart
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the start (MirrorApplication from the manifest), a tapped push opens its link: the app's own
 * links in MainActivity, any other in the browser.
 */
@RunWith(RobolectricTestRunner::class)
class PushTapTest {

    @get:Rule
    val start = AppStart()

    private fun tap(launchUrl: String): Intent {
        // click() gets a bare INotification: the id is fixed and the template and extra data are
        // null, so only launchURL can decide where the tap goes.
        OneSignal.notifications.click(object : INotification {
            override val notificationId = "push-1"
            override val templateId: String? = null
            override val launchURL = launchUrl
            override val additionalData: JSONObject? = null
        })
        // The click reaches the collector through coroutines on other threads.
        lateinit var started: Intent
        // nextStartedActivity removes the intent it returns from the queue, so the lambda keeps it
        // in started while waitFor polls until one appears.
        waitFor { shadowOf(start.app).nextStartedActivity?.also { started = it } != null }
        return started
    }

    @Test
    fun aTappedPushOpensItsLink() {
        val own = tap("${BuildConfig.DEEPLINK_SCHEME}://stickerPacks")
        // A link with the app's own scheme becomes an explicit intent for MainActivity that keeps
        // the link as its data.
        assertEquals(MainActivity::class.java.name, own.component!!.className)
        assertEquals("${BuildConfig.DEEPLINK_SCHEME}://stickerPacks", own.dataString)

        val outside = tap("https://example.org/news")
        // A web link gets no component: it is an implicit ACTION_VIEW intent that the system
        // resolves.
        assertNull(outside.component)
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://example.org/news", outside.dataString)
    }
}
