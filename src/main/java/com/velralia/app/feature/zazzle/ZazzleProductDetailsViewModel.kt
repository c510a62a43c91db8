/*
 * Holds the state for a product details screen: the product passed as the saved-state "product"
 * argument, which is replaced whenever the sticker use case emits a sticker, and the index of the
 * chosen color. selectedColorFlow maps the current index against whichever product is latest, so
 * the screen sees product and color together. openStore logs an event with the product, sticker
 * emoji and color ids, then opens the store for the selected color; changeSticker only navigates
 * to the sticker selector, and its picks come back through stickerFlow.
 */
package com.velralia.app.feature.zazzle

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import co.touchlab.kermit.Logger
import com.velralia.core.kermit.e
import com.velralia.app.zazzle.OpenZazzleStoreUseCase
import com.velralia.mira.Mira
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.factory

class ZazzleProductDetailsViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val interactorSelectedZazzleProduct: SelectedZazzleProductInteractor,
    private val useCaseSelectZazzleProductSticker: SelectZazzleProductStickerUseCase,
    private val useCaseOpenZazzleStore: OpenZazzleStoreUseCase,
    private val mira: Mira,
    private val navigatorZazzle: ZazzleNavigator
) : ViewModel() {

    /**
     * Resolves a Kodein factory that takes a SavedStateHandle, so the handle built by
     * AbstractSavedStateViewModelFactory reaches the constructor.
     */
    class Factory(
        di: DI,
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle? = null
    ) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

        private val factory: (SavedStateHandle) -> ZazzleProductDetailsViewModel
                by di.factory()

        override fun <T : ViewModel> create(key: String, modelClass: Class<T>,
                                            handle: SavedStateHandle): T {
            // Unchecked cast: this always returns this view model, whatever class was asked for.
            return factory(handle) as T
        }
    }

    private val log = Logger.withTag("ZazzleProductDetailsViewModel")

    /**
     * Throws if the argument is missing, and stays fixed as the baseline that the init block
     * compares against.
     */
    private val argumentProduct: ZazzleProduct = savedStateHandle.get("product")!!
    private val productMutableStateFlow = MutableStateFlow(argumentProduct)
    val productFlow: StateFlow<ZazzleProduct> = productMutableStateFlow

    /**
     * Read once at construction, so it does not follow later product replacements.
     */
    val productName = productFlow.value.name

    private val selectedColorIndexMutableStateFlow = MutableStateFlow(0)
    val selectedColorIndexStateFlow: StateFlow<Int> = selectedColorIndexMutableStateFlow
    /**
     * With index 2 and a three-color product, this emits colors[2]; a new product makes
     * flatMapLatest drop the old mapping and apply the index to the new list.
     */
    val selectedColorFlow: Flow<ZazzleProduct.Color> = productFlow
        .flatMapLatest { product -> selectedColorIndexStateFlow.map { product.colors[it] } }

    private val product: ZazzleProduct
        get() = productMutableStateFlow.value

    private val selectedColor: ZazzleProduct.Color
        get() = product.colors[selectedColorIndexStateFlow.value]

    fun selectColor(color: ZazzleProduct.Color) {
        // Matches by id rather than equality; an id not in the current product gives -1.
        selectedColorIndexMutableStateFlow.value = product.colors.indexOfFirst { it.id == color.id }
    }

    init {
        viewModelScope.launch(Dispatchers.Default) {
            // Each sticker picked in the sticker selector is put on the current product.
            useCaseSelectZazzleProductSticker.stickerFlow.collect { sticker ->
                productMutableStateFlow.value = interactorSelectedZazzleProduct.updateProduct(product, sticker)
            }
        }
        viewModelScope.launch(Dispatchers.Default) {
            // Throws inside this coroutine for a product with no colors, and moves any product
            // that differs from the argument back to its first color.
            productMutableStateFlow.collect { product ->
                if (product.colors.isEmpty()) {
                    // TODO: Proper exception
                    throw Exception("Zazzle product has no colors!")
                }
                if (productFlow.value != argumentProduct) {
                    selectedColorIndexMutableStateFlow.value = 0
                }
            }
        }
    }

    fun openStore() {
        mira.logEventMerchContinueButtonTapped(product.id, product.sticker.emoji.id,
            selectedColor.id)
        // Failures to open the store are logged here and not passed to the caller.
        try {
            useCaseOpenZazzleStore.openStore(selectedColor)
        } catch (t: Throwable) {
            log.e(t)
        }
    }

    fun changeSticker() {
        navigatorZazzle.navigateToStickerSelector()
    }
}
