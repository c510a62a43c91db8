/*
 * Owns one Kodein scope registry, and close() closes it along with what it holds.
 */
package com.velralia.core.di

import org.kodein.di.bindings.ScopeRegistry
import org.kodein.di.bindings.StandardScopeRegistry

class SessionContext {
    val scopeRegistry: ScopeRegistry = StandardScopeRegistry()

    fun close() = scopeRegistry.close()
}
