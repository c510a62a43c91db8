/*
 * Lets the presenter library fill StickerSearchFragment.presenter. getPresenterFields returns one
 * LOCAL field with no tag. That field's providePresenter calls the fragment's factory, and its
 * bind stores the result.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `StickerSearchFragment$$PresentersBinder` : PresenterBinder<StickerSearchFragment>() {
	inner class presenterBinder : PresenterField<StickerSearchFragment>(
			"presenter", PresenterType.LOCAL, null, StickerSearchMvpPresenter::class.java) {
		override fun bind(fragment: StickerSearchFragment, presenter: MvpPresenter<*>?) {
			// The cast fails if any other presenter type is passed in.
			fragment.presenter = presenter as StickerSearchMvpPresenter
		}

		override fun providePresenter(fragment: StickerSearchFragment): MvpPresenter<*> = fragment.providePresenter()
	}

	override fun getPresenterFields(): List<PresenterField<StickerSearchFragment>> =
			mutableListOf<PresenterField<StickerSearchFragment>>().apply {
				add(presenterBinder())
			}
}
