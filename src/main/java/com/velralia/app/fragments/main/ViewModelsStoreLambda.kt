/*
 * Returns the view model store of the owner held by the lazy delegate.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class ViewModelsStoreLambda(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The lazy delegate resolves the owner on first read, and later calls reuse it.
        val owner by ownerDelegate
        return owner.viewModelStore
    }
}
