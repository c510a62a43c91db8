/*
 * Each view call made by a presenter is recorded as a Moxy command before any view sees it, so a
 * view that attaches later, or attaches again after recreation, can have the right calls replayed.
 * Every override follows the same order: build the command, hand it to viewCommands.beforeApply,
 * stop if no view is attached, call the method on each attached view, then report the command
 * through afterApply. Each inner command class holds the call's arguments and a strategy, and that
 * strategy decides how long the command stays in the queue. Methods that set the screen's state
 * use AddToEndSingleStrategy, while navigation, error and loading calls use
 * OneExecutionStateStrategy.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraCameraOpenedFrom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Stands between the presenter and any number of attached views, and extends the view interface so
 * the presenter can call it like a view.
 */
class `FriendmojiMvpView$$State` : MvpViewState<FriendmojiMvpView>(), FriendmojiMvpView {
    override fun setContacts(contactsTop: List<ContactItemViewData>, contactsAll: List<ContactItemViewData>) {
        val command = SetContactsCommand(contactsTop, contactsAll)
        // The command must be queued before the early return below. Otherwise a call made while no
        // view is attached would be lost and never replayed.
        viewCommands.beforeApply(command)

        // With no view attached the command stays queued, and afterApply is skipped. Under
        // OneExecutionStateStrategy that means the command waits for the next view that attaches.
        if (hasNotView()) {
            return
        }

        // Each attached view gets the same arguments, so two views attached at once stay in step.
        for (view in views) {
            view.setContacts(contactsTop, contactsAll)
        }

        // Lets the strategy prune the queue after delivery. For OneExecutionStateStrategy this is
        // where the command is removed, so it is not replayed on a later attach.
        viewCommands.afterApply(command)
    }

    override fun setFaces(faces: List<Face>) {
        val command = SetFacesCommand(faces)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setFaces(faces)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses AddToEndSingleStrategy, so only the latest set of ids is replayed. Calling this with
     * {"a"} and then with {"a","b"} leaves one queued command holding {"a","b"}.
     */
    override fun setFaceIdsAddingToFriend(faceIds: Set<String>) {
        val command = SetFaceIdsAddingToFriendCommand(faceIds)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setFaceIdsAddingToFriend(faceIds)
        }

        viewCommands.afterApply(command)
    }

    override fun setRequestPermissionSectionEnabled(isEnabled: Boolean) {
        val command = SetRequestPermissionSectionEnabledCommand(isEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setRequestPermissionSectionEnabled(isEnabled)
        }

        viewCommands.afterApply(command)
    }

    override fun setContactsPermissionNeverAskAgainSelected(shouldNotShowRequestPermission: Boolean) {
        val command = SetContactsPermissionNeverAskAgainSelectedCommand(shouldNotShowRequestPermission)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setContactsPermissionNeverAskAgainSelected(shouldNotShowRequestPermission)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This sticker call uses AddToEndSingleStrategy, unlike the other show calls below. A view
     * that attaches again will show the sticker once more.
     */
    override fun showNoContactSticker(sticker: Sticker) {
        val command = ShowNoContactStickerCommand(sticker)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNoContactSticker(sticker)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Works as a one-shot navigation event. If it is called while detached, the view opens the
     * constructor once when it attaches, and not again after later recreations.
     */
    override fun showConstructor(face: Face, contactId: String) {
        val command = ShowConstructorCommand(face, contactId)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showConstructor(face, contactId)
        }

        viewCommands.afterApply(command)
    }

    override fun showStickersWithFriend(friendFace: Face) {
        val command = ShowStickersWithFriendCommand(friendFace)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showStickersWithFriend(friendFace)
        }

        viewCommands.afterApply(command)
    }

    override fun showCamera(from: MiraCameraOpenedFrom) {
        val command = ShowCameraCommand(from)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showCamera(from)
        }

