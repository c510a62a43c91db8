/*
 * Implements TakingPhotoView as an MvpViewState that records every call as a ViewCommand and
 * forwards it to the attached views. Each override follows the same order. It builds the command
 * and passes it to mViewCommands.beforeApply so its strategy can update the stored queue. It
 * returns early when no view is attached; otherwise it calls each view and then afterApply. Each
 * inner command class holds the call's arguments and, through apply, replays the same method on a
 * view attached later. The strategy class given to the ViewCommand constructor decides whether the
 * command stays queued.
 */
package com.velralia.app.fragments.emojimaker

import android.graphics.Bitmap
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.velralia.core.data.Face

class `TakingPhotoView$$State` : MvpViewState<TakingPhotoView>(), TakingPhotoView {

    override fun showProgress(value: Boolean) {
        val command = ShowProgressCommand(value)
        mViewCommands.beforeApply(command)
        // With no view attached, the command stays queued after beforeApply and reaches the view
        // through apply when one attaches; afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        // Every attached view gets the same call, in the order mViews yields them.
        for (view in mViews) view.showProgress(value)
        // afterApply lets OneExecutionStateStrategy remove the command now that it has run, so
        // showProgress is not replayed.
        mViewCommands.afterApply(command)
    }

    /**
     * Carries the flag captured at call time, so a replay shows the value passed then, not a later
     * one.
     */
    inner class ShowProgressCommand(val value: Boolean) : ViewCommand<TakingPhotoView>("showProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.showProgress(value)
        }
    }

    override fun submitFace(face: Face, isFriendmoji: Boolean) {
        val command = SubmitFaceCommand(face, isFriendmoji)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        // face and isFriendmoji are forwarded as given, and the command keeps the same references
        // for a later replay.
        for (view in mViews) view.submitFace(face, isFriendmoji)
        mViewCommands.afterApply(command)
    }

    inner class SubmitFaceCommand(val face: Face, val isFriendmoji: Boolean) : ViewCommand<TakingPhotoView>("submitFace", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.submitFace(face, isFriendmoji)
        }
    }

    /**
     * Showing the tutorial is one-off: it is queued if no view is attached and removed after a
     * view executes it.
     */
    override fun showTutorial() {
        val command = ShowTutorialCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.showTutorial()
        mViewCommands.afterApply(command)
    }

    inner class ShowTutorialCommand : ViewCommand<TakingPhotoView>("showTutorial", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.showTutorial()
        }
    }

    /**
     * If no view is attached when this is requested, the permission request is held and issued
     * once on the next attach.
     */
    override fun requestCameraPermissions() {
        val command = RequestCameraPermissionsCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.requestCameraPermissions()
        mViewCommands.afterApply(command)
    }

    inner class RequestCameraPermissionsCommand : ViewCommand<TakingPhotoView>("requestCameraPermissions", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.requestCameraPermissions()
        }
    }

    /**
     * Same flow as showProgress, with no arguments to capture.
     */
    override fun startCamera() {
        val command = StartCameraCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.startCamera()
        mViewCommands.afterApply(command)
    }

    inner class StartCameraCommand : ViewCommand<TakingPhotoView>("startCamera", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.startCamera()
        }
    }

    /**
     * A gallery pick requested while detached is performed once by the next view, not by every
     * later one.
     */
    override fun takePhotoFromGallery() {
        val command = TakePhotoFromGalleryCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.takePhotoFromGallery()
        mViewCommands.afterApply(command)
    }

    inner class TakePhotoFromGalleryCommand : ViewCommand<TakingPhotoView>("takePhotoFromGallery", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.takePhotoFromGallery()
        }
    }

    /**
     * Uses AddToEndSingleStrategy, so a newer call replaces the stored one; after true and then
     * false, only false is replayed.
     */
    override fun setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin: Boolean) {
        val command = SetIsAllowedToMoveOnLoginCommand(isAllowedToMoveOnLogin)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin)
        mViewCommands.afterApply(command)
    }

    inner class SetIsAllowedToMoveOnLoginCommand(val isAllowedToMoveOnLogin: Boolean) : ViewCommand<TakingPhotoView>("setIsAllowedToMoveOnLogin", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin)
        }
    }

    /**
     * Example: calls with 0 and then 1 leave one stored SetCameraFacingCommand carrying 1 for the
     * next view.
     */
    override fun setCameraFacing(cameraFacing: Int) {
        val command = SetCameraFacingCommand(cameraFacing)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.setCameraFacing(cameraFacing)
        mViewCommands.afterApply(command)
    }

    inner class SetCameraFacingCommand(val cameraFacing: Int) : ViewCommand<TakingPhotoView>("setCameraFacing", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.setCameraFacing(cameraFacing)
        }
    }

    /**
     * A one-off command: once a view runs it, afterApply removes it, so a reattached view does not
     * take a second photo.
     */
    override fun takePhoto(isFrontCameraFlashRequired: Boolean) {
        val command = TakePhotoCommand(isFrontCameraFlashRequired)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.takePhoto(isFrontCameraFlashRequired)
        mViewCommands.afterApply(command)
    }

    inner class TakePhotoCommand(val isFrontCameraFlashRequired: Boolean) : ViewCommand<TakingPhotoView>("takePhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.takePhoto(isFrontCameraFlashRequired)
        }
    }

    /**
     * Only the latest face-in-frame flag is kept for replay.
     */
    override fun setFaceInFrame(isInFrame: Boolean) {
        val command = SetFaceInFrameCommand(isInFrame)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.setFaceInFrame(isInFrame)
        mViewCommands.afterApply(command)
    }

    inner class SetFaceInFrameCommand(val isInFrame: Boolean) : ViewCommand<TakingPhotoView>("setFaceInFrame", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.setFaceInFrame(isInFrame)
        }
    }

    /**
     * If queued while detached, the infant notice is shown once on attach and then discarded.
     */
    override fun showInfantDetected() {
        val command = ShowInfantDetectedCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.showInfantDetected()
        mViewCommands.afterApply(command)
    }

    inner class ShowInfantDetectedCommand : ViewCommand<TakingPhotoView>("showInfantDetected", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.showInfantDetected()
        }
    }

    /**
     * errorMessage may be null; it is passed to views and stored in the command without a check.
     */
    override fun showError(errorMessage: String?) {
        val command = ShowErrorCommand(errorMessage)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.showError(errorMessage)
        mViewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val errorMessage: String?) : ViewCommand<TakingPhotoView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.showError(errorMessage)
        }
    }

    /**
     * The bitmap kept in SetPhotoBitmapCommand is the one handed to a view on replay, including
     * null.
     */
    override fun setPhotoBitmap(bitmap: Bitmap?) {
        val command = SetPhotoBitmapCommand(bitmap)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.setPhotoBitmap(bitmap)
        mViewCommands.afterApply(command)
    }

    inner class SetPhotoBitmapCommand(val bm: Bitmap?) : ViewCommand<TakingPhotoView>("setPhotoBitmap", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.setPhotoBitmap(bm)
        }
    }

    /**
     * As with the other AddToEndSingleStrategy setters, only the newest cancel flag survives for
     * replay.
     */
    override fun setAllowCancel(isAllowCancel: Boolean) {
        val command = SetAllowCancelCommand(isAllowCancel)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {

            return
        }
        for (view in mViews) view.setAllowCancel(isAllowCancel)
        mViewCommands.afterApply(command)
    }

    inner class SetAllowCancelCommand(val isAllowCancel: Boolean) : ViewCommand<TakingPhotoView>("setAllowCancel", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakingPhotoView) {
            view.setAllowCancel(isAllowCancel)
        }
    }
}
