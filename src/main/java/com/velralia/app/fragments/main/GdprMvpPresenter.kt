/*
 * Presenter for the consent screen: it forwards the terms checkbox state and the submit action to
 * the view state, and on submit also sets the accepted flag in ProfileStorage and logs an
 * analytics event.
 */
package com.velralia.app.fragments.main

import android.content.Context
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.core.ProfileStorage
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

@InjectViewState
class GdprMvpPresenter(context: Context) :
        MvpPresenter<GdprMvpView>(), KodeinAware {

    /**
     * The Kodein container comes from the context passed in, and profileStorage is looked up in it
     * by the instance() delegate.
     */
    override val kodein: Kodein by kodein(context)
    private val profileStorage: ProfileStorage by instance()

    fun changeCheckedAgreeWithTerms(isChecked: Boolean) {
        viewState.changeCheckedAgreeWithTerms(isChecked)
    }

    fun submit() {
        // The flag is stored before the view is told to submit, so isKeyGdprAccepted already
        // returns true when the view reacts.
        profileStorage.isGdprAccepted = true
        MirrorAnalytics.logEventGdprSubmitButtonClicked()
        viewState.submit()
    }

    fun isKeyGdprAccepted(): Boolean {
        return profileStorage.isGdprAccepted
    }
}
