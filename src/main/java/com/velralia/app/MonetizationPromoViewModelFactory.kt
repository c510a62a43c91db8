/*
 * Creates a MonetizationPromoViewModel from its typed Params plus four dependencies resolved from
 * the Kodein container, so this binding's argument is a Params object rather than a Bundle.
 */
package com.velralia.app

import com.velralia.app.monetization.MonetizationPromoInteractor
import com.velralia.app.monetization.MonetizationPromoViewModel
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.mira.Mira
import org.kodein.di.bindings.BindingDI
import org.kodein.di.instance

internal object MonetizationPromoViewModelFactory :
    Function2<BindingDI<*>, MonetizationPromoViewModel.Params, MonetizationPromoViewModel> {
    override operator fun invoke(
        factory: BindingDI<*>,
        params: MonetizationPromoViewModel.Params
    ): MonetizationPromoViewModel {
        // The declared type of each local decides which binding instance() resolves, and a missing
        // binding fails only when the factory runs, not at compile time.
        val stringRepository: StringRepository = factory.instance()
        val billingRepository: BillingRepository = factory.instance()
        val interactor: MonetizationPromoInteractor = factory.instance()
        val mira: Mira = factory.instance()

        return MonetizationPromoViewModel(
            params,
            stringRepository,
            billingRepository,
            interactor,
            mira
        )
    }
}
