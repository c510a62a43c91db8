/*
 * Exercises the container's Authenticator against a bare FragmentActivity. A plain fragment
 * registers the result callback, which appends each AuthenticationResult to results. signIn starts
 * email sign-in, takes the intent that was launched, feeds it the given result code and data, and
 * waits until a new result arrives. The tests then compare results with isAuthenticated, and each
 * test signs out at its end.
 */
package com.velralia.app.authentication

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.firebase.ui.auth.IdpResponse
import com.velralia.app.fragments.main.waitFor
import com.velralia.core.AuthenticationLoginSource
import com.velralia.core.AuthenticationResult
import com.velralia.core.Authenticator
import com.velralia.core.IsAuthenticatedResult
import com.velralia.testing.AppStart
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in through the container's Authenticator (AuthenticationModule): signed out until the
 * sign-in screen returns a user to the launcher that the app registered; a cancelled or failed sign-in leaves it signed out.
 */
@RunWith(RobolectricTestRunner::class)
class FirebaseAuthenticatorTest {

    @get:Rule
    val start = AppStart()

    private val authenticator = start.di.instance<Authenticator>()
    private val results = mutableListOf<AuthenticationResult>()
    /**
     * A bare activity that has been set up is enough to host the sign-in fragment and to record
     * the activities it starts.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    init {
        val fragment = Fragment()
        // The callback is registered while the fragment is still unattached; commitNow then adds
        // it at once, before any test starts a sign-in.
        authenticator.registerForActivityResult(fragment) { results += it }
        activity.supportFragmentManager.beginTransaction().add(fragment, "sign-in").commitNow()
    }

    /**
     * Signs out after every test, whatever that test did.
     */
    @After
    fun signOut() = authenticator.logout()

    private fun signIn(resultCode: Int, data: Intent?) {
        // Counting results beforehand lets the wait below detect only the result this call causes.
        val before = results.size
        runBlocking { authenticator.startEmailAuthentication(activity, 0) }
        val started = shadowOf(activity).nextStartedActivityForResult
        // Returns the given code and data to the launcher that started the sign-in screen, as if
        // that screen had finished.
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
        // The callback may run later than receiveResult, so the helper waits for it before
        // returning.
        waitFor { results.size > before }
    }

    @Test
    fun signedOutUntilTheSignInScreenReturnsAUser() = runBlocking {
        assertEquals(IsAuthenticatedResult.NotAuthenticated, authenticator.isAuthenticated())

        // RESULT_OK with a password provider and an email stands in for a user returned by the
        // sign-in screen.
        signIn(Activity.RESULT_OK, Intent().putExtra(IdpResponse.EXTRA_PROVIDER, "password").putExtra(IdpResponse.EXTRA_EMAIL, "user@example.com"))

        // single() also checks that the sign-in gave exactly one result.
        val token = (results.single() as AuthenticationResult.Success).token
        assertEquals(IsAuthenticatedResult.Authenticated(token, AuthenticationLoginSource.FIREBASE_EMAIL), authenticator.isAuthenticated())

        authenticator.logout()
        assertEquals(IsAuthenticatedResult.NotAuthenticated, authenticator.isAuthenticated())
    }

    @Test
    fun cancelledOrFailedSignInStaysSignedOut() = runBlocking {
        // The cancel with no data gives Cancelled, and the cancel with an error extra gives Failed
        // with that message, in this order in results.
        signIn(Activity.RESULT_CANCELED, null)
        signIn(Activity.RESULT_CANCELED, Intent().putExtra(IdpResponse.EXTRA_ERROR, "no network"))

        assertEquals(AuthenticationResult.Cancelled, results[0])
        assertEquals("no network", (results[1] as AuthenticationResult.Failed).throwable.message)
        assertEquals(IsAuthenticatedResult.NotAuthenticated, authenticator.isAuthenticated())
    }
}
