/*
 * Forwards each user id emitted by the OneSignal user id repository to the mirror API once start
 * is called, using its own IO-backed scope.
 */
package com.velralia.app.onesignal

import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.network.MirrorApiRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class OneSignalUserIdSendService(
    private val repositoryOneSignalUserId: OneSignalUserIdRepository,
    private val repositoryMirrorApi: MirrorApiRepository
) {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun start() {
        coroutineScope.launch {
            // collectLatest cancels an unfinished send when a newer id arrives, so only the latest
            // id is sure to reach the API.
            repositoryOneSignalUserId.userIdFlow.collectLatest { userId ->
                // Send failures are ignored.
                runCatching {
                    repositoryMirrorApi.setOneSignalUserId(userId)
                }
            }
        }
    }
}
