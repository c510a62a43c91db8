/*
 * Kodein module that binds Authenticator to a FirebaseAuthenticator built from the FirebaseAuth
 * and AuthUI singletons bound beside it.
 */
package com.velralia.app.authentication

import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.velralia.core.Authenticator
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.bindProvider
import org.kodein.di.instance

class AuthenticationModule {

    companion object {
        val DIModule = DI.Module(name = "FirebaseAuthenticator") {
            // A provider binding builds a new FirebaseAuthenticator on every retrieval, so each
            // consumer gets its own launcher state.
            bindProvider<Authenticator> {
                FirebaseAuthenticator(
                    firebaseAuth = instance(),
                    firebaseAuthUI = instance()
                )
            }

            bindInstance<FirebaseAuth> {
                FirebaseAuth.getInstance()
            }

            bindInstance<AuthUI> {
                AuthUI.getInstance()
            }
        }
    }
}
