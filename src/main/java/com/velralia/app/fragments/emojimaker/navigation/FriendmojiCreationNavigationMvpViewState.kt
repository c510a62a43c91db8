/*
 * Stands between the presenter and every attached FriendmojiCreationNavigationMvpView, turning
 * each navigation call into a ViewCommand and sending it on to the views. Every method keeps the
 * same order: build the command, pass it to mViewCommands.beforeApply, call the matching method on
 * each view in mViews, then pass it to afterApply. Under OneExecutionStateStrategy, beforeApply
 * queues the command and afterApply removes it. A call made while no view is attached therefore
 * stays queued and is replayed once, through the command's apply, when a view attaches. All ten
 * commands are inner classes that keep their arguments for that replay.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.net.Uri

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `FriendmojiCreationNavigationMvpView$$State` :
        MvpViewState<FriendmojiCreationNavigationMvpView>(),
        FriendmojiCreationNavigationMvpView {


    /**
     * The possibly null Uri is stored in the command, so a queued replay hands the view the same
     * value given here.
     */
    override fun takePhoto(imageUri: Uri?) {
        val command = TakePhotoCommand(imageUri)
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, which leaves the command queued until a view attaches;
        // running on to afterApply with no views would remove it before any view saw it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Attached views get the call directly; the queued copy exists only for views that were
        // absent.
        for (view in mViews) {
            view.takePhoto(imageUri)
        }

        // Runs only after every view got the call, so the command is dequeued and not repeated on
        // the next attach.
        mViewCommands.afterApply(command)
    }

    override fun retakePhoto() {
        val command = RetakePhotoCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.retakePhoto()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * faceId may be null and is forwarded unchanged, both now and on replay.
     */
    override fun tuneEmoji(faceId: String?) {
        val command = TuneEmojiCommand(faceId)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.tuneEmoji(faceId)
        }

        mViewCommands.afterApply(command)
    }

    override fun showStartup() {
        val command = ShowStartupCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showStartup()
        }

        mViewCommands.afterApply(command)
    }

    override fun showTutorial() {
        val command = ShowTutorialCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showTutorial()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A back pop issued while detached is kept and replayed once on attach, so the pop happens
     * after the view returns instead of being lost.
     */
    override fun popBackStackImmediate() {
        val command = PopBackStackImmediateCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.popBackStackImmediate()
        }

        mViewCommands.afterApply(command)
    }

    override fun moveToHome() {
        val command = MoveToHomeCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.moveToHome()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each call is a separate command, so if true and then false are queued while detached, both
     * are replayed in that order.
     */
    override fun showLoading(isLoading: Boolean) {
        val command = ShowLoadingCommand(isLoading)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoading(isLoading)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The command holds the Throwable until it is delivered, keeping the exception object alive
     * while no view is attached.
     */
    override fun showError(t: Throwable) {
        val command = ShowErrorCommand(t)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showError(t)
        }

        mViewCommands.afterApply(command)
    }

    override fun showInfantDetected() {
        val command = ShowInfantDetectedCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showInfantDetected()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Rebuilds the call on a view during replay; the string names the command and the strategy
     * class decides how the queue treats it.
     */
    inner class TakePhotoCommand(val imageUri: Uri?) :
            ViewCommand<FriendmojiCreationNavigationMvpView>(
            "takePhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FriendmojiCreationNavigationMvpView) {
            mvpView.takePhoto(imageUri)
        }
    }

    inner class RetakePhotoCommand() :
            ViewCommand<FriendmojiCreationNavigationMvpView>(
            "retakePhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FriendmojiCreationNavigationMvpView) {
            mvpView.retakePhoto()
        }
    }

    inner class TuneEmojiCommand(val faceId: String?) :
            ViewCommand<FriendmojiCreationNavigationMvpView>(
            "tuneEmoji", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FriendmojiCreationNavigationMvpView) {
            mvpView.tuneEmoji(faceId)
        }
    }

    inner class ShowStartupCommand() :
            ViewCommand<FriendmojiCreationNavigationMvpView>(
            "showStartup", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FriendmojiCreationNavigationMvpView) {
            mvpView.showStartup()
        }
    }

    inner class ShowTutorialCommand() :
            ViewCommand<FriendmojiCreationNavigationMvpView>(
            "showTutorial", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FriendmojiCreationNavigationMvpView) {
            mvpView.showTutorial()
        }
    }

    inner class PopBackStackImmediateCommand() :
            ViewCommand<FriendmojiCreationNavigationMvpView>(
            "popBackStackImmediate", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FriendmojiCreationNavigationMvpView) {
            mvpView.popBackStackImmediate()
        }
    }

    inner class MoveToHomeCommand() :
            ViewCommand<FriendmojiCreationNavigationMvpView>(
            "moveToHome", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FriendmojiCreationNavigationMvpView) {
            mvpView.moveToHome()
        }
    }

    /**
     * Stores the flag so the replayed call shows or hides loading exactly as it was requested.
     */
    inner class ShowLoadingCommand(val isLoading: Boolean) :
            ViewCommand<FriendmojiCreationNavigationMvpView>(
            "showLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FriendmojiCreationNavigationMvpView) {
            mvpView.showLoading(isLoading)
        }
    }

    inner class ShowErrorCommand(val t: Throwable) :
            ViewCommand<FriendmojiCreationNavigationMvpView>(
            "showError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FriendmojiCreationNavigationMvpView) {
            mvpView.showError(t)
        }
    }

    /**
     * Carries no arguments; replay only repeats the call.
     */
    inner class ShowInfantDetectedCommand() :
            ViewCommand<FriendmojiCreationNavigationMvpView>(
            "showInfantDetected", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FriendmojiCreationNavigationMvpView) {
            mvpView.showInfantDetected()
        }
    }
}
