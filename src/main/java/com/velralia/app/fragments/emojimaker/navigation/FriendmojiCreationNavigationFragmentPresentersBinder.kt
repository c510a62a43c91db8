/*
 * Wires the fragment's presenter field into the Moxy MVP library. Its single PresenterField
 * describes the field as a local presenter of the presenter class, has the fragment's
 * providePresenter create the instance and assigns that instance back to the field.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import java.util.ArrayList

class `FriendmojiCreationNavigationFragment$$PresentersBinder` : PresenterBinder<FriendmojiCreationNavigationFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<FriendmojiCreationNavigationFragment>> {
        val presenters = ArrayList<PresenterField<FriendmojiCreationNavigationFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The string "presenter" names the annotated field, and the null tag leaves the tag choice to
     * the library.
     */
    inner class presenterBinder : PresenterField<FriendmojiCreationNavigationFragment>(
            "presenter", PresenterType.LOCAL, null, FriendmojiCreationNavigationMvpPresenter::class.java) {

        override fun bind(target: FriendmojiCreationNavigationFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter below is what creates the instance.
            target.presenter = presenter as FriendmojiCreationNavigationMvpPresenter
        }

        override fun providePresenter(delegated: FriendmojiCreationNavigationFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
