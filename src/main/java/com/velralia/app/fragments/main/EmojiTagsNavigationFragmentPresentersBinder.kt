/*
 * Binds the fragment's one presenter field for the MVP framework: getPresenterFields returns a
 * single entry whose providePresenter calls the fragment's providePresenter, and whose bind writes
 * the result into the fragment's presenter property.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

class `EmojiTagsNavigationFragment$$PresentersBinder` : PresenterBinder<EmojiTagsNavigationFragment>() {

    override fun getPresenterFields(): List<PresenterField<EmojiTagsNavigationFragment>> {
        val presenters = ArrayList<PresenterField<EmojiTagsNavigationFragment>>()

        presenters.add(presenterBinder())

        return presenters
    }

    /**
     * The field is named "presenter", LOCAL typed with a null tag; bind casts, expecting the
     * instance made by providePresenter.
     */
    inner class presenterBinder : PresenterField<EmojiTagsNavigationFragment>("presenter", PresenterType.LOCAL, null, EmojiTagsNavigationMvpPresenter::class.java) {
        override fun bind(target: EmojiTagsNavigationFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as EmojiTagsNavigationMvpPresenter
        }

        override fun providePresenter(delegated: EmojiTagsNavigationFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
