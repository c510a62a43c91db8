package com.velralia.feature.stickerpacks

import org.kodein.di.bindings.ScopeRegistry
import org.kodein.di.bindings.StandardScopeRegistry

/**
 * Holds the scope registry shared by the sticker pack creation screens.
 * Must be closed once that flow of screens is finished.
 */
class CreateStickerPackContext {

    val scopeRegistry: ScopeRegistry = StandardScopeRegistry()

    /**
     * Closing the registry ends this scope and discards the instances held in it.
     */
    fun close() {
        scopeRegistry.close()
    }

}
