/*
 * Tells the Moxy library how to create and attach CameraLockedStartupFragment's presenter.
 * getPresenterFields lists one field, named presenter, of LOCAL type. Moxy calls providePresenter,
 * which defers to the fragment's ProvidePresenter method, and then calls bind, which stores the
 * instance in the fragment's lateinit presenter property. Until bind runs, reading that property
 * throws.
 */
package com.velralia.app.fragments.emojimaker

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

class `CameraLockedStartupFragment$$PresentersBinder` : PresenterBinder<CameraLockedStartupFragment>() {

    override fun getPresenterFields(): List<PresenterField<CameraLockedStartupFragment>> {
        val presentersList: MutableList<PresenterField<CameraLockedStartupFragment>> = ArrayList(1)
        presentersList.add(presenterBinder())
        return presentersList
    }

    inner class presenterBinder : PresenterField<CameraLockedStartupFragment>(
            "presenter", PresenterType.LOCAL, null, CameraLockedStartupMvpPresenter::class.java) {

        override fun bind(target: CameraLockedStartupFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CameraLockedStartupMvpPresenter
        }

        override fun providePresenter(delegateTag: CameraLockedStartupFragment): MvpPresenter<*> {
            return delegateTag.providePresenter()
        }

    }

}
