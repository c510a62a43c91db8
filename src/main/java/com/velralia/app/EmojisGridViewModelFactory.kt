/*
 * Creates an EmojisGridViewModel from a params object plus eight dependencies that Kodein looks up
 * by type.
 */
package com.velralia.app

import com.velralia.feature.emojisgrid.EmojisGridViewModel
import com.velralia.feature.emojisgrid.EmojisGridViewModelParams
import org.kodein.di.bindings.BindingDI
import org.kodein.di.instance

internal object EmojisGridViewModelFactory : (BindingDI<*>, EmojisGridViewModelParams) -> EmojisGridViewModel {
    /**
     * params supplies arguments and operationMode as the first two constructor values; each of the
     * eight instance() calls then resolves the type its constructor parameter declares, so
     * reordering or retyping those parameters changes which bindings must exist.
     */
    override fun invoke(factory: BindingDI<*>, params: EmojisGridViewModelParams) = EmojisGridViewModel(params.arguments, params.operationMode, factory.instance(), factory.instance(), factory.instance(), factory.instance(), factory.instance(), factory.instance(), factory.instance(), factory.instance())
}
