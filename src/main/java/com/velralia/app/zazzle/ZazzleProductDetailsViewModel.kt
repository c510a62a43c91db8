/*
 * Holds the state of a product details screen: the product passed in through the saved state under
 * "product", and the index of the chosen color. Each sticker from the selection use case is merged
 * into the current product by the interactor. Each product change is written back to the saved
 * state handle, so a recreated view model reads the latest product. The UI observes productFlow,
 * selectedColorIndexStateFlow and selectedColorFlow, and calls changeSticker, selectColor and
 * openStore.
 */
package com.velralia.app.zazzle

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.velralia.mira.Mira
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.factory
import timber.log.Timber

class ZazzleProductDetailsViewModel constructor(
    private val savedStateHandle: SavedStateHandle,
    interactorSelectedZazzleProduct: SelectedZazzleProductInteractor,
    useCaseSelectZazzleProductSticker: SelectZazzleProductStickerUseCase,
    private val useCaseOpenZazzleStore: OpenZazzleStoreUseCase,
    private val mira: Mira,
    private val navigatorZazzle: ZazzleNavigator,
): ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when the handle has no "product" entry, so the
     * factory's handle must already carry it.
     */
    private val argumentProduct: ZazzleProduct = checkNotNull(savedStateHandle["product"])

    private val productMutableStateFlow = MutableStateFlow(argumentProduct)

    val productFlow: StateFlow<ZazzleProduct> = productMutableStateFlow

    /**
     * Read once at construction, so later sticker updates to the product do not change this name.
     */
    val productName = this.productFlow.value.name

    private val product: ZazzleProduct
        get() = this.productMutableStateFlow.value

    /**
     * Starts at 0, so selectedColor and selectedColorFlow read the product's first color until
     * selectColor runs.
     */
    private val selectedColorIndexMutableStateFlow = MutableStateFlow(0)

    val selectedColorIndexStateFlow: StateFlow<Int> = selectedColorIndexMutableStateFlow

    private val selectedColor: ZazzleProduct.Color
        get() = this.product.colors[this.selectedColorIndexStateFlow.value]

    /**
     * A new product drops the mapping for the old one and maps the current index against the new
     * product's colors.
     */
    val selectedColorFlow = this.productFlow.flatMapLatest { product ->
        this.selectedColorIndexStateFlow.map { selectedColorIndex ->
            product.colors[selectedColorIndex]
        }
    }

    init {
        this.viewModelScope.launch(Dispatchers.Default) {
            // Each emitted sticker is merged into whatever product value is current at that
            // moment.
            useCaseSelectZazzleProductSticker
                .stickerFlow
                .collect { zazzleSticker ->
                    this@ZazzleProductDetailsViewModel.productMutableStateFlow.value = interactorSelectedZazzleProduct.updateProduct(
                        product = this@ZazzleProductDetailsViewModel.productMutableStateFlow.value,
                        sticker = zazzleSticker
                    )
                }
        }

        // A StateFlow emits its current value to a new collector, so the initial product is also
        // written back.
        this.viewModelScope.launch(Dispatchers.Default) {
            this@ZazzleProductDetailsViewModel
                .productMutableStateFlow
                .collect { product ->
                    this@ZazzleProductDetailsViewModel.savedStateHandle["product"] = product
                }
        }
    }

    fun changeSticker() {
        this.navigatorZazzle.navigateToStickerSelector()
    }

    /**
     * The analytics event is sent before the store is opened, so it is logged even when opening
     * fails.
     */
    fun openStore() {
        this.mira.logEventMerchContinueButtonTapped(
            productUid = this.product.id,
            stickerId = this.product.sticker.emoji.id,
            productColorId = this.selectedColor.id,
        )

        // A failure to open the store is logged through Timber and is not rethrown to the caller.
        runCatching {
            this.useCaseOpenZazzleStore.openStore(this.selectedColor)
        }.onFailure {
            Timber.e(it)
        }
    }

    fun selectColor(color: ZazzleProduct.Color) {
        // Matches by id rather than by equality: with colors whose ids are A, B, C, a color with
        // id B sets the index to 1.
        this.selectedColorIndexMutableStateFlow.value = this.product.colors.indexOfFirst {
            it.id == color.id
        }
    }

    class Factory(
        di: DI,
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle? = null,
    ): AbstractSavedStateViewModelFactory(owner, defaultArgs) {

        private val factory by di.factory<SavedStateHandle, ZazzleProductDetailsViewModel>()

        /**
         * key and modelClass are ignored, and the DI factory's result is cast to T without a
         * check.
         */
        override fun <T : ViewModel?> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return factory(handle) as T
        }
    }
}
