/*
 * Forwards each call on the camera startup view interface to every attached view, and also records
 * it as a Moxy ViewCommand in mViewCommands. All five methods follow the same order: build the
 * command, call beforeApply, deliver the call to the views, then call afterApply. With the
 * one-execution strategy, beforeApply queues the command and afterApply removes it. A call made
 * while no view is attached therefore stays queued for the next view that attaches.
 */
package com.velralia.app.fragments.emojimaker

import android.net.Uri
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `CameraLockedStartupMvpView$$State` : MvpViewState<CameraLockedStartupMvpView>(), CameraLockedStartupMvpView {
    override fun moveToTakePhotoFragment() {
        val command = MoveToTakePhotoFragmentCommand()
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, which leaves the command queued when no view is
        // attached; a view that attaches later receives it once from the queue.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.moveToTakePhotoFragment()
        }

        // The command is removed only after delivery, so the views that just handled the call do
        // not get it again.
        mViewCommands.afterApply(command)
    }

    override fun moveToSignInFragment() {
        val command = MoveToSignInFragmentCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.moveToSignInFragment()
        }

        mViewCommands.afterApply(command)
    }

    override fun moveToApplicationSettings() {
        val command = MoveToApplicationSettingsCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.moveToApplicationSettings()
        }

        mViewCommands.afterApply(command)
    }

    override fun takePhotoFromGallery() {
        val command = TakePhotoFromGalleryCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.takePhotoFromGallery()
        }

        mViewCommands.afterApply(command)
    }

    override fun uploadPhotoFromImageUri(imageUri: Uri) {
        // The URI is stored in the command, so a queued upload is later replayed with the same
        // argument.
        val command = UploadPhotoFromImageUriCommand(imageUri)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.uploadPhotoFromImageUri(imageUri)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each inner class is the replay form of one view call: apply repeats the matching method, and
     * the name string and strategy class describe the command to the queue.
     */
    inner class MoveToTakePhotoFragmentCommand : ViewCommand<CameraLockedStartupMvpView> ("moveToTakePhotoFragment",
        OneExecutionStateStrategy::class.java) {
        override fun apply(view: CameraLockedStartupMvpView) {
            view.moveToTakePhotoFragment()
        }
    }

    inner class MoveToSignInFragmentCommand : ViewCommand<CameraLockedStartupMvpView> ("moveToSignInFragment",
        OneExecutionStateStrategy::class.java) {
        override fun apply(view: CameraLockedStartupMvpView) {
            view.moveToSignInFragment()
        }
    }

    inner class MoveToApplicationSettingsCommand : ViewCommand<CameraLockedStartupMvpView> ("moveToApplicationSettings",
        OneExecutionStateStrategy::class.java) {
        override fun apply(view: CameraLockedStartupMvpView) {
            view.moveToApplicationSettings()
        }
    }

    inner class TakePhotoFromGalleryCommand : ViewCommand<CameraLockedStartupMvpView> ("takePhotoFromGallery",
        OneExecutionStateStrategy::class.java) {
        override fun apply(view: CameraLockedStartupMvpView) {
            view.takePhotoFromGallery()
        }
    }

    /**
     * Keeps the URI passed to uploadPhotoFromImageUri so apply can repeat the call with the same
     * value.
     */
    inner class UploadPhotoFromImageUriCommand(val imageUri: Uri) :
        ViewCommand<CameraLockedStartupMvpView> ("uploadPhotoFromImageUri",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: CameraLockedStartupMvpView) {
            view.uploadPhotoFromImageUri(imageUri)
        }
    }
}
