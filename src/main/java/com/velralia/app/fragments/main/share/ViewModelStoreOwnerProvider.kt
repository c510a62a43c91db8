/*
 * Wraps an owner producer as a function object, calling it again on every invoke without caching.
 */
package com.velralia.app.fragments.main.share

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
