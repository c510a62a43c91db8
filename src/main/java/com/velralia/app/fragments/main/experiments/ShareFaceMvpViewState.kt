/*
 * Wraps each view call in a command that records it and forwards it to attached views. Each method
 * first hands its command to viewCommands.beforeApply, so the command is kept for views attached
 * later. It then calls every attached view and finishes with afterApply. All three commands use
 * AddToEndSingleStrategy, so the queue keeps only the latest command of each kind, and a new view
 * receives just the most recent faces, scroll and stickers.
 */
package com.velralia.app.fragments.main.experiments

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `ShareFaceMvpView$$State` : MvpViewState<ShareFaceMvpView>(), ShareFaceMvpView {

    override fun setFaces(faces: List<Face>) {
        val command = SetFacesCommand(faces)
        viewCommands.beforeApply(command)

        // With no view attached, the command stays queued and is replayed when a view attaches, so
        // afterApply is skipped here.
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setFaces(faces)
        }

        viewCommands.afterApply(command)
    }

    override fun scrollToActiveFace() {
        val command = ScrollToActiveFaceCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.scrollToActiveFace()
        }

        viewCommands.afterApply(command)
    }

    override fun setInterfacesStickers(
        sticker1: Sticker,
        sticker2: Sticker,
        sticker3: Sticker,
        sticker4: Sticker
    ) {
        val command = SetInterfacesStickersCommand(sticker1, sticker2, sticker3, sticker4)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setInterfacesStickers(sticker1, sticker2, sticker3, sticker4)
        }

        viewCommands.afterApply(command)
    }

    open inner class SetFacesCommand(
        val faces: List<Face>
    ) : ViewCommand<ShareFaceMvpView>("setFaces", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShareFaceMvpView) {
            view.setFaces(faces)
        }
    }

    /**
     * Carries no data, so replaying it asks the view to scroll to whatever face is active at that
     * moment.
     */
    open inner class ScrollToActiveFaceCommand :
        ViewCommand<ShareFaceMvpView>("scrollToActiveFace", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShareFaceMvpView) {
            view.scrollToActiveFace()
        }
    }

    /**
     * All four stickers are stored so the full set can be replayed to a newly attached view.
     */
    open inner class SetInterfacesStickersCommand(
        val sticker1: Sticker,
        val sticker2: Sticker,
        val sticker3: Sticker,
        val sticker4: Sticker
    ) : ViewCommand<ShareFaceMvpView>("setInterfacesStickers", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShareFaceMvpView) {
            view.setInterfacesStickers(
                sticker1,
                sticker2,
                sticker3,
                sticker4
            )
        }
    }
}
