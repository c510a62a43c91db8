/*
 * Forwards each call to ownerProducer, so every invocation asks the producer again for the current
 * owner.
 */
package com.velralia.app.stories.fragments

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

private class ViewModelStoreOwnerSupplierAlt(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
