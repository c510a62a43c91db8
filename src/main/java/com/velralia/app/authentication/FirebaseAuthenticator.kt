/*
 * Implements Authenticator on top of Firebase Auth and the FirebaseUI sign-in screens. A fragment
 * first calls registerForActivityResult, which stores a launcher; the phone and email start
 * methods build a themed FirebaseUI intent and fire it through that launcher. The launcher's
 * callback turns the sign-in outcome into an AuthenticationResult: success, error or cancel. On
 * success it fetches the user's ID token on a background coroutine before reporting.
 * isAuthenticated reads the current user's token and sign-in provider, and logout ends the
 * Firebase session.
 */
package com.velralia.app.authentication

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.google.firebase.auth.FirebaseAuth
import com.velralia.core.AuthenticationLoginSource
import com.velralia.core.AuthenticationResult
import com.velralia.core.Authenticator
import com.velralia.core.IsAuthenticatedResult
import com.velralia.styles.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class FirebaseAuthenticator(
    private val firebaseAuth: FirebaseAuth,
    private val firebaseAuthUI: AuthUI
) : Authenticator {

    /**
     * Carries the FirebaseUI error message, which may be null.
     */
    private class LoginException(message: String?) : Exception(message)
    private class MissingUserException : Exception()
    private class MissingTokenException : Exception()

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later sign-ins can
     * still launch token fetches.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Null until registerForActivityResult runs, and while it is null the start methods launch
     * nothing; each registration replaces the previous launcher.
     */
    private var signInLauncher: ActivityResultLauncher<Intent>? = null

    override fun registerForActivityResult(
        fragment: Fragment,
        callback: (result: AuthenticationResult) -> Unit
    ) {
        signInLauncher = fragment.registerForActivityResult(
            FirebaseAuthUIActivityResultContract()
        ) { result ->
            val resultCode = result.resultCode
            val response = result.idpResponse

            // Case order matters: RESULT_OK wins first, then a non-null response with any other
            // code is an error, and a null response means the user backed out.
            when {
                resultCode == Activity.RESULT_OK -> {
                    val user = firebaseAuth.currentUser

                    if (user != null) {
                        // On success the callback fires later, after the token fetch, whereas a
                        // missing user is reported at once on the calling thread.
                        coroutineScope.launch {
                            val token = try {
                                // forceRefresh false reuses the cached token unless it has
                                // expired.
                                user.getIdToken(false).await().token
                            } catch (e: Exception) {
                                // Failures are also delivered on the main thread, and
                                // return@launch skips the success branch below.
                                withContext(Dispatchers.Main) {
                                    callback(AuthenticationResult.Failed(e))
                                }
                                return@launch
                            }

                            withContext(Dispatchers.Main) {
                                if (token != null) {
                                    callback(
                                        AuthenticationResult.Success(token)
                                    )
                                } else {
                                    callback(
                                        AuthenticationResult.Failed(
                                            MissingTokenException()
                                        )
                                    )
                                }
                            }
                        }
                    } else {
                        callback(
                            AuthenticationResult.Failed(
                                MissingUserException()
                            )
                        )
                    }
                }
                // The error inside the response can itself be null, which leaves the
                // LoginException without a message.
                response != null -> {
                    callback(
                        AuthenticationResult.Failed(
                            LoginException(
                                message = response.error?.message
                            )
                        )
                    )
                }
                else -> {
                    callback(AuthenticationResult.Cancelled)
                }
            }
        }
    }

    override suspend fun isAuthenticated(): IsAuthenticatedResult {
        // With no signed-in user this returns before any token request.
        val user = firebaseAuth.currentUser ?: return IsAuthenticatedResult.NotAuthenticated

        // A failed token task throws out of this suspend function to the caller.
        val result = user.getIdToken(false).await()

        val token = result?.token

        return if (token != null) {
            // "password" maps to email and "phone" to phone; any other provider string, or null,
            // becomes UNKNOWN.
            val loginSource = when (result?.signInProvider) {
                "password" -> {
                    AuthenticationLoginSource.FIREBASE_EMAIL
                }
                "phone" -> {
                    AuthenticationLoginSource.FIREBASE_PHONE
                }
                else -> {
                    AuthenticationLoginSource.UNKNOWN
                }
            }

            IsAuthenticatedResult.Authenticated(
                token = token,
                loginSource = loginSource
            )
        } else {
            IsAuthenticatedResult.NotAuthenticated
        }
    }

    override suspend fun startPhoneAuthentication(activity: Activity?, requestCode: Int) {
        // The result of this phone-only flow comes back through the callback given to
        // registerForActivityResult, not as a return value.
        val intent = firebaseAuthUI.createSignInIntentBuilder()
            .setAvailableProviders(listOf(AuthUI.IdpConfig.PhoneBuilder().build()))
            .setTheme(R.style.VelraLia_FirebaseUI)
            .build()

        signInLauncher?.launch(intent)
    }

    override suspend fun startEmailAuthentication(activity: Activity?, requestCode: Int) {
        // Lets new users sign up with email and skips the name field.
        val emailProvider = AuthUI.IdpConfig.EmailBuilder()
            .setAllowNewAccounts(true)
            .setRequireName(false)
            .build()

        val signInIntent = firebaseAuthUI.createSignInIntentBuilder()
            .setTheme(R.style.VelraLia_FirebaseUI)
            .setAvailableProviders(
                listOf(
                    emailProvider
                )
            ).build()

        signInLauncher?.launch(signInIntent)
    }

    override suspend fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): AuthenticationResult {
        return AuthenticationResult.Cancelled;
    }

    override fun logout() {
        // After sign-out currentUser is null, so isAuthenticated reports NotAuthenticated.
        firebaseAuth.signOut()
    }

    override fun startAuthentication(activity: Activity, requestCode: Int) {
    }
}
