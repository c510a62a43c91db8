/*
 * Factory for SelectedEmojisViewModel: invoke fetches the bound StickerPackConstructor and hands
 * it to a new view model on each call. A missing binding makes the lookup throw.
 */
package com.velralia.app

import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.feature.emojisgrid.SelectedEmojisViewModel
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object SelectedEmojisViewModelProvider : (NoArgBindingDI<Any>) -> SelectedEmojisViewModel {

    override fun invoke(provider: NoArgBindingDI<Any>): SelectedEmojisViewModel =
        SelectedEmojisViewModel(
            provider.directDI.Instance(generic<StickerPackConstructor>())
        )
}
