/*
 * Backs a promo paywall screen. On creation it logs that the screen opened, starts the interactor
 * for the given origin, and loads the paywall by id from the billing repository. The paywall's
 * first product becomes the purchase target and is turned into price strings and a free-trial
 * visibility flag. These are published through read-only StateFlows that the view observes. A
 * failed load or a paywall with no products closes the screen through the interactor, and
 * unlockStickers does nothing until a product has been stored.
 */
package com.velralia.app.monetization

import android.app.Activity
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.app.R
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingPeriod
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.Paywall
import com.velralia.core.monetization.PremiumProduct
import com.velralia.mira.Mira
import com.velralia.mira.MiraOfferMonetizationOnboardingSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.factory

class MonetizationPromoViewModel(
    private val params: Params,
    private val repositoryString: StringRepository,
    private val repositoryBilling: BillingRepository,
    private val interactor: MonetizationPromoInteractor,
    mira: Mira
) : ViewModel() {

    data class Params(
        val origin: Origin,
        val paywallId: String
    )

    enum class Origin {
        CREATE_FIRST_FACE,
        MAIN
    }

    /**
     * Always builds the view model from the Kodein factory with this Factory's params, whatever
     * modelClass is asked for, so the unchecked cast holds only when MonetizationPromoViewModel is
     * requested.
     */
    class Factory(
        di: DI,
        private val params: Params
    ) : ViewModelProvider.Factory {

        private val factory: (Params) -> MonetizationPromoViewModel by di.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(params) as T
        }

    }

    /**
     * Each price flow stays null until processPaywall runs, and stays null if the screen closes
     * because of a failed load or an empty paywall.
     */
    private val _introductoryPriceMutableStateFlow = MutableStateFlow<String?>(null)
    val introductoryPriceStateFlow: StateFlow<String?> = _introductoryPriceMutableStateFlow

    private val _priceMutableStateFlow = MutableStateFlow<String?>(null)
    val priceStateFlow: StateFlow<String?> = _priceMutableStateFlow

    private val _introductoryDiscountPercentMutableStateFlow = MutableStateFlow<String?>(null)
    val introductoryDiscountPercentStateFlow: StateFlow<String?> = _introductoryDiscountPercentMutableStateFlow

    /**
     * Holds a View visibility constant that starts hidden, so the view can apply it directly to
     * the free-trial text.
     */
    private val _freeTrialPeriodTextVisibiliyMutableStateFlow = MutableStateFlow(View.GONE)
    val freeTrialPeriodTextVisibiliyStateFlow: StateFlow<Int> = _freeTrialPeriodTextVisibiliyMutableStateFlow

    /**
     * Stays null while loading and when the paywall has no products, which turns unlockStickers
     * into a no-op.
     */
    private var product: PremiumProduct? = null

    init {
        mira.logEventOfferMonetizationOnboardingScreenOpened(MiraOfferMonetizationOnboardingSource.SELNODEX)

        viewModelScope.launch {
            interactor.initialize(params.origin)
        }

        // Runs separately from the initialization launch above, so interactor setup and paywall
        // loading are not ordered against each other.
        viewModelScope.launch {
            val paywall = try {
                val paywall = repositoryBilling.getPaywallWithId(id = params.paywallId)
                paywall
            } catch (e: Throwable) {
                close()
                return@launch
            }

            processPaywall(paywall = paywall)
        }
    }

    private fun processPaywall(paywall: Paywall) {
        repositoryBilling.logShowPaywall(paywall = paywall)

        val firstProduct = paywall.products.firstOrNull()
        product = firstProduct

        if (firstProduct == null) {
            close()
            return
        }

        // Only weekly, monthly and yearly periods get a suffix, and every other period or a
        // missing period yields null.
        val periodString =  when (firstProduct.period) {
            BillingPeriod.EVERY_4_WEEKS -> null
            BillingPeriod.EVERY_3_MONTHS -> null
            BillingPeriod.EVERY_6_MONTHS -> null
            BillingPeriod.WEEKLY -> repositoryString.getString(R.string.monetization_onboarding_subscription_in_week)
            BillingPeriod.MONTHLY -> repositoryString.getString(R.string.monetization_onboarding_subscription_in_month)
            BillingPeriod.YEARLY -> repositoryString.getString(R.string.monetization_onboarding_subscription_in_year)
            null -> null
        }

        _introductoryPriceMutableStateFlow.value = firstProduct.introductoryPrice + " " + periodString
        // For example, price "4.99" with a MONTHLY period becomes "4.99 " followed by the month
        // string resource.
        _priceMutableStateFlow.value = "${firstProduct.price} $periodString"
        _introductoryDiscountPercentMutableStateFlow.value = firstProduct.introductoryPriceDiscount
        _freeTrialPeriodTextVisibiliyMutableStateFlow.value = if (firstProduct.hasFreeTrialPeriod) {
            View.VISIBLE
        } else {
            View.GONE
        }
        repositoryBilling.logShowPaywall(paywall)
    }

    fun close() {
        interactor.close(params.origin)
    }

    fun unlockStickers(activity: Activity) {
        // Copies the field into a local non-null value before the coroutine captures it.
        val product = product ?: return
        viewModelScope.launch {
            interactor.unlockStickers(activity, product)
        }
    }

}
