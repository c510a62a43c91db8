/*
 * Tells the MVP library how to fill the fragment's presenter field. It reports one local presenter
 * of the navigation presenter type, creates that presenter through the fragment's
 * providePresenter, and binds the instance back by assigning the fragment's presenter property.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `StickerSearchNavigationFragment$$PresentersBinder`() :
    PresenterBinder<StickerSearchNavigationFragment>() {
    override fun getPresenterFields(): List<PresenterField<StickerSearchNavigationFragment>> {
        val presenters: MutableList<PresenterField<StickerSearchNavigationFragment>> = ArrayList(1)
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The LOCAL type with a null tag ties the presenter to this fragment instead of sharing it
     * under a tag.
     */
    inner class presenterBinder : PresenterField<StickerSearchNavigationFragment>(
        "presenter",
        PresenterType.LOCAL,
        null,
        StickerSearchNavigationMvpPresenter::class.java) {
        override fun bind(target: StickerSearchNavigationFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as StickerSearchNavigationMvpPresenter
        }

        /**
         * Delegates creation to the fragment, so the presenter gets the search query from the
         * fragment's arguments.
         */
        override fun providePresenter(delegated: StickerSearchNavigationFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
