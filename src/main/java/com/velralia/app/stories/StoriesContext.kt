/*
 * Owns a standard Kodein scope registry that close() shuts down.
 */
package com.velralia.app.stories

import org.kodein.di.bindings.ScopeRegistry
import org.kodein.di.bindings.StandardScopeRegistry

class StoriesContext {

    val scopeRegistry: ScopeRegistry = StandardScopeRegistry()

    fun close() {
        scopeRegistry.close()
    }

}
