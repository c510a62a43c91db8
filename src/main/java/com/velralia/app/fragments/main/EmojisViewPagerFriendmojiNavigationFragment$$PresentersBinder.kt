/*
 * Tells the MVP library how to fill the fragment's single presenter field. getPresenterFields
 * returns one field descriptor. The library calls providePresenter to create the presenter and
 * bind to assign it to the fragment.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

class `EmojisViewPagerFriendmojiNavigationFragment$$PresentersBinder` : PresenterBinder<EmojisViewPagerFriendmojiNavigationFragment>() {
    /**
     * The field is named "presenter", is LOCAL and has a null tag, so the library keys the
     * presenter by the field alone.
     */
    inner class presenterBinder : PresenterField<EmojisViewPagerFriendmojiNavigationFragment>("presenter", PresenterType.LOCAL, null as String?, EmojisViewPagerFriendmojiNavigationMvpPresenter::class.java) {
        public override fun bind(target: EmojisViewPagerFriendmojiNavigationFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as EmojisViewPagerFriendmojiNavigationMvpPresenter
        }

        /**
         * Builds a new presenter with no arguments and ignores the fragment passed in.
         */
        public override fun providePresenter(delegateTag: EmojisViewPagerFriendmojiNavigationFragment): MvpPresenter<*> {
            return EmojisViewPagerFriendmojiNavigationMvpPresenter()
        }

    }
    public override fun getPresenterFields(): MutableList<PresenterField<EmojisViewPagerFriendmojiNavigationFragment>> {
        val result = ArrayList<PresenterField<EmojisViewPagerFriendmojiNavigationFragment>>(1)

        result.add(presenterBinder())
        return result
    }
}
