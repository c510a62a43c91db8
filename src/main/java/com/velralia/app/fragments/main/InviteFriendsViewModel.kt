/*
 * Builds the list of share targets for the invite-friends screen and passes face-sharing requests
 * on. On creation it logs a screen-opened event, then on an IO coroutine finds installed
 * activities that accept plain-text ACTION_SEND. It keeps only packages named in the remote-config
 * list, orders them by that list, and publishes them through shareItemsStateFlow. shareFaceMyself
 * runs on the same scope, which onCleared cancels.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import androidx.lifecycle.ViewModel
import com.velralia.app.feature.friendmoji.ShareFaceUseCase
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.ShareItem
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class InviteFriendsViewModel(
    context: ApplicationContext,
    private val useCaseShareFace: ShareFaceUseCase,
    private val managerErrorDialog: ErrorDialogManager,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    mira: Mira
) : ViewModel() {

    private val packageManager = context.packageManager

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later shareFaceMyself
     * calls still run.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val shareItemsMutableStateFlow = MutableStateFlow<List<ShareItem>>(emptyList())
    val shareItemsStateFlow: StateFlow<List<ShareItem>> = shareItemsMutableStateFlow

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Each read wraps the same channel, so several collectors split the events between them
     * instead of each getting all of them.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        mira.logEventInviteFriendsScreenOpened()

        coroutineScope.launch {
            val intent = Intent(android.content.Intent.ACTION_SEND).apply {
                type = "text/plain"
            }

            // distinctBy keeps the first activity per package, so an app with several share
            // activities appears once.
            val resolveInfoShareItems = packageManager.queryIntentActivities(intent, 0)
                .map { ShareItem.createResolveInfoShareItem(it) }
                .distinctBy { it.packageName }

            val inviteFriendsShareItems = repositoryRemoteConfig.getInviteFriendsShareItems()
            // For the list a, b this maps a to 0 and b to 1; a repeated name keeps its last index.
            val inviteFriendsShareItemsOrderMap = inviteFriendsShareItems
                .withIndex()
                .associate { (index, packageName) -> packageName to index }

            // Filtering first means every sort key is present. With b, c and a installed and the
            // list a, b, the result is a, b.
            shareItemsMutableStateFlow.value = resolveInfoShareItems
                .filter { inviteFriendsShareItems.contains(it.packageName) }
                .sortedBy { inviteFriendsShareItemsOrderMap[it.packageName] }
        }
    }

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    fun shareFaceMyself(packageName: String?, from: MiraFaceSharedSource) = coroutineScope.launch {
        try {
            useCaseShareFace.shareFaceMyself(packageName, from)
        } catch (exception: Throwable) {
            // Any failure becomes an error dialog instead of ending the coroutine with an
            // exception.
            managerErrorDialog.showErrorDialog(exception)
        }
    }


    sealed class Event {

    }
}
