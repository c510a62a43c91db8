/*
 * Builds ViewModels for ViewModelProvider by resolving them from the Kodein container.
 */
package com.velralia.core.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.type.erased

class DIViewModelFactory(val di: DI) : ViewModelProvider.Factory {
    /**
     * Resolves by the erased requested class, so the container needs a binding for exactly that
     * class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) = di.direct.Instance(erased(modelClass)) as T
}
