/*
 * Handles the promo paywall's actions. Billing is refreshed when the interactor is built, and
 * closing goes back through the navigator that matches the origin. Purchases are started for a
 * given product. initialize suspends while it collects the premium state and leaves the screen
 * when premium is reported.
 */
package com.velralia.app.monetization

import android.app.Activity
import com.velralia.app.CreateFirstFaceNavigator
import com.velralia.app.MainNavigator
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.repository.BillingService
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.PremiumProduct
import timber.log.Timber

class MonetizationPromoInteractor(
    private val navigatorMain: MainNavigator,
    private val navigatorCreateFirstFace: CreateFirstFaceNavigator,
    serviceBilling: BillingService,
    private val repositoryBilling: BillingRepository,
    private val managerErrorDialog: ErrorDialogManager
) {

    init {
        serviceBilling.refresh()
    }

    private fun back(origin: MonetizationPromoViewModel.Origin) {
        // Origins other than MAIN and CREATE_FIRST_FACE reach the else branch, so no navigation
        // happens for them.
        when (origin) {
            MonetizationPromoViewModel.Origin.MAIN -> navigatorMain.back()
            MonetizationPromoViewModel.Origin.CREATE_FIRST_FACE -> navigatorCreateFirstFace.back()
            else -> Unit
        }
    }

    fun close(origin: MonetizationPromoViewModel.Origin) {
        back(origin)
    }

    suspend fun initialize(origin: MonetizationPromoViewModel.Origin) {
        // Every emission of true calls back again, and emissions of false are ignored.
        repositoryBilling.hasPremiumStateFlow.collect { hasPremium ->
            if (hasPremium) {
                back(origin)
            }
        }
    }

    suspend fun unlockStickers(activity: Activity, promoProduct: PremiumProduct) {
        try {
            repositoryBilling.makePurchase(activity, promoProduct)
        } catch (e: Throwable) {
            Timber.e(e)
            managerErrorDialog.showErrorDialog(e)
        }
    }

}
