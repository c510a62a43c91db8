/*
 * Tracks GDPR consent: a stored acceptance flag hides a remotely enabled prompt, and accepting
 * sets that flag.
 */
package com.velralia.app.gdpr

import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository

class GdprRepository(
    private val profileStorage: ProfileStorage,
    private val repositoryRemoteConfig: RemoteConfigRepository
) {
    /**
     * Recomputed on every read, so a call to acceptGdpr hides the prompt at once.
     */
    val shouldAcceptGdpr: Boolean get() = !profileStorage.isGdprAccepted && repositoryRemoteConfig.getShouldDisplayGdpr()

    fun acceptGdpr() {
        profileStorage.isGdprAccepted = true
    }
}
