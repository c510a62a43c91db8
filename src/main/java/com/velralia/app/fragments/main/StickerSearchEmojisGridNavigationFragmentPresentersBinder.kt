/*
 * Gives Moxy the single presenter field of StickerSearchEmojisGridNavigationFragment. Moxy uses it
 * to create the presenter and to set it on the fragment. The field is LOCAL with a null tag, and
 * creation is delegated to fragment.providePresenter.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

/**
 * Presenters binder for {@link StickerSearchEmojisGridNavigationFragment}.
 */
class `StickerSearchEmojisGridNavigationFragment$$PresentersBinder` : PresenterBinder<StickerSearchEmojisGridNavigationFragment>() {

    override fun getPresenterFields() = listOf(
            @Suppress("LocalVariableName")
            presenterBinder()
    )

    /**
     * The field name "presenter" and the presenter class identify which field this binder serves.
     */
    inner class presenterBinder : PresenterField<StickerSearchEmojisGridNavigationFragment>(
            "presenter",
            PresenterType.LOCAL,
            null,
            StickerSearchEmojisGridNavigationMvpPresenter::class.java
    ) {

        override fun bind(fragment: StickerSearchEmojisGridNavigationFragment, presenter: MvpPresenter<*>?) {
            // The cast assumes Moxy passes the presenter built from providePresenter.
            fragment.presenter = presenter as StickerSearchEmojisGridNavigationMvpPresenter
        }

        override fun providePresenter(fragment: StickerSearchEmojisGridNavigationFragment) = fragment.providePresenter()
    }
}
