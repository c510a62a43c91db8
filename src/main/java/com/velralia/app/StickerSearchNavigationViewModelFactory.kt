/*
 * Builds a StickerSearchNavigationViewModel from the search query in the caller's params plus a
 * SearchStickerInteractor resolved from the Kodein binding context.
 */
package com.velralia.app

import com.velralia.app.fragments.main.search.StickerSearchNavigationViewModel
import com.velralia.app.fragments.main.search.StickerSearchNavigationViewModelParams
import com.velralia.app.search.SearchStickerInteractor
import org.kodein.di.bindings.BindingDI
import org.kodein.di.instance

/**
 * Being a function-typed object, it can be handed straight to a Kodein factory binding.
 */
object StickerSearchNavigationViewModelFactory : (BindingDI<Any>, StickerSearchNavigationViewModelParams) -> StickerSearchNavigationViewModel {
    override fun invoke(bindingDI: BindingDI<Any>, params: StickerSearchNavigationViewModelParams): StickerSearchNavigationViewModel {
        val searchQuery = params.searchQuery
        // Looked up on every invoke, so sharing depends on that type's own binding.
        val searchStickerInteractor = bindingDI.instance<SearchStickerInteractor>()

        return StickerSearchNavigationViewModel(
            searchQuery,
            searchStickerInteractor
        )
    }
}
