/*
 * Owns one Kodein scope registry whose scoped instances are released when close is called.
 */
package com.velralia.app.kodein

import org.kodein.di.bindings.ScopeRegistry
import org.kodein.di.bindings.StandardScopeRegistry

class CreateStickerPackContext {
    val scopeRegistry: ScopeRegistry = StandardScopeRegistry()

    fun close() {
        scopeRegistry.close()
    }
}
