/*
 * Wires the sign-up feature. A Kodein module binds a factory that builds SignUpViewModel from a
 * Bundle plus six injected dependencies. The class resolves analytics and authentication from the
 * DI container closest to the given context, creates sign-up or sign-in fragments and handles
 * logout.
 */
package com.velralia.app.signup

import android.content.Context
import android.os.Bundle
import com.velralia.app.signup.fragments.SignUpFragment
import com.velralia.app.signup.viewmodels.SignUpViewModel
import com.velralia.core.AnalyticsService
import com.velralia.core.Authenticator
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bindFactory
import org.kodein.di.instance
import org.kodein.di.android.closestDI

class SignUpModule(context: Context) : DIAware {

    companion object {
        const val RESULT_CODE_CANCEL_SIGNUP = 1

        const val RESULT_CODE_MOVE_TO_HOME = 2

        const val RESULT_CODE_NAVIGATE_TO_CAMERA_AFTER_SIGN_UP_WITH_ZERO_FACES = 3

        val DIModule = DI.Module("SignUp") {
            // bindFactory builds a new SignUpViewModel for each Bundle passed in; each instance()
            // is resolved by the matching constructor parameter type when the factory runs.
            bindFactory { arguments: Bundle ->
                SignUpViewModel(
                    arguments,
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }
        }
    }

    /**
     * The instance() delegates below read this container, so they resolve lazily on first access
     * and not at construction.
     */
    override val di: DI by closestDI(context)

    private val serviceAnalytics: AnalyticsService by instance()
    private val authenticator: Authenticator by instance()

    fun createSignUpFragment(): MirrorFragment = SignUpFragment.newInstance(LoginScreenState.SIGN_UP)

    fun createSignInFragment(): MirrorFragment = SignUpFragment.newInstance(LoginScreenState.SIGN_IN)

    fun logout() {
        // Logout comes first, so the analytics event is recorded only if authenticator.logout()
        // returns without throwing.
        authenticator.logout()
        serviceAnalytics.logLogout()
    }
}
