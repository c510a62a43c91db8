/*
 * Queues and forwards every call the face picker dialog's presenter makes on its view, so attached
 * views receive it at once and views that attach later get it replayed. Each interface method
 * wraps its arguments in a matching inner command, hands it to viewCommands.beforeApply, then, if
 * at least one view is attached, calls the same method on each view and finishes with afterApply.
 * The strategy on each command decides what the queue keeps: setFaces uses AddToEndSingleStrategy,
 * so only its latest call is replayed, while every other command uses OneExecutionStateStrategy
 * and leaves the queue after running once.
 */
package com.velralia.app.fragments.dialogs

import com.velralia.core.data.Face
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `FacePickerDialogMvpView$$State` : MvpViewState<FacePickerDialogMvpView>(), FacePickerDialogMvpView {

    /**
     * Because setFaces uses AddToEndSingleStrategy, beforeApply first drops any earlier
     * SetFacesCommand, so a view attaching later receives only the latest list and selected index;
     * calls with index 0 and then 3 replay just index 3.
     */
    override fun setFaces(faces: List<Face>, selectedFaceIndex: Int) {
        val command = SetFacesCommand(faces, selectedFaceIndex)
        viewCommands.beforeApply(command)
        // With no view attached the method returns before afterApply, leaving the command queued;
        // Moxy replays it when a view attaches.
        if (hasNotView()) {
            return
        }
        // Every attached view gets the same arguments, one call per view.
        for (view in views) {
            view.setFaces(faces, selectedFaceIndex)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgress(show)
        }
        // For a one-execution command, afterApply removes it from the queue, so a progress flag
        // already delivered is not replayed to a view that attaches later.
        viewCommands.afterApply(command)
    }

    override fun addFace() {
        val command = AddFaceCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.addFace()
        }
        viewCommands.afterApply(command)
    }

    override fun drawCircleIndicator(position: Int, length: Int) {
        val command = DrawCircleIndicatorCommand(position, length)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.drawCircleIndicator(position, length)
        }
        viewCommands.afterApply(command)
    }

    override fun scrollToFaceWithIndex(index: Int) {
        val command = ScrollToFaceWithIndexCommand(index)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.scrollToFaceWithIndex(index)
        }
        viewCommands.afterApply(command)
    }

    override fun showConstructor() {
        val command = ShowConstructorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showConstructor()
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
     * A dismiss issued while no view is attached stays queued and runs once a view attaches, then
     * is removed from the queue.
     */
    override fun dismiss() {
        val command = DismissCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.dismiss()
        }
        viewCommands.afterApply(command)
    }

    override fun updateCurrentPosition(index: Int) {
        val command = UpdateCurrentPositionCommand(index)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateCurrentPosition(index)
        }
        viewCommands.afterApply(command)
    }

    /**
     * arg0 and arg1 hold the faces list and selected index exactly as passed; apply repeats the
     * call when the queue replays the command to a newly attached view.
     */
    inner class SetFacesCommand(
        val arg0: List<Face>,
        val arg1: Int
    ) : ViewCommand<FacePickerDialogMvpView>(
        "setFaces",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FacePickerDialogMvpView) {
            view.setFaces(arg0, arg1)
        }
    }

    inner class ShowProgressCommand(
        val arg0: Boolean
    ) : ViewCommand<FacePickerDialogMvpView>(
        "showProgress",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FacePickerDialogMvpView) {
            view.showProgress(arg0)
        }
    }

    inner class AddFaceCommand :
        ViewCommand<FacePickerDialogMvpView>(
            "addFace",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FacePickerDialogMvpView) {
            view.addFace()
        }
    }

    inner class DrawCircleIndicatorCommand(
        val arg0: Int,
        val arg1: Int
    ) : ViewCommand<FacePickerDialogMvpView>(
        "drawCircleIndicator",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FacePickerDialogMvpView) {
            view.drawCircleIndicator(arg0, arg1)
        }
    }

    inner class ScrollToFaceWithIndexCommand(
        val arg0: Int
    ) : ViewCommand<FacePickerDialogMvpView>(
        "scrollToFaceWithIndex",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FacePickerDialogMvpView) {
            view.scrollToFaceWithIndex(arg0)
        }
    }

    inner class ShowConstructorCommand :
        ViewCommand<FacePickerDialogMvpView>(
            "showConstructor",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FacePickerDialogMvpView) {
            view.showConstructor()
        }
    }

    /**
     * Each error message queued while detached is kept and shown in order on attach, since
     * one-execution commands do not replace one another.
     */
    inner class ShowErrorCommand(
        val arg0: String
    ) : ViewCommand<FacePickerDialogMvpView>(
        "showError",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FacePickerDialogMvpView) {
            view.showError(arg0)
        }
    }

    inner class DismissCommand :
        ViewCommand<FacePickerDialogMvpView>(
            "dismiss",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FacePickerDialogMvpView) {
            view.dismiss()
        }
    }

    inner class UpdateCurrentPositionCommand(
        val arg0: Int
    ) : ViewCommand<FacePickerDialogMvpView>(
        "updateCurrentPosition",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FacePickerDialogMvpView) {
            view.updateCurrentPosition(arg0)
        }
    }
}
