/*
 * Returns the ViewModelStore of the owner held in ownerDelegate. The lazy owner is resolved when
 * this function is invoked, not when it is constructed.
 */
package com.velralia.app.stories.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

private class ViewModelStoreSupplier(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        val viewModelStoreOwner = ownerDelegate.value
        return viewModelStoreOwner.viewModelStore
    }

}
