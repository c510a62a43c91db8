/*
 * Lets the MVP library create and attach the fragment's presenter. getPresenterFields lists one
 * field, and its binder builds the presenter through ProfileFragment.providePresenter and assigns
 * it to the fragment's presenter property.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

class `ProfileFragment$$PresentersBinder` : PresenterBinder<ProfileFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<ProfileFragment>> {
        val presenters = ArrayList<PresenterField<ProfileFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * Declares the field named presenter as LOCAL with no tag, typed as ProfileMvpPresenter.
     */
    inner class presenterBinder : PresenterField<ProfileFragment>("presenter", PresenterType.LOCAL, null, ProfileMvpPresenter::class.java) {
        override fun bind(target: ProfileFragment, presenter: MvpPresenter<*>) {
            // The cast assumes the library passes an instance built by providePresenter below.
            target.presenter = presenter as ProfileMvpPresenter
        }

        override fun providePresenter(delegated: ProfileFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
