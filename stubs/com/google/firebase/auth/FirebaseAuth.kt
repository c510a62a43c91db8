// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves. It is
// signed out until the sign-in UI stand-in (com.firebase.ui.auth) signs a user in; it reaches no
// server, so the ID token is made on the device.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Makes [user] the signed-in user; called by the sign-in UI when it finishes. */
    fun updateCurrentUser(user: FirebaseUser): Task<Void?> {
        currentUser = user
        return Tasks.forResult(null)
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

/** A signed-in user: its id, how it signed in ("password" or "phone") and what it signed in with. */
class FirebaseUser(
    val uid: String,
    val providerId: String,
    val email: String?,
    val phoneNumber: String?,
) {
    private val token = "${uid}.${UUID.randomUUID()}"

    /** The user's ID token; the same one until [forceRefresh] asks for a new one. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        Tasks.forResult(GetTokenResult(if (forceRefresh) "${uid}.${UUID.randomUUID()}" else token, providerId))
}

/** The ID token and the provider the user signed in with. */
class GetTokenResult(val token: String?, val signInProvider: String?)
