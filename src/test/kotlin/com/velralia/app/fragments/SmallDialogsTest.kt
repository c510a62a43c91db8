package com.velralia.app.fragments

import android.app.Application
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.velralia.app.R
import com.velralia.app.fragments.dialogs.DeleteAccountDialogFragment
import com.velralia.app.fragments.main.LogoutConfirmationFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.bindInstance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The small confirmation screens answer their parent through onActivityResult under the request
 * code the parent gave them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmallDialogsTest {

    private val events = mutableListOf<String>()

    private val mira = Mira(
        MiraConfiguration.Builder(
            amplitudeSender = object : AmplitudeSender {
                override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
                    events += eventType
                }

                override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
            },
            oneSignalSender = object : OneSignalSender {
                override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
            },
        ).build()
    )

    @Test
    fun logoutConfirmationReportsOkAndCancel() {
        val host = HostFragment.start()
        val fragment = LogoutConfirmationFragment.newInstance().apply { parentRequestCode = 16 }
        host.childFragmentManager.beginTransaction().add(HostFragment.CONTAINER_ID, fragment).commitNow()

        fragment.requireView().findViewById<View>(R.id.fragment_logout_confirmation_button_ok).performClick()
        fragment.requireView().findViewById<View>(R.id.fragment_logout_confirmation_button_cancel).performClick()
        // Back counts as a cancel too.
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()

        assertEquals(listOf("16/1", "16/2", "16/2"), host.results)
    }

    @Test
    fun deleteAccountYesReportsToTheParentAndLogsTheTap() {
        val host = HostFragment.start { bindInstance { mira } }
        val fragment = DeleteAccountDialogFragment.newInstance().apply { parentRequestCode = 22 }
        fragment.showNow(host.childFragmentManager, DeleteAccountDialogFragment.TAG)

        val dialog = fragment.dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), host.results)

        val again = DeleteAccountDialogFragment.newInstance().apply { parentRequestCode = 22 }
        again.showNow(host.childFragmentManager, DeleteAccountDialogFragment.TAG)
        (again.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("22/${DeleteAccountDialogFragment.RESULT_CODE_DELETE_ACCOUNT}"), host.results)
        assertTrue(events.toString(), events.any { it.contains("delete_account") })
    }
}
