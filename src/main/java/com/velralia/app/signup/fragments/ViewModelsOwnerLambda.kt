/*
 * Casts the producer's untyped result to ViewModelStoreOwner; a result of another type throws
 * ClassCastException.
 */
package com.velralia.app.signup.fragments

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerLambda(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
