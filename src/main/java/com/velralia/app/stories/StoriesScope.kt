package com.velralia.app.stories

import org.kodein.di.bindings.Scope
import org.kodein.di.bindings.ScopeRegistry

/**
 * Scoped singletons of the stories flow live in the registry of the current StoriesContext.
 */
object StoriesScope : Scope<StoriesContext> {
    override fun getRegistry(context: StoriesContext): ScopeRegistry = context.scopeRegistry
}
