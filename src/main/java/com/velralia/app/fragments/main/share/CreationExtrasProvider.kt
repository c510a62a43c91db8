/*
 * Supplies creation extras for building a view model, preferring an explicit producer and
 * otherwise falling back to the owner's defaults.
 */
package com.velralia.app.fragments.main.share

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The lazy owner is read only when no producer was given; an owner without default-factory
        // support yields empty extras.
        return extrasProducer?.invoke()
            ?: ownerDelegate.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            }
    }
}
