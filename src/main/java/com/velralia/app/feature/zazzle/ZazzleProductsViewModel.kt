/*
 * Backs the Zazzle product list screen. It turns the products use case into a StateFlow that
 * starts empty and falls back to an empty list on error. The promo code is read once from remote
 * config when the ViewModel is built. Banner visibility is recomputed on every read. Clicks on the
 * banner copy the promo code to the clipboard, and clicks on a product go to the navigator.
 */
package com.velralia.app.feature.zazzle

import android.view.View
import androidx.lifecycle.ViewModel
import com.velralia.app.zazzle.CopyPromocodeToClipboardUseCase
import com.velralia.core.data.repository.RemoteConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.stateIn

class ZazzleProductsViewModel(
    useCaseGetZazzleProducts: GetZazzleProductsFlowUseCase,
    private val navigator: ZazzleNavigator,
    private val useCaseCopyPromocodeToClipboard: CopyPromocodeToClipboardUseCase,
    private val repositoryRemoteConfig: RemoteConfigRepository,
) : ViewModel() {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * catch swaps an upstream failure for a single empty list and then ends the flow; Lazily
     * starts collecting on the first subscriber and keeps going until the scope is cancelled.
     */
    val productsFlow: StateFlow<List<ZazzleProduct>> = useCaseGetZazzleProducts.getProductsFlow()
        .catch { emit(emptyList()) }
        .stateIn(coroutineScope, SharingStarted.Lazily, emptyList())

    /**
     * Read once; if null, promoCode and promoCodeDiscount are null and the banner stays GONE.
     */
    private val zazzlePromocode = repositoryRemoteConfig.getZazzlePromocode()

    val promoCode = zazzlePromocode?.promocode

    /**
     * For a discount of 15 this gives "-15".
     */
    val promoCodeDiscount = zazzlePromocode?.let { "-${it.discount}" }

    /**
     * The remote config flag is checked again on each read, while zazzlePromocode stays fixed from
     * construction.
     */
    val discountBannerVisibility: Int
        get() = if(repositoryRemoteConfig.isZazzleDiscountBannerEnabled() && zazzlePromocode != null) View.VISIBLE else View.GONE

    override fun onCleared() {
        super.onCleared()
        // Stops the shared products collection started by stateIn.
        coroutineScope.cancel()
    }

    fun onDiscountBannerClicked() {
        // Does nothing when there is no promo code.
        promoCode?.let { useCaseCopyPromocodeToClipboard.copyPromoCodeToClipboard(it) }
    }

    fun onProductClicked(product: ZazzleProduct){
        navigator.navigateToProductDetails(product)
    }
}
