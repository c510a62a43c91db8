/*
 * A view model for a paywall screen. It reads remote-config flags to choose three purchase
 * options: half-yearly on gives 1 month, 6 months and forever; half-yearly off with forever on
 * gives week, month and forever; both off gives week, month and year. It exposes their prices,
 * labels, the current selection and the button texts as LiveData, and passes purchases to the
 * billing repository. Dismiss and error events go through an unlimited channel that the UI reads
 * as a flow. Work runs on an IO supervisor scope that is cancelled in onCleared.
 */
package com.velralia.app.fragments.main

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.velralia.app.R
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.MirrorProduct
import com.velralia.core.data.repository.MirrorSubscriptionPlan
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.MonetizationOnboardingSkipButtonPosition
import com.velralia.core.utils.ExceptionUtils
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.factory
import timber.log.Timber

/**
 * The Bundle must carry a serializable "origin" entry. Construction throws without it.
 */
class MonetizationOnboardingViewModel(
    arguments: Bundle,
    private val context: ApplicationContext,
    private val repositoryBilling: BillingRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryString: StringRepository,
    private val mira: Mira
) : ViewModel() {

    /**
     * Hands the saved Bundle to a DI factory keyed by Bundle, so the container supplies the
     * repositories and analytics.
     */
    class Factory(di: DI, private val arguments: Bundle) : ViewModelProvider.Factory {

        private val factory by di.factory<Bundle, MonetizationOnboardingViewModel>()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and the cast is unchecked, so asking for any other ViewModel
            // class fails only where the result is used.
            return factory(arguments) as T
        }
    }

    /**
     * Marker type for the one-off messages the fragment reads through getEventsFlow.
     */
    interface Event
    data class ShowErrorMessageEvent(val errorMessage: String) : Event
    /**
     * A class rather than an object, so each send makes a fresh instance.
     */
    class DismissEvent : Event

    private val origin = arguments.getSerializable("origin")!! as MonetizationOnboardingBaseFragment.Origin

    /**
     * The two origin cases make this visibility and closeButtonVisibility opposites: STARTUP
     * offers continue-without-subscription, and MAIN offers a close button.
     */
    val continueWithoutSubscriptionVisibility: Int = when (origin) {
        MonetizationOnboardingBaseFragment.Origin.STARTUP -> View.VISIBLE
        MonetizationOnboardingBaseFragment.Origin.MAIN -> View.GONE
    }

    val closeButtonVisibility: Int = when (origin) {
        MonetizationOnboardingBaseFragment.Origin.STARTUP -> View.GONE
        MonetizationOnboardingBaseFragment.Origin.MAIN -> View.VISIBLE
    }

    /**
     * Unlimited capacity means send never suspends and sendBlocking from the UI thread returns at
     * once. Events queue until collected, and receiveAsFlow hands each one to a single collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * SupervisorJob keeps one failing launch from cancelling the premium watcher or other
     * purchases.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val weeklySubscriptionPriceLive = repositoryBilling.getPrice(MirrorSubscriptionPlan.WEEKLY)
    val monthlySubscriptionPriceLive = repositoryBilling.getPrice(MirrorSubscriptionPlan.MONTHLY)
    val halfYearlySubscriptionPriceLive = repositoryBilling.getPrice(MirrorSubscriptionPlan.HALF_YEARLY)
    val yearlySubscriptionPriceLive = repositoryBilling.getPrice(MirrorSubscriptionPlan.YEARLY)
    val foreverProductPriceLive = repositoryBilling.getPrice(MirrorProduct.FOREVER)
    /**
     * Holds the same choice as price3Live: the forever price whenever the forever product is
     * enabled.
     */
    val thirdProductPriceLive = if (isForeverProductEnabled()) foreverProductPriceLive else yearlySubscriptionPriceLive

    /**
     * The label under slot 1: one "month" plural when half-yearly is on, otherwise "week".
     */
    val firstProductText = when {
        isHalfYearlySubscriptionEnabled() -> repositoryString.getQuantityString(R.plurals.month, 1)
        else -> repositoryString.getString(R.string.week)
    }

    val secondProductText = when {
        isHalfYearlySubscriptionEnabled() -> repositoryString.getQuantityString(R.plurals.month, 6)
        else -> repositoryString.getQuantityString(R.plurals.month, 1)
    }

    val thirdProductText = repositoryString.getString(when {
        isForeverProductEnabled() -> R.string.monetization_onboarding_subscription_forever
        else -> R.string.monetization_onboarding_subscription_in_year
    })

    /**
     * Slot prices by config. Half-yearly on gives monthly, half-yearly and forever. Otherwise
     * slots 1 and 2 are weekly and monthly, and slot 3 is forever or yearly depending on the
     * forever flag.
     */
    val price1Live = when {
        isHalfYearlySubscriptionEnabled() -> monthlySubscriptionPriceLive
        else -> weeklySubscriptionPriceLive
    }

    val price2Live = when {
        isHalfYearlySubscriptionEnabled() -> halfYearlySubscriptionPriceLive
        else -> monthlySubscriptionPriceLive
    }

    val price3Live = when {
        isForeverProductEnabled() -> foreverProductPriceLive
        else -> yearlySubscriptionPriceLive
    }

    private val stringOneTime by lazy {
        repositoryString.getString(R.string.monetization_onboarding_pay_once)
    }

    /**
     * Per-month equivalent of the slot 1 plan, as computed by the billing repository.
     */
    val monthlyPrice1Live = repositoryBilling.getMonthlyPrice(
        when {
            isHalfYearlySubscriptionEnabled() -> MirrorSubscriptionPlan.MONTHLY
            else -> MirrorSubscriptionPlan.WEEKLY
        }
    )

    val monthlyPrice2Live = repositoryBilling.getMonthlyPrice(
        when {
            isHalfYearlySubscriptionEnabled() -> MirrorSubscriptionPlan.HALF_YEARLY
            else -> MirrorSubscriptionPlan.MONTHLY
        }
    )

    /**
     * A one-time purchase has no monthly rate, so slot 3 shows the fixed "pay once" text instead.
     */
    val monthlyPrice3Live = when {
        isForeverProductEnabled() -> MutableLiveData<String>(stringOneTime)
        else -> repositoryBilling.getMonthlyPrice(MirrorSubscriptionPlan.YEARLY)
    }

    val durationNumber1 = "1"
    val durationTitle1 = firstProductText

    val durationNumber2 = when {
        isHalfYearlySubscriptionEnabled() -> "6"
        else -> "1"
    }
    val durationTitle2 = secondProductText

    /**
     * Slot 3 shows the infinity sign for the forever product and "1" for a yearly plan.
     */
    val durationNumber3 = when {
        isForeverProductEnabled() -> "\u221E"
        else -> "1"
    }
    val durationTitle3 = thirdProductText

    private fun isHalfYearlySubscriptionEnabled() = repositoryRemoteConfig.isHalfYearlySubscriptionEnabled
    /**
     * Half-yearly on forces the forever product on, so the half-yearly layout always pairs with
     * forever in slot 3.
     */
    private fun isForeverProductEnabled() = isHalfYearlySubscriptionEnabled() || repositoryRemoteConfig.isForeverProductEnabled

    /**
     * The starting plan is the slot 1 plan, which matches selectedProductIndexInternal starting at
     * 1.
     */
    private val selectedSubscriptionPlanMutableLive = MutableLiveData(if (isHalfYearlySubscriptionEnabled()) MirrorSubscriptionPlan.HALF_YEARLY else MirrorSubscriptionPlan.MONTHLY)
    val selectedSubscriptionPlanLive: LiveData<MirrorSubscriptionPlan> = selectedSubscriptionPlanMutableLive

    /**
     * Null once a one-time product has been selected.
     */
    private val selectedSubscriptionPlan: MirrorSubscriptionPlan?
        get() = selectedSubscriptionPlanMutableLive.value

    /**
     * Starts null. After any selection, at most one of this and the plan value is non-null.
     */
    private val selectedProductMutableLive = MutableLiveData<MirrorProduct?>()
    val selectedProductLive: LiveData<MirrorProduct?> = selectedProductMutableLive

    private val selectedProduct: MirrorProduct?
        get() = selectedProductMutableLive.value

    val monetizationOnboardingSkipButtonPosition = repositoryRemoteConfig.monetizationOnboardingSkipButtonPosition

    /**
     * Together with cancelButtonUnderPayVisibility, at most one skip button shows; any other
     * position hides both.
     */
    val cancelButtonTopOfScreenVisibility: Int = if (repositoryRemoteConfig.monetizationOnboardingSkipButtonPosition == MonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN) {
        View.VISIBLE
    } else {
        View.GONE
    }

    val cancelButtonUnderPayVisibility: Int = if (repositoryRemoteConfig.monetizationOnboardingSkipButtonPosition == MonetizationOnboardingSkipButtonPosition.UNDER_PAY_BUTTON) {
        View.VISIBLE
    } else {
        View.GONE
    }

    /**
     * The starting texts equal the subscription wording that onSubscriptionPlanClicked restores.
     */
    private val priceDescriptionTextMutableLive = MutableLiveData<String>(repositoryString.getString(R.string.monetization_onboarding_price_description))
    val priceDescriptionTextLive: LiveData<String> = priceDescriptionTextMutableLive

    private val paymentButtonTextMutableLive = MutableLiveData(repositoryString.getString(R.string.monetization_onboarding_button))
    val paymentButtonTextLive: LiveData<String> = paymentButtonTextMutableLive

    /**
     * Built once on first use and then reused each time the user switches back to a subscription.
     */
    private val buttonStringSubscription by lazy {
        getPaymentButtonText(repositoryString.getString(R.string.monetization_onboarding_button), repositoryString.getString(R.string.monetization_onboarding_price_description))
    }

    private val buttonStringOneTimePayment by lazy {
        getPaymentButtonText(repositoryString.getString(R.string.monetization_onboarding_button_pay_once), repositoryString.getString(R.string.monetization_onboarding_forever_v2))
    }

    /**
     * Starts with subscription wording, matching the preselected plan.
     */
    private val paymentButtonV2TextMutableLive: MutableLiveData<SpannableString> = MutableLiveData(buttonStringSubscription)
    val paymentButtonV2TextLive: LiveData<SpannableString> = paymentButtonV2TextMutableLive

    fun getEventsFlow(): Flow<Event> = eventsChannel.receiveAsFlow()

    /**
     * Mirrors the index passed to selectProduct; 1 is the preselected slot.
     */
    private var selectedProductIndexInternal: Int = 1

    val selectedProductIndex: Int
        get() = selectedProductIndexInternal

    /**
     * Whenever the repository reports premium, even during a purchase started here, a DismissEvent
     * closes the screen.
     */
    init {
        coroutineScope.launch {
            repositoryBilling.hasPremiumFlow.collect { hasPremium ->
                if (hasPremium) {
                    eventsChannel.send(DismissEvent())
                }
            }
        }

        // Log whenever the forever product price is shown as "?"
        coroutineScope.launch {
            // Each "?" the forever price emits logs one error carrying the Play services status.
            foreverProductPriceLive.asFlow().filter { it == "?" }.collect {
                Timber.e(UserHasSeenQuestionMarkInsteadOfPriceException(context))
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Stops the premium watcher, the price logger and any purchase launch still waiting for
        // the repository.
        coroutineScope.cancel()
    }

    fun onCloseButtonClicked() {
        // With an unlimited channel this does not block the caller.
        eventsChannel.sendBlocking(DismissEvent())
    }

    fun onPurchaseClicked(activity: Activity) {
        // The product is checked first. If both are null nothing happens, which occurs only if
        // neither was ever set.
        when {
            selectedProductLive.value != null -> onPurchaseProductClicked(activity)
            selectedSubscriptionPlanLive.value != null -> onPurchaseSubscriptionClicked(activity)
        }
    }

    /**
     * Logs the tap and then starts the subscription flow. Nothing happens when no plan is
     * selected.
     */
    fun onPurchaseSubscriptionClicked(activity: Activity) {
        selectedSubscriptionPlan?.let { selectedSubscriptionPlan ->
            mira.logEventSubscriptionButtonTapped(selectedSubscriptionPlan.skuId)
            subscribeToPremiumSubscription(activity)
        }
    }

    fun onPurchaseProductClicked(activity: Activity) {
        selectedProduct?.let { selectedProduct ->
            mira.logEventSubscriptionButtonTapped(selectedProduct.skuId)
            purchaseSelectedProduct(activity)
        }
    }

    /**
     * Slot 3 picks forever or yearly by the same flag as price3Live and thirdProductText.
     */
    fun onThirdProductClicked(activity: Activity) {
        when {
            isForeverProductEnabled() -> onOneTimeProductClicked(activity, MirrorProduct.FOREVER)
            else -> onSubscriptionPlanClicked(activity, MirrorSubscriptionPlan.YEARLY)
        }
    }

    /**
     * A tap on a plan restores the subscription wording and clears any product. Example: MONTHLY
     * selected and MONTHLY tapped logs and pays. WEEKLY tapped instead only selects it, unless
     * single-tap purchase is enabled.
     */
    fun onSubscriptionPlanClicked(activity: Activity, plan: MirrorSubscriptionPlan) {
        paymentButtonV2TextMutableLive.value = buttonStringSubscription
        priceDescriptionTextMutableLive.value = repositoryString.getString(R.string.monetization_onboarding_price_description)
        paymentButtonTextMutableLive.value = repositoryString.getString(R.string.monetization_onboarding_button)

        // The product is cleared so onPurchaseClicked falls through to the plan.
        if (selectedProduct != null) {
            selectedProductMutableLive.value = null
        }
        val selectedSubscriptionPlan = selectedSubscriptionPlan
        when {
            // Is already selected, we should continue with the payment
            selectedSubscriptionPlan == plan -> {
                // This logs a plan tap, unlike the pay-button event in
                // onPurchaseSubscriptionClicked.
                mira.logEventSubscriptionPlanTapped(selectedSubscriptionPlan.skuId)
                subscribeToPremiumSubscription(activity)
            }
            // Is not selected, we should select it
            else -> {
                // The plan is set before the launch so the coroutine reads the new plan.
                selectedSubscriptionPlanMutableLive.value = plan

                if (repositoryRemoteConfig.isSingleTapPurchaseEnabled) {
                    subscribeToPremiumSubscription(activity)
                }
            }
        }
    }

    /**
     * Mirror of onSubscriptionPlanClicked for one-time products, with pay-once texts and the plan
     * cleared instead of the product.
     */
    private fun onOneTimeProductClicked(activity: Activity, product: MirrorProduct) {
        paymentButtonV2TextMutableLive.value = buttonStringOneTimePayment
        priceDescriptionTextMutableLive.value = repositoryString.getString(R.string.monetization_onboarding_forever_v2)
        paymentButtonTextMutableLive.value = repositoryString.getString(R.string.monetization_onboarding_button_pay_once)

        // The plan is cleared so onPurchaseClicked and subscribeToPremiumSubscription ignore it.
        if (selectedSubscriptionPlanMutableLive.value != null) {
            selectedSubscriptionPlanMutableLive.value = null
        }
        val selectedProduct = selectedProduct
        when {
            // Is already selected, we should continue with the payment
            selectedProduct == product -> {
                mira.logEventSubscriptionPlanTapped(selectedProduct.skuId)
                purchaseSelectedProduct(activity)
            }
            // Is not selected, we should select it
            else -> {
                selectedProductMutableLive.value = product

                if (repositoryRemoteConfig.isSingleTapPurchaseEnabled) {
                    purchaseSelectedProduct(activity)
                }
            }
        }
    }

    /**
     * Returns the Job. The plan is read when the coroutine runs, and any failure is turned into a
     * readable message sent as ShowErrorMessageEvent rather than thrown to the caller.
     */
    fun subscribeToPremiumSubscription(activity: Activity) = coroutineScope.launch {
        val selectedSubscriptionPlan = selectedSubscriptionPlan ?: return@launch

        try {
            repositoryBilling.subscribeToPremiumSubscription(activity, selectedSubscriptionPlan)
        } catch (throwable: Throwable) {
            eventsChannel.send(ShowErrorMessageEvent(ExceptionUtils.getHumanReadableErrorMessage(context, throwable)))
        }
    }

    /**
     * Same pattern as subscribeToPremiumSubscription, for the selected one-time product.
     */
    fun purchaseSelectedProduct(activity: Activity) = coroutineScope.launch {
        val selectedProduct = selectedProduct ?: return@launch

        try {
            repositoryBilling.purchaseProduct(activity, selectedProduct)
        } catch (throwable: Throwable) {
            eventsChannel.send(ShowErrorMessageEvent(ExceptionUtils.getHumanReadableErrorMessage(context, throwable)))
        }
    }

    fun onResume(activity: Activity) {
        // Prices are requested again on each resume, so the LiveData price fields can update after
        // returning to the screen.
        repositoryBilling.refreshPrices(activity)
    }

    /**
     * The index is stored before dispatch, so indices other than 0 to 2 are recorded but select
     * nothing. Example: index 2 with forever enabled selects FOREVER, and a second index-2 call
     * buys it.
     */
    fun selectProduct(activity: Activity, productIndex: Int) {
        this.selectedProductIndexInternal = productIndex

        when (productIndex) {
            0 -> onSubscriptionPlanClicked(activity, if (isHalfYearlySubscriptionEnabled()) MirrorSubscriptionPlan.MONTHLY else MirrorSubscriptionPlan.WEEKLY)
            1 -> onSubscriptionPlanClicked(activity, if (isHalfYearlySubscriptionEnabled()) MirrorSubscriptionPlan.HALF_YEARLY else MirrorSubscriptionPlan.MONTHLY)
            2 -> when {
                isForeverProductEnabled() -> onOneTimeProductClicked(activity, MirrorProduct.FOREVER)
                else -> onSubscriptionPlanClicked(activity, MirrorSubscriptionPlan.YEARLY)
            }
        }
    }

    /**
     * Joins two lines with a newline and styles each separately. Example: line1 "Buy" (3) and
     * line2 "now" (3) give spans 0–3 and 4–7, and the newline at 3 stays unstyled.
     */
    private fun getPaymentButtonText(line1: CharSequence, line2: CharSequence): SpannableString {
        val spannableString = SpannableString("$line1\n$line2")
        spannableString.setSpan(
                TextAppearanceSpan(context, R.style.TextAppearance_MonetizationOnboarding_PaymentButton_Line1),
                0,
                line1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
                TextAppearanceSpan(context, R.style.TextAppearance_MonetizationOnboarding_PaymentButton_Line2),
                line1.length + 1,
                line1.length + 1 + line2.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    /**
     * The message carries the Play services availability result code from the time of
     * construction.
     */
    class UserHasSeenQuestionMarkInsteadOfPriceException(context: Context) : Exception("isGooglePlayServicesAvailable: ${GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context)}.")
}
