/*
 * Supplies the consent screen's terms text and handles its submit: it logs the click to Mira, then
 * asks GdprInteractor to record acceptance.
 */
package com.velralia.app.gdpr

import android.text.SpannableString
import androidx.lifecycle.ViewModel
import com.velralia.app.feature.termstext.TermsTextUseCase
import com.velralia.core.data.repository.StringRepository
import com.velralia.mira.Mira

class GdprV2ViewModel(
    useCaseTermsText: TermsTextUseCase,
    private val interactor: GdprInteractor,
    private val mira: Mira,
    repositoryString: StringRepository
) : ViewModel() {
    /**
     * Built once per ViewModel, with the submit button's label passed in.
     */
    val termsText: SpannableString = useCaseTermsText.getTermsText(
        repositoryString.getString(R.string.get_started_submit_button)
    )

    fun submit() {
        mira.logEventGdprSubmitButtonClicked()

        interactor.acceptGdpr()
    }
}
