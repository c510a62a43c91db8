/*
 * Moxy binder for GenerateOverloadFragment that declares one presenter field. Its bind writes the
 * presenter into the fragment's lateinit property, and its providePresenter delegates to the
 * fragment's @ProvidePresenter method. The LOCAL type with a null tag gives the presenter a local
 * scope under no tag, and it is built as GenerateOverloadMvpPresenter.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `GenerateOverloadFragment$$PresentersBinder`:
        PresenterBinder<GenerateOverloadFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<GenerateOverloadFragment>> {
        val presenters: MutableList<PresenterField<GenerateOverloadFragment>> = ArrayList(1)

        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder: PresenterField<GenerateOverloadFragment>(
            "presenter",
            PresenterType.LOCAL,
            null,
            GenerateOverloadMvpPresenter::class.java)
    {

        override fun bind(target: GenerateOverloadFragment, presenter: MvpPresenter<*>) {
            // This assignment is what fills the fragment's lateinit presenter before lifecycle
            // calls such as onResume use it.
            target.presenter = presenter as GenerateOverloadMvpPresenter
        }

        override fun providePresenter(delegated: GenerateOverloadFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
