/*
 * Provides the ViewModelProvider.Factory for a lazily resolved owner. The owner's default factory
 * is used when the owner offers one; otherwise, or if that factory is null, the fragment's own
 * default factory is used.
 */
package com.velralia.app.stories.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

private class ViewModelFactorySupplier(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // An owner without HasDefaultViewModelProviderFactory yields null, which sends the choice
        // to the fragment's factory.
        val defaultFactory = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else null
        return defaultFactory ?: fragment.defaultViewModelProviderFactory
    }

}
