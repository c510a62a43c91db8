// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth; served, but only over Firebase
// Auth, which is not). The sign-in intent names the chosen providers; it has no screen here. When
// the app's launcher gets RESULT_OK with the email or phone number of the user, the result
// contract signs that user in to FirebaseAuth, as the real screen does before it returns.
package com.firebase.ui.auth

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class AuthUI private constructor() {

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    class SignInIntentBuilder internal constructor() {
        private var providers: List<IdpConfig> = emptyList()
        private var theme = 0

        fun setAvailableProviders(idpConfigs: List<IdpConfig>) = apply { providers = idpConfigs }

        fun setTheme(theme: Int) = apply { this.theme = theme }

        fun build(): Intent = Intent(ACTION_SIGN_IN)
            .putExtra(EXTRA_PROVIDERS, providers.map { it.providerId }.toTypedArray())
            .putExtra(EXTRA_THEME, theme)
    }

    /** One way to sign in: [providerId] is "password" (email) or "phone". */
    class IdpConfig private constructor(val providerId: String, val allowNewAccounts: Boolean, val requireName: Boolean) {

        class EmailBuilder {
            private var allowNewAccounts = true
            private var requireName = true

            fun setAllowNewAccounts(allow: Boolean) = apply { allowNewAccounts = allow }

            fun setRequireName(require: Boolean) = apply { requireName = require }

            fun build() = IdpConfig(EMAIL_PROVIDER, allowNewAccounts, requireName)
        }

        class PhoneBuilder {
            fun build() = IdpConfig(PHONE_PROVIDER, allowNewAccounts = true, requireName = false)
        }
    }

    companion object {
        const val ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN"
        const val EXTRA_PROVIDERS = "com.firebase.ui.auth.PROVIDERS"
        const val EXTRA_THEME = "com.firebase.ui.auth.THEME"
        const val EMAIL_PROVIDER = "password"
        const val PHONE_PROVIDER = "phone"

        private val shared by lazy { AuthUI() }

        @JvmStatic
        fun getInstance(): AuthUI = shared
    }
}

/** The outcome of a sign-in: the user who signed in, or the error that stopped it. */
class IdpResponse(val providerType: String?, val email: String?, val phoneNumber: String?, val error: FirebaseUiException?) {

    companion object {
        const val EXTRA_PROVIDER = "com.firebase.ui.auth.PROVIDER"
        const val EXTRA_EMAIL = "com.firebase.ui.auth.EMAIL"
        const val EXTRA_PHONE = "com.firebase.ui.auth.PHONE"
        const val EXTRA_ERROR = "com.firebase.ui.auth.ERROR"

        /** The response carried by a sign-in result intent, or null when it carries none. */
        @JvmStatic
        fun fromResultIntent(intent: Intent?): IdpResponse? {
            intent ?: return null
            val error = intent.getStringExtra(EXTRA_ERROR)?.let(::FirebaseUiException)
            val provider = intent.getStringExtra(EXTRA_PROVIDER)
            if (provider == null && error == null) return null
            return IdpResponse(provider, intent.getStringExtra(EXTRA_EMAIL), intent.getStringExtra(EXTRA_PHONE), error)
        }
    }
}

class FirebaseUiException(message: String) : Exception(message)

class FirebaseAuthUIAuthenticationResult(val resultCode: Int, val idpResponse: IdpResponse?)

class FirebaseAuthUIActivityResultContract : ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult>() {

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): FirebaseAuthUIAuthenticationResult {
        val response = IdpResponse.fromResultIntent(intent)
        if (resultCode == android.app.Activity.RESULT_OK && response != null && response.error == null) {
            val provider = response.providerType ?: AuthUI.EMAIL_PROVIDER
            val key = response.email ?: response.phoneNumber.orEmpty()
            val uid = java.util.UUID.nameUUIDFromBytes("$provider:$key".toByteArray()).toString()
            FirebaseAuth.getInstance().updateCurrentUser(FirebaseUser(uid, provider, response.email, response.phoneNumber))
        }
        return FirebaseAuthUIAuthenticationResult(resultCode, response)
    }
}