        viewCommands.afterApply(command)
    }

    override fun createContactFace(contactId: String, from: MiraCameraOpenedFrom) {
        val command = CreateContactFaceCommand(contactId, from)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.createContactFace(contactId, from)
        }

        viewCommands.afterApply(command)
    }

    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses OneExecutionStateStrategy, so calls made while detached pile up rather than replace
     * each other. setLoading(true) followed by setLoading(false) queues both, and both are
     * replayed in that order on attach, ending with loading turned off.
     */
    override fun setLoading(isLoading: Boolean) {
        val command = SetLoadingCommand(isLoading)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setLoading(isLoading)
        }

        viewCommands.afterApply(command)
    }

    override fun setLoadingContactPart(isLoading: Boolean) {
        val command = SetLoadingContactPartCommand(isLoading)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setLoadingContactPart(isLoading)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingleStrategy, adding this command removes any earlier command of the same
     * class from the queue. Only the most recent pair of contact lists survives for replay.
     */
    inner class SetContactsCommand(
        val contactsTop: List<ContactItemViewData>,
        val contactsAll: List<ContactItemViewData>
    ) : ViewCommand<FriendmojiMvpView>("setContacts", AddToEndSingleStrategy::class.java) {
        /**
         * Called by the Moxy queue when it replays to a newly attached view. It repeats the same
         * call the direct loop makes, using the stored arguments.
         */
        override fun apply(view: FriendmojiMvpView) {
            view.setContacts(contactsTop, contactsAll)
        }
    }

    inner class SetFacesCommand(
        val faces: List<Face>
    ) : ViewCommand<FriendmojiMvpView>("setFaces", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.setFaces(faces)
        }
    }

    inner class SetFaceIdsAddingToFriendCommand(
        val faceIds: Set<String>
    ) : ViewCommand<FriendmojiMvpView>("setFaceIdsAddingToFriend", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.setFaceIdsAddingToFriend(faceIds)
        }
    }

    inner class SetRequestPermissionSectionEnabledCommand(
        val isEnabled: Boolean
    ) : ViewCommand<FriendmojiMvpView>("setRequestPermissionSectionEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.setRequestPermissionSectionEnabled(isEnabled)
        }
    }

    /**
     * The stored Boolean is passed through unchanged, so a replay restores the last value the
     * presenter sent.
     */
    inner class SetContactsPermissionNeverAskAgainSelectedCommand(
        val shouldNotShowRequestPermission: Boolean
    ) : ViewCommand<FriendmojiMvpView>("setContactsPermissionNeverAskAgainSelected", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.setContactsPermissionNeverAskAgainSelected(shouldNotShowRequestPermission)
        }
    }

    inner class ShowNoContactStickerCommand(
        val sticker: Sticker
    ) : ViewCommand<FriendmojiMvpView>("showNoContactSticker", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.showNoContactSticker(sticker)
        }
    }

    /**
     * Both the face and the contact id are captured when the call is made. A replay after reattach
     * therefore uses those values, not whatever the presenter holds at replay time.
     */
    inner class ShowConstructorCommand(
        val face: Face,
        val contactId: String
    ) : ViewCommand<FriendmojiMvpView>("showConstructor", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.showConstructor(face, contactId)
        }
    }

    inner class ShowStickersWithFriendCommand(
        val friendFace: Face
    ) : ViewCommand<FriendmojiMvpView>("showStickersWithFriend", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.showStickersWithFriend(friendFace)
        }
    }

    /**
     * The argument is stored as source but passed to the same view method that takes from, so
     * replay and direct calls open the camera the same way.
     */
    inner class ShowCameraCommand(
        val source: MiraCameraOpenedFrom
    ) : ViewCommand<FriendmojiMvpView>("showCamera", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.showCamera(source)
        }
    }

    inner class CreateContactFaceCommand(
        val contactId: String,
        val source: MiraCameraOpenedFrom
    ) : ViewCommand<FriendmojiMvpView>("createContactFace", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.createContactFace(contactId, source)
        }
    }

    /**
     * A queued error is shown at most once. After delivery, afterApply drops it, so rotating or
     * reattaching does not show the message again.
     */
    inner class ShowErrorCommand(
        val message: String
    ) : ViewCommand<FriendmojiMvpView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.showError(message)
        }
    }

    inner class SetLoadingCommand(
        val isLoading: Boolean
    ) : ViewCommand<FriendmojiMvpView>("setLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.setLoading(isLoading)
        }
    }

    /**
     * Kept apart from SetLoadingCommand, so the contact section's loading state and the whole
     * screen's loading state are queued and replayed independently.
     */
    inner class SetLoadingContactPartCommand(
        val isLoading: Boolean
    ) : ViewCommand<FriendmojiMvpView>("setLoadingContactPart", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FriendmojiMvpView) {
            view.setLoadingContactPart(isLoading)
        }
    }
}
