/*
 * Looks up the ViewModelStore through the lazy owner delegate, reading the owner only when the
 * store is actually requested.
 */
package com.velralia.app.stories.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

private class ViewModelStoreSupplierAlt(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        val viewModelStoreOwner = ownerDelegate.value
        return viewModelStoreOwner.viewModelStore
    }

}
