/*
 * Turns a plain updateProfile call into a fire-and-forget coroutine that runs
 * SelnodexProfileUpdater on a background dispatcher.
 */
package com.velralia.app.monetization.selnodex

import com.velralia.core.ProfileSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class SelnodexProfileSender(
    private val profileUpdater: SelnodexProfileUpdater
) : ProfileSender {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later updates.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun updateProfile() {
        coroutineScope.launch {
            profileUpdater.updateProfile()
        }
    }
}
