/*
 * Records and forwards the calls a presenter makes on FaceConstructorMvpView, so attached views
 * update now and a view attaching later is brought up to date. Each method builds an inner
 * ViewCommand around its arguments and lets viewCommands apply the command's strategy. It returns
 * early if no view is attached; otherwise it calls the method on each view and then calls
 * afterApply. Most commands use OneExecutionStateStrategy and run once before being dropped. The
 * setters for constructor parts, faces and interface stickers use AddToEndSingleStrategy and keep
 * only their latest value for replay.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPart
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `FaceConstructorMvpView$$State` : MvpViewState<FaceConstructorMvpView>(), FaceConstructorMvpView {

    /**
     * Even argument-free commands go through the queue, so a photo request made while no view is
     * attached is delivered once to the next view that attaches.
     */
    inner class ShowTakingPhotoCommand : ViewCommand<FaceConstructorMvpView>("showTakingPhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.showTakingPhoto()
        }
    }

    /**
     * The early return skips afterApply, so a one-shot command issued while detached stays queued;
     * it is applied and then removed when a view attaches.
     */
    override fun showTakingPhoto() {
        val command = ShowTakingPhotoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showTakingPhoto()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Replacing rather than appending keeps the queue from growing with each parts update; a
     * reattached view receives only the last list passed here.
     */
    inner class SetConstructorPartsCommand(val constructorParts: List<ConstructorPart>) : ViewCommand<FaceConstructorMvpView>("setConstructorParts", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.setConstructorParts(constructorParts)
        }
    }

    override fun setConstructorParts(constructorParts: List<ConstructorPart>) {
        val command = SetConstructorPartsCommand(constructorParts)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setConstructorParts(constructorParts)
        }
        viewCommands.afterApply(command)
    }

    /**
     * color is nullable and is forwarded unchanged, so a null value reaches every view as it is.
     */
    inner class SetLoadingColorCommand(val tabId: String, val color: Int?) : ViewCommand<FaceConstructorMvpView>("setLoadingColor", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.setLoadingColor(tabId, color)
        }
    }

    /**
     * Because this command is one-shot, a view that attaches after it was applied does not get the
     * loading color again; only calls made while no view was attached are replayed.
     */
    override fun setLoadingColor(tabId: String, color: Int?) {
        val command = SetLoadingColorCommand(tabId, color)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setLoadingColor(tabId, color)
        }
        viewCommands.afterApply(command)
    }

    inner class SetLoadingTemplateCommand(val tabId: String, val template: Template) : ViewCommand<FaceConstructorMvpView>("setLoadingTemplate", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.setLoadingTemplate(tabId, template)
        }
    }

    override fun setLoadingTemplate(tabId: String, template: Template) {
        val command = SetLoadingTemplateCommand(tabId, template)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setLoadingTemplate(tabId, template)
        }
        viewCommands.afterApply(command)
    }

    /**
     * A null throwable is accepted and passed through to each view without any check here.
     */
    inner class ShowErrorCommand(val throwable: Throwable?) : ViewCommand<FaceConstructorMvpView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.showError(throwable)
        }
    }

    override fun showError(throwable: Throwable?) {
        val command = ShowErrorCommand(throwable)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showError(throwable)
        }
        viewCommands.afterApply(command)
    }

    inner class SetLoadingCommand(val isLoading: Boolean) : ViewCommand<FaceConstructorMvpView>("setLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.setLoading(isLoading)
        }
    }

    /**
     * Queued one-shot commands are not merged. If setLoading(true) and then setLoading(false) are
     * called while detached, both stay queued and replay in that order, leaving the view at false.
     */
    override fun setLoading(isLoading: Boolean) {
        val command = SetLoadingCommand(isLoading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setLoading(isLoading)
        }
        viewCommands.afterApply(command)
    }

    inner class SetLoadingConstructorPartsCommand(val isLoading: Boolean) : ViewCommand<FaceConstructorMvpView>("setLoadingConstructorParts", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.setLoadingConstructorParts(isLoading)
        }
    }

    /**
     * This is a separate command type from setLoading and showLoading, so each of the three
     * loading flags is queued and replayed independently.
     */
    override fun setLoadingConstructorParts(isLoading: Boolean) {
        val command = SetLoadingConstructorPartsCommand(isLoading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setLoadingConstructorParts(isLoading)
        }
        viewCommands.afterApply(command)
    }

    inner class SetTunedAvatarBitmapCommand(val faceId: String) : ViewCommand<FaceConstructorMvpView>("setTunedAvatarBitmap", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.setTunedAvatarBitmap(faceId)
        }
    }

    override fun setTunedAvatarBitmap(faceId: String) {
        val command = SetTunedAvatarBitmapCommand(faceId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setTunedAvatarBitmap(faceId)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Calling setFaces with three faces and then with two, while detached, leaves only the
     * two-face command queued for replay.
     */
    inner class SetFacesCommand(val faces: List<Face>) : ViewCommand<FaceConstructorMvpView>("setFaces", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.setFaces(faces)
        }
    }

    override fun setFaces(faces: List<Face>) {
        val command = SetFacesCommand(faces)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setFaces(faces)
        }
        viewCommands.afterApply(command)
    }

    inner class NotifyChangesCommand : ViewCommand<FaceConstructorMvpView>("notifyChanges", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.notifyChanges()
        }
    }

    /**
     * This carries no data. If it is queued while detached, it still fires once on attach, after
     * the commands queued before it.
     */
    override fun notifyChanges() {
        val command = NotifyChangesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.notifyChanges()
        }
        viewCommands.afterApply(command)
    }

    inner class PopupDismissCommand : ViewCommand<FaceConstructorMvpView>("popupDismiss", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.popupDismiss()
        }
    }

    /**
     * popupDismiss and dismiss are different command types, so queuing one never removes the
     * other; if both are issued while detached, both replay.
     */
    override fun popupDismiss() {
        val command = PopupDismissCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.popupDismiss()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand(val loading: Boolean) : ViewCommand<FaceConstructorMvpView>("showLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.showLoading(loading)
        }
    }

    /**
     * A view that attaches after this flag was applied does not receive it again; the presenter
     * must call it anew if the new view needs the state.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showLoading(loading)
        }
        viewCommands.afterApply(command)
    }

    inner class DismissCommand : ViewCommand<FaceConstructorMvpView>("dismiss", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.dismiss()
        }
    }

    override fun dismiss() {
        val command = DismissCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.dismiss()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Like the faces, only the most recent interface sticker list is kept, so it survives a
     * reattach.
     */
    inner class SetInterfacesStickersCommand(val stickerList: List<Sticker>) : ViewCommand<FaceConstructorMvpView>("setInterfacesStickers", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) {
            mvpView.setInterfacesStickers(stickerList)
        }
    }

    override fun setInterfacesStickers(stickerList: List<Sticker>) {
        val command = SetInterfacesStickersCommand(stickerList)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setInterfacesStickers(stickerList)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The one-line apply behaves the same as the multi-line ones above.
     */
    inner class SendFeedbackCommand : ViewCommand<FaceConstructorMvpView>("sendFeedback", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) { mvpView.sendFeedback() }
    }

    override fun sendFeedback() {
        val command = SendFeedbackCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.sendFeedback()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowUneditableFaceTabCommand(val isVisible: Boolean) : ViewCommand<FaceConstructorMvpView>("showUneditableFaceTab", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FaceConstructorMvpView) { mvpView.showUneditableFaceTab(isVisible) }
    }

    /**
     * isVisible is forwarded unchanged. As a one-shot command, once applied it is not replayed, so
     * a later attach does not restore this tab's visibility.
     */
    override fun showUneditableFaceTab(isVisible: Boolean) {
        val command = ShowUneditableFaceTabCommand(isVisible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showUneditableFaceTab(isVisible) }
        viewCommands.afterApply(command)
    }
}
