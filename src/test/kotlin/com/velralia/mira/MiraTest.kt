/*
 * Checks Mira against recording senders. Each fake sender appends one line to the shared list
 * sent, naming itself, the call and the call's map. Each test then compares that list with the
 * expected lines, order included. The helper mira always configures the Amplitude and OneSignal
 * senders, and adds the Firebase and Yandex Metrica senders only when full is true.
 */
package com.velralia.mira

import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.FirebaseSender
import com.velralia.mira.senders.OneSignalSender
import com.velralia.mira.senders.YandexMetricaSender
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Mira names each call's event or user property, hands events to every configured event sender
 * and user properties to every configured user-properties sender, and gives Firebase alone the
 * shortened names.
 */
class MiraTest {

    private val sent = mutableListOf<String>()

    /**
     * Inner, so that every recorder writes to this test's own list; each sender class below adds
     * only a name and a sender interface, so all four record in one format.
     */
    private open inner class Recorder(private val name: String) {
        fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
            // The map prints through its toString, so an event with no properties gives "amplitude
            // event app_started {}".
            sent += "$name event $eventType $eventProperties"
        }

        fun sendUserProperties(userProperties: Map<String, Any?>) {
            sent += "$name properties $userProperties"
        }
    }

    private inner class Amplitude : Recorder("amplitude"), AmplitudeSender
    private inner class OneSignal : Recorder("onesignal"), OneSignalSender
    private inner class Firebase : Recorder("firebase"), FirebaseSender
    private inner class Metrica : Recorder("metrica"), YandexMetricaSender

    /**
     * With full false the Firebase and Yandex Metrica senders are never set, which the third and
     * fourth tests rely on.
     */
    private fun mira(full: Boolean = true) = Mira(
        MiraConfiguration.Builder(amplitudeSender = Amplitude(), oneSignalSender = OneSignal())
            .apply { if (full) setFirebaseSender(Firebase()).setYandexMetricaSender(Metrica()) }
            .build()
    )

    @Test
    fun eventsSkipOneSignalAndFirebaseGetsTheShortName() {
        mira().logEventMonetizationOnboardingSkipButtonTapped(MiraMonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN)
        val position = MiraMonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN.value

        // OneSignal gets no event line, and only Firebase's line carries the shorter
        // monetization_onboarding_skip_tapped.
        assertEquals(
            listOf(
                "amplitude event monetization_onboarding_skip_button_tapped {position=$position}",
                "firebase event monetization_onboarding_skip_tapped {position=$position}",
                "metrica event monetization_onboarding_skip_button_tapped {position=$position}",
            ),
            sent
        )
    }

    @Test
    fun userPropertiesReachEverySenderAndFirebaseGetsTheShortKey() {
        mira().setIsPushNotificationsEnabled(true)

        assertEquals(
            listOf(
                "amplitude properties {is_push_notifications_enabled=true}",
                "onesignal properties {is_push_notifications_enabled=true}",
                "firebase properties {is_push_enabled=true}",
                "metrica properties {is_push_notifications_enabled=true}",
            ),
            sent
        )
    }

    @Test
    fun sendersLeftOutOfTheConfigurationGetNothing() {
        val mira = mira(full = false)
        mira.logEventAppStarted()
        mira.faceId = "f1"
        // Setting faceId and calling setFaceId each send the property; null goes out as
        // face_id=null rather than being dropped.
        mira.setFaceId(faceId = null)

        assertEquals(
            listOf(
                "amplitude event app_started {}",
                "amplitude properties {face_id=f1}",
                "onesignal properties {face_id=f1}",
                "amplitude properties {face_id=null}",
                "onesignal properties {face_id=null}",
            ),
            sent
        )
    }

    @Test
    fun enumsSizesAndListsAreSentAsPlainValues() {
        mira(full = false).setCameraParameters(
            MiraCameraFacing.FRONT, listOf(MiraSize(640, 480), MiraSize(1280, 720)), MiraSize(1280, 720),
            listOf(MiraSize(4000, 3000)), MiraSize(4000, 3000), 17, 4.2f, 60f, 45f
        )

        // Only the first line, Amplitude's, is checked: sizes print as width x height, lists in
        // brackets, the format as 17 and floats as 4.2 or 60.0.
        assertEquals(
            "amplitude properties {camera_preview_sizes_front=[640x480, 1280x720], camera_preview_size_front=1280x720, " +
                "camera_picture_sizes_front=[4000x3000], camera_picture_size_front=4000x3000, camera_preview_format_front=17, " +
                "camera_focal_length_front=4.2, camera_h_view_angle_front=60.0, camera_v_view_angle_front=45.0}",
            sent.first()
        )
    }
}
