/*
 * Casts whatever the producer returns to a view-model store owner; a result that is not an owner
 * throws ClassCastException.
 */
package com.velralia.app.camera.fragments

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(
    private val ownerProducer: () -> Any
): () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner

}
