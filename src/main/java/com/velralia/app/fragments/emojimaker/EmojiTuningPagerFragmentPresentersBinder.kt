/*
 * Connects the fragment's presenter field to the MVP library by declaring one LOCAL presenter
 * field named "presenter". Its presenter is created by the fragment's providePresenter and then
 * written into the field by bind.
 */
package com.velralia.app.fragments.emojimaker

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `EmojiTuningPagerFragment$$PresentersBinder` : PresenterBinder<EmojiTuningPagerFragment>() {
    inner class presenterBinder : PresenterField<EmojiTuningPagerFragment>("presenter", PresenterType.LOCAL, null, EmojiTuningPagerMvpPresenter::class.java) {
        override fun bind(target: EmojiTuningPagerFragment, presenter: MvpPresenter<*>) {
            (target as EmojiTuningPagerFragment).presenter = presenter as EmojiTuningPagerMvpPresenter
        }

        override fun providePresenter(delegated: EmojiTuningPagerFragment): MvpPresenter<*> {
            // Delegating creation lets the face id from the fragment arguments reach the presenter
            // constructor.
            return delegated.providePresenter()
        }
    }

    /**
     * Builds a new list holding the single field on each call.
     */
    override fun getPresenterFields(): List<PresenterField<EmojiTuningPagerFragment>> {
        val presenters = ArrayList<PresenterField<EmojiTuningPagerFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }
}
