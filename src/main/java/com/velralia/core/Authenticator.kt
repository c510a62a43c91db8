package com.velralia.core

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Signs the user in with an outside identity provider. registerForActivityResult must run before
 * any start call; its callback gets each sign-in's result.
 */
interface Authenticator {
    fun registerForActivityResult(fragment: Fragment, callback: (result: AuthenticationResult) -> Unit)

    suspend fun isAuthenticated(): IsAuthenticatedResult

    suspend fun startPhoneAuthentication(activity: Activity?, requestCode: Int)

    suspend fun startEmailAuthentication(activity: Activity?, requestCode: Int)

    suspend fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): AuthenticationResult

    fun logout()

    fun startAuthentication(activity: Activity, requestCode: Int)
}
