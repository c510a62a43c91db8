/*
 * Gives the Moxy library the fragment's single presenter field: one PresenterField named
 * presenter, LOCAL in type and with no tag. Its providePresenter calls the fragment's own factory
 * method, and its bind writes the result back into the lateinit field.
 */
package com.velralia.app.fragments.main.share

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `ShareAppFragment$$PresentersBinder` : PresenterBinder<ShareAppFragment>() {

    override fun getPresenterFields(): List<PresenterField<ShareAppFragment>> {
        val result = java.util.ArrayList<PresenterField<ShareAppFragment>>(1)

        result.add(presenterBinder())

        return result
    }

    inner class presenterBinder : PresenterField<ShareAppFragment>("presenter", PresenterType.LOCAL, null, ShareAppMvpPresenter::class.java) {

        override fun bind(fragment: ShareAppFragment, presenter: MvpPresenter<*>) {
            // The cast relies on the library passing back the instance made for this field's
            // class.
            fragment.presenter = presenter as ShareAppMvpPresenter
        }

        override fun providePresenter(fragment: ShareAppFragment): MvpPresenter<*> = fragment.providePresenter()

    }

}
