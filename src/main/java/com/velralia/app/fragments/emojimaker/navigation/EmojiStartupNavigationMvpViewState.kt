/*
 * Implements the navigation view contract as a recorder. Each method builds a command holding its
 * arguments, passes it to mViewCommands.beforeApply, calls the same method on every attached view,
 * then passes it to afterApply. Every command except ShowLoadingCommand uses
 * OneExecutionStateStrategy, so once delivered it leaves the queue. A one-shot call made while no
 * view is attached returns early, stays queued and is replayed in call order when a view attaches.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.velralia.app.OneExecutionSingleStateStrategy
import com.velralia.core.data.Face
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation

class `EmojiStartupNavigationMvpView$$State` : MvpViewState<EmojiStartupNavigationMvpView>(), EmojiStartupNavigationMvpView {

    override fun popBackStackImmediate() {
        // Every method follows this shape. The command is built first because beforeApply must
        // register it even when no view is attached.
        val command = PopBackStackImmediateCommand()
        mViewCommands.beforeApply(command)

        // Returning early skips afterApply, and that is what keeps the one-shot command queued for
        // the next view. Without this return, afterApply would remove the command although no view
        // had received it.
        if (mViews == null || mViews.isEmpty()) { return }

        // All attached views receive the call. With two views attached, both pop their back stack,
        // yet the single command is marked applied only once.
        for (view in mViews) {
            view.popBackStackImmediate()
        }

        mViewCommands.afterApply(command)
    }

    override fun navigateToChooseFaceStyle(faces: GeneratedFaces) {
        // The command keeps a reference to faces, so a view that attaches after a detached call
        // still receives the same GeneratedFaces object.
        val command = NavigateToChooseFaceStyleCommand(faces)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.navigateToChooseFaceStyle(faces)
        }

        mViewCommands.afterApply(command)
    }

    override fun navigateToFaceConstructor(face: Face) {
        // For example, calling navigateToFaceConstructor(a) and then showFaceRating(b) while
        // detached queues two commands. On attach, the view gets the constructor call first and
        // the rating call second, and both are then removed.
        val command = NavigateToFaceConstructorCommand(face)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.navigateToFaceConstructor(face)
        }

        mViewCommands.afterApply(command)
    }

    override fun showFaceRating(face: Face) {
        val command = ShowFaceRatingCommand(face)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.showFaceRating(face)
        }

        mViewCommands.afterApply(command)
    }

    override fun openInviteFriends() {
        // This call takes no arguments, so the command only records that it happened. It is still
        // delivered exactly once per queued call.
        val command = OpenInviteFriendsCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.openInviteFriends()
        }

        mViewCommands.afterApply(command)
    }

    override fun moveToHome(allowDisplayKeyboardOnboarding: Boolean) {
        // The flag is copied into the command, so a replayed moveToHome uses the value given at
        // call time, not any later one.
        val command = MoveToHomeCommand(allowDisplayKeyboardOnboarding)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.moveToHome(allowDisplayKeyboardOnboarding)
        }

        mViewCommands.afterApply(command)
    }

    override fun showLoading(isLoading: Boolean) {
        // Unlike the other methods, this command's queue behaviour comes from
        // OneExecutionSingleStateStrategy. What happens to earlier loading commands is decided
        // there, not by the one-shot rule.
        val command = ShowLoadingCommand(isLoading)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.showLoading(isLoading)
        }

        mViewCommands.afterApply(command)
    }

    override fun showError(t: Throwable) {
        // The Throwable is held by the command until it is delivered. An error raised with no view
        // attached is shown once, when a view appears, not again on every later attach.
        val command = ShowErrorCommand(t)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.showError(t)
        }

        mViewCommands.afterApply(command)
    }

    override fun moveToSignup() {
        // moveToSignup and cancelSignup are separate one-shot commands. Calling both while
        // detached replays both, in call order, rather than only the last one.
        val command = MoveToSignupCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.moveToSignup()
        }

        mViewCommands.afterApply(command)
    }

    override fun cancelSignup() {
        val command = CancelSignupCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.cancelSignup()
        }

        mViewCommands.afterApply(command)
    }

    override fun dismiss() {
        val command = DismissCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.dismiss()
        }

        mViewCommands.afterApply(command)
    }

    override fun retakePhoto() {
        // Each call is queued as its own one-shot entry alongside any takePhoto commands rather
        // than replacing them.
        val command = RetakePhotoCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.retakePhoto()
        }

        mViewCommands.afterApply(command)
    }

    override fun takePhoto() {
        val command = TakePhotoCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.takePhoto()
        }

        mViewCommands.afterApply(command)
    }

    override fun openGdpr() {
        val command = OpenGdprCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.openGdpr()
        }

        mViewCommands.afterApply(command)
    }

    override fun showOnboardingMonetization(location: MonetizationOnboardingFirstStartLocation) {
        // The location value is passed unchanged to each view and stored in the command for
        // replay.
        val command = ShowOnboardingMonetizationCommand(location)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.showOnboardingMonetization(location)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each inner command class is what the queue replays. Its tag string and strategy class mirror
     * the interface method and its annotation, and apply repeats the same call the forwarding
     * method makes directly.
     */
    inner class PopBackStackImmediateCommand : ViewCommand<EmojiStartupNavigationMvpView>("popBackStackImmediate", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.popBackStackImmediate()
        }
    }

    /**
     * apply runs only when the queue replays this command, for instance on a view attaching after
     * a detached call.
     */
    inner class NavigateToChooseFaceStyleCommand(val faces: GeneratedFaces) : ViewCommand<EmojiStartupNavigationMvpView>("navigateToChooseFaceStyle", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.navigateToChooseFaceStyle(faces)
        }
    }

    inner class NavigateToFaceConstructorCommand(val face: Face) : ViewCommand<EmojiStartupNavigationMvpView>("navigateToFaceConstructor", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.navigateToFaceConstructor(face)
        }
    }

    inner class ShowFaceRatingCommand(val face: Face) : ViewCommand<EmojiStartupNavigationMvpView>("showFaceRating", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.showFaceRating(face)
        }
    }

    inner class OpenInviteFriendsCommand : ViewCommand<EmojiStartupNavigationMvpView>("openInviteFriends", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.openInviteFriends()
        }
    }

    inner class MoveToHomeCommand(val allowDisplayKeyboardOnboarding: Boolean) : ViewCommand<EmojiStartupNavigationMvpView>("moveToHome", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.moveToHome(allowDisplayKeyboardOnboarding)
        }
    }

    /**
     * The strategy here matches the showLoading annotation. This constructor argument, not the
     * annotation, is what the queue consults at run time.
     */
    inner class ShowLoadingCommand(val isLoading: Boolean) : ViewCommand<EmojiStartupNavigationMvpView>("showLoading", OneExecutionSingleStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.showLoading(isLoading)
        }
    }

    /**
     * The Throwable stays reachable for as long as this command is queued.
     */
    inner class ShowErrorCommand(val t: Throwable) : ViewCommand<EmojiStartupNavigationMvpView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.showError(t)
        }
    }

    inner class MoveToSignupCommand : ViewCommand<EmojiStartupNavigationMvpView>("moveToSignup", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.moveToSignup()
        }
    }

    inner class CancelSignupCommand : ViewCommand<EmojiStartupNavigationMvpView>("cancelSignup", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.cancelSignup()
        }
    }

    inner class DismissCommand : ViewCommand<EmojiStartupNavigationMvpView>("dismiss", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.dismiss()
        }
    }

    inner class RetakePhotoCommand : ViewCommand<EmojiStartupNavigationMvpView>("retakePhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.retakePhoto()
        }
    }

    inner class TakePhotoCommand : ViewCommand<EmojiStartupNavigationMvpView>("takePhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.takePhoto()
        }
    }

    inner class OpenGdprCommand : ViewCommand<EmojiStartupNavigationMvpView>("openGdpr", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.openGdpr()
        }
    }

    /**
     * Like the other commands with arguments, this one keeps its argument as a val so apply can
     * repeat the original call exactly.
     */
    inner class ShowOnboardingMonetizationCommand(val location: MonetizationOnboardingFirstStartLocation) : ViewCommand<EmojiStartupNavigationMvpView>("showOnboardingMonetization", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EmojiStartupNavigationMvpView) {
            view.showOnboardingMonetization(location)
        }
    }
}
