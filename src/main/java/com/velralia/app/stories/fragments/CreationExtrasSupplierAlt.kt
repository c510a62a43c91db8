/*
 * Returns the extras for ViewModel creation in this order: the producer's result if a producer
 * exists, else the owner's default extras, else CreationExtras.Empty.
 */
package com.velralia.app.stories.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

private class CreationExtrasSupplierAlt(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras>(0), () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val extrasSupplier = extrasProducer
        // The safe call yields null only when extrasProducer is null, because the producer itself
        // cannot return null.
        val creationSupplier = extrasSupplier?.invoke()
        if (creationSupplier != null) {
            return creationSupplier
        }
        // The owner delegate is resolved only when no producer answered.
        val owner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }

}
