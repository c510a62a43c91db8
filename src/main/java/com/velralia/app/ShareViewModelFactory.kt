/*
 * Creates a ShareViewModel for a Kodein factory binding keyed by ShareFragment.Arguments. It
 * forwards the arguments first and resolves the other eight constructor dependencies from the
 * container. The share service, repositories, callback, message managers, remote config and
 * billing are fetched in the order the constructor declares them, so reordering either side means
 * changing both.
 */
package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import com.velralia.app.fragments.main.share.ShareFragment
import com.velralia.app.fragments.main.share.ShareViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.core.SnackbarManager
import com.velralia.core.StickerShareService
import com.velralia.core.ToastManager
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.monetization.BillingRepository
import org.kodein.di.bindings.BindingDI
import org.kodein.type.generic

internal object ShareViewModelFactory : (BindingDI<*>, ShareFragment.Arguments) -> ShareViewModel {
    override fun invoke(
        factory: BindingDI<*>,
        arguments: ShareFragment.Arguments
    ): ShareViewModel {
        // Every call returns a new view model. The nine arguments are positional, and a missing
        // binding surfaces as a resolution failure only when this runs.
        return ShareViewModel(
            arguments,
            factory.directDI.Instance(generic<StickerShareService>()),
            factory.directDI.Instance(generic<SharedItemRepository>()),
            factory.directDI.Instance(generic<GenerateActionUnitsCallback>()),
            factory.directDI.Instance(generic<SnackbarManager>()),
            factory.directDI.Instance(generic<ErrorDialogManager>()),
            factory.directDI.Instance(generic<ToastManager>()),
            factory.directDI.Instance(generic<RemoteConfigRepository>()),
            factory.directDI.Instance(generic<BillingRepository>())
        )
    }
}
