/*
 * Checks delivery through the container's Mira. The first test opens a deep link whose intent
 * carries a notification_id extra and finds the resulting local_push_opened event, with that id,
 * at Amplitude, Firebase and AppMetrica. The second sets facesCount on Mira and reads it back from
 * all four SDKs, then sets it to null and checks that OneSignal and Firebase drop the key.
 */
package com.velralia.app.analytics

import android.content.Intent
import android.net.Uri
import com.amplitude.api.Amplitude
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.velralia.app.BuildConfig
import com.velralia.mira.Mira
import com.velralia.testing.AppStart
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * The container's Mira (moduleMira) hands events and user properties to the SDK behind each sender
 * that its configuration enables: Amplitude, Firebase and AppMetrica take events; those and
 * OneSignal take user properties.
 */
@RunWith(RobolectricTestRunner::class)
class MiraSendersTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun aLocalPushOpenedArrivesWithItsIdAtEachEventSdk() {
        // Launching through the deep link with notification_id "push-7" is what produces the
        // local_push_opened event checked below.
        start.launch(
            Intent(Intent.ACTION_VIEW, Uri.parse("${BuildConfig.DEEPLINK_SCHEME}://stickerPacks"))
                .putExtra("notification_id", "push-7")
        )

        // last picks the newest matching event, so other events logged during start do not matter.
        val amplitudeEvent = Amplitude.getInstance().events.last { it.eventType == "local_push_opened" }
        assertEquals("push-7", amplitudeEvent.eventProperties?.getString("notification_id"))

        val firebaseEvent = FirebaseAnalytics.getInstance(start.app).loggedEvents.last { it.name == "local_push_opened" }
        assertEquals("push-7", firebaseEvent.params?.getString("notification_id"))

        assertEquals(
            AppMetrica.Event("local_push_opened", mapOf("notification_id" to "push-7")),
            AppMetrica.events.last { it.name == "local_push_opened" }
        )
    }

    @Test
    fun userPropertyArrivesAtEachSdkAndNullClearsTheOneSignalTag() {
        val mira = start.di.instance<Mira>()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(start.app)

        mira.facesCount = 3

        // Each SDK keeps its own value type: Amplitude holds the Int 3, OneSignal and Firebase
        // hold the string "3", and AppMetrica holds 3.0.
        assertEquals(3, Amplitude.getInstance().userProperties.get("faces_count"))
        assertEquals("3", OneSignal.user.getTags()["faces_count"])
        assertEquals("3", firebaseAnalytics.userProperties["faces_count"])
        assertEquals(3.0, AppMetrica.userProfileAttributes["faces_count"])

        // A null value goes on as a clear, so the key disappears rather than being stored as null.
        mira.facesCount = null

        assertFalse(OneSignal.user.getTags().containsKey("faces_count"))
        assertFalse(firebaseAnalytics.userProperties.containsKey("faces_count"))
    }
}
