/*
 * Kodein scope keyed by the context, where each context supplies its own registry of instances.
 */
package com.velralia.feature.stickerpacks

import org.kodein.di.bindings.Scope
import org.kodein.di.bindings.ScopeRegistry

object CreateStickerPackScope : Scope<CreateStickerPackContext> {
    override fun getRegistry(context: CreateStickerPackContext): ScopeRegistry = context.scopeRegistry
}
