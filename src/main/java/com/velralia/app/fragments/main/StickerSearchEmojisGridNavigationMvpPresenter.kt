/*
 * Reads the fragment arguments once, when the presenter is constructed. On first view attach it
 * sets the title and chooses which grid to show. navigateBack only relays to the view state.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag

@InjectViewState
class StickerSearchEmojisGridNavigationMvpPresenter(arguments: Bundle) : MvpPresenter<StickerSearchEmojisGridNavigationMvpView>() {

    private val hashtag = arguments.getParcelable<Hashtag>(StickerSearchEmojisGridNavigationFragment.ARGUMENT_HASHTAG)
    /**
     * Both flags default to true when the keys are absent, as happens with the Face overload of
     * newInstance.
     */
    private val shouldDisplayMemoji = arguments.getBoolean(StickerSearchEmojisGridNavigationFragment.ARGUMENT_SHOULD_DISPLAY_MEMOJI, true)
    private val shouldDisplayFriendmoji = arguments.getBoolean(StickerSearchEmojisGridNavigationFragment.ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, true)
    /**
     * A non-null face selects the paired-sticker path in onFirstViewAttach.
     */
    private val friendFace = arguments.getParcelable<Face>(StickerSearchEmojisGridNavigationFragment.ARGUMENT_FRIEND_FACE_ID)

    /**
     * Moxy runs this once per presenter instance, so the child grid is requested once and not
     * again when the view reattaches.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Both newInstance overloads put the hashtag, and this line depends on it being present.
        viewState.setToolbarTitle(hashtag.name)

        if (friendFace != null) {
            viewState.navigateToPairedStickers(hashtag, friendFace)
        } else {
            viewState.navigateToEmojisGrid(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
        }
    }

    fun navigateBack() {
        viewState.navigateBack()
    }
}
