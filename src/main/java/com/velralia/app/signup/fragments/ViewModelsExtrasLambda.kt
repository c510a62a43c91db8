/*
 * Supplies CreationExtras on demand, trying three sources in order: the given producer, then the
 * owner's default extras when it implements HasDefaultViewModelProviderFactory, then
 * CreationExtras.Empty.
 */
package com.velralia.app.signup.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelsExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The elvis chain reads ownerDelegate.value only if the producer is null or returns null.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
