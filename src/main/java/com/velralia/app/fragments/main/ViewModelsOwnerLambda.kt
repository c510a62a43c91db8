/*
 * Adapts an owner-producing function to a function type. Each call runs the producer again, with
 * no caching.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerLambda(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
