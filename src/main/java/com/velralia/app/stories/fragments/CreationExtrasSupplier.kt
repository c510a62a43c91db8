/*
 * Picks the CreationExtras for building a ViewModel. A supplied producer's result is used first,
 * then the owner's default extras, and CreationExtras.Empty if the owner offers no defaults.
 */
package com.velralia.app.stories.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

private class CreationExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras>(0), () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val extrasSupplier = extrasProducer
        val creationSupplier = extrasSupplier?.invoke()
        // The producer's return type is non-null, so null here only means no producer was
        // supplied.
        if (creationSupplier != null) {
            return creationSupplier
        }
        // The lazy owner is read only on this fallback path, so a supplied producer never resolves
        // it.
        val owner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }

}
