/*
 * Loads the onboarding paywall once on creation and publishes its products as view data on
 * viewDataStateFlow. selectedProductIndexStateFlow tracks the chosen product. The version view
 * reports taps through MonetizationOnboardingVersionListener: a product tap changes the selection,
 * and continue sends PurchaseProduct for the selected product. Dismiss, error and purchase events
 * all reach the fragment through one unlimited channel, read as eventsFlow. products and the
 * selected index are shared by both click handlers, which look products up by index and so do
 * nothing until the paywall has loaded.
 */
package com.velralia.app.monetization

import android.text.Spanned
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.app.R
import com.velralia.app.monetization.fragments.MonetizationOnboardingArgs
import com.velralia.app.monetization.views.MonetizationOnboardingVersionListener
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingPeriod
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.monetization.hasPremium
import com.velralia.mira.Mira
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.factory

/**
 * The monetization onboarding paywall: loads the onboarding paywall from BillingRepository, keeps
 * the selected product and turns the version view's taps into events for the fragment, which buys.
 */
class MonetizationOnboardingViewModel(
    private val args: MonetizationOnboardingArgs,
    private val repositoryBilling: BillingRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryString: StringRepository,
    private val repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository,
    private val mira: Mira
) : ViewModel(), MonetizationOnboardingVersionListener {

    /**
     * The ViewModel is built through the DI factory with the fixed args. modelClass is never
     * checked, so the cast holds only when this ViewModel type is requested.
     */
    class Factory(
        di: DI,
        private val args: MonetizationOnboardingArgs
    ) : ViewModelProvider.Factory {

        /**
         * Resolved lazily from di on first use; create passes it the args held by this Factory.
         */
        private val factory: (MonetizationOnboardingArgs) -> MonetizationOnboardingViewModel by di.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(args) as T
        }
    }

    sealed class Event {
        object Dismiss : Event()
        data class ShowErrorMessage(val errorMessage: String) : Event()
        data class PurchaseProduct(val product: PremiumProduct) : Event()
    }

    /**
     * Null until the paywall has loaded.
     */
    private val viewDataMutableStateFlow = MutableStateFlow<MonetizationOnboardingViewData?>(null)
    val viewDataStateFlow: StateFlow<MonetizationOnboardingViewData?> = viewDataMutableStateFlow

    /**
     * Starts at 0, so the first product is selected before any tap; onProductClick only sets
     * indexes that exist in products.
     */
    private val selectedProductIndexMutableStateFlow = MutableStateFlow(0)
    val selectedProductIndexStateFlow: StateFlow<Int> = selectedProductIndexMutableStateFlow

    /**
     * Unlimited, so events wait for the fragment to collect them.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    /**
     * receiveAsFlow delivers each event once, to whichever collector takes it, and never replays
     * it to later collectors.
     */
    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    /**
     * Lets the click handlers map an index back to a product. It is empty until the paywall loads
     * and stays empty if loading fails.
     */
    private var products: List<PremiumProduct> = emptyList()

    init {
        // Premium bought here or elsewhere closes the paywall.
        viewModelScope.launch {
            // A StateFlow emits its current value on collect, so a user who already has premium
            // gets Dismiss at once.
            repositoryBilling.hasPremiumStateFlow.collect { hasPremium ->
                if (hasPremium) {
                    eventsChannel.send(Event.Dismiss)
                }
            }
        }

        // A paywall that cannot be loaded is reported and closes the screen.
        viewModelScope.launch {
            // Any Throwable from loading, mapping or logging lands in the catch, including the
            // IllegalStateException for a null paywall.
            try {
                val paywall = repositoryBilling.getMonetizationOnboardingPaywall()
                    ?: throw IllegalStateException("No monetization onboarding paywall")

                products = paywall.products
                // The version from args wins, and the paywall's own version is used only when
                // args.version is null. Products keep their paywall order, so view item i matches
                // products[i].
                viewDataMutableStateFlow.value = MonetizationOnboardingViewData(
                    version = args.version ?: paywall.version,
                    products = paywall.products.map { it.toProductViewData() }
                )
                // Logged only after the view data is published, so a load that fails is never
                // logged as shown.
                repositoryBilling.logShowPaywall(paywall)
            } catch (t: Throwable) {
                // The message is queued before Dismiss, and the channel keeps that order for the
                // fragment.
                eventsChannel.send(Event.ShowErrorMessage(repositoryHumanReadableErrorMessage.getMessage(t)))
                eventsChannel.send(Event.Dismiss)
            }
        }
    }

    /**
     * Premium gained while the screen was away (in the store, say) closes it on return.
     */
    fun onResume() {
        // Reads the current value without waiting; trySend doesn't suspend and queues the event on
        // the unlimited channel.
        if (repositoryBilling.hasPremium) {
            eventsChannel.trySend(Event.Dismiss)
        }
    }

    override fun onProductClick(productIndex: Int) {
        // An index outside products returns without logging or changing the selection. With three
        // products, index 3 is ignored, as is any tap before loading.
        val product = products.getOrNull(productIndex) ?: return

        mira.logEventSubscriptionPlanTapped(product.productId)
        selectedProductIndexMutableStateFlow.value = productIndex
    }

    override fun onCloseClick() {
        eventsChannel.trySend(Event.Dismiss)
    }

    /**
     * Buys the selected product; nothing happens before the paywall has loaded.
     */
    override fun onContinueClick() {
        // With products still empty, even the default index 0 gives null from getOrNull, so the
        // click is dropped.
        val product = products.getOrNull(selectedProductIndexStateFlow.value) ?: return

        mira.logEventSubscriptionButtonTapped(product.productId)
        // The purchase is left to whoever collects eventsFlow; the event carries the whole
        // product, not its index.
        eventsChannel.trySend(Event.PurchaseProduct(product))
    }

    /**
     * The footer string is parsed as HTML, so its markup becomes spans in the returned text.
     */
    fun getSubscriptionLegalText(): Spanned =
        HtmlCompat.fromHtml(repositoryString.getString(R.string.subscription_footer), HtmlCompat.FROM_HTML_MODE_LEGACY)

    fun isMonetizationButtonAnimationEnabled(): Boolean = repositoryRemoteConfig.isMonetizationButtonAnimationEnabled()

    /**
     * A product without a period is bought once and lasts forever.
     */
    private fun PremiumProduct.toProductViewData(): MonetizationOnboardingViewData.ProductViewData {
        // Each period maps to a number and a unit title, and plurals are picked with the same
        // count as the number. For example, EVERY_3_MONTHS gives "3" with the month plural for 3.
        val (durationNumber, durationTitle) = when (period) {
            BillingPeriod.WEEKLY -> "1" to repositoryString.getString(R.string.week)
            BillingPeriod.EVERY_4_WEEKS -> "4" to repositoryString.getQuantityString(R.plurals.week_plurals, 4)
            BillingPeriod.MONTHLY -> "1" to repositoryString.getQuantityString(R.plurals.month, 1)
            BillingPeriod.EVERY_3_MONTHS -> "3" to repositoryString.getQuantityString(R.plurals.month, 3)
            BillingPeriod.EVERY_6_MONTHS -> "6" to repositoryString.getQuantityString(R.plurals.month, 6)
            BillingPeriod.YEARLY -> "1" to repositoryString.getString(R.string.monetization_onboarding_subscription_year)
            null -> "\u221E" to repositoryString.getString(R.string.monetization_onboarding_subscription_forever)
        }
        // Only weekly, monthly, yearly and one-time products get their own alternative title.
        // EVERY_4_WEEKS, EVERY_3_MONTHS and EVERY_6_MONTHS reuse durationTitle, so EVERY_6_MONTHS
        // gets the month plural for 6.
        val durationTitleAlt = when (period) {
            BillingPeriod.WEEKLY -> repositoryString.getString(R.string.monetization_onboarding_subscription_in_week)
            BillingPeriod.MONTHLY -> repositoryString.getString(R.string.monetization_onboarding_subscription_in_month)
            BillingPeriod.YEARLY -> repositoryString.getString(R.string.monetization_onboarding_subscription_in_year)
            null -> repositoryString.getString(R.string.monetization_onboarding_pay_once)
            else -> durationTitle
        }

        // The prices and the trial flag come straight from the product; only the duration texts
        // are built here.
        return MonetizationOnboardingViewData.ProductViewData(
            billingPeriod = period,
            durationNumber = durationNumber,
            durationTitle = durationTitle,
            durationTitleAlt = durationTitleAlt,
            price = price,
            pricePerWeek = weeklyPrice,
            pricePerMonth = monthlyPrice,
            hasFreeTrialPeriod = hasFreeTrialPeriod
        )
    }
}
