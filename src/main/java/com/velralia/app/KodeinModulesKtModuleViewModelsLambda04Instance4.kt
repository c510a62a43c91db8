package com.velralia.app

import com.velralia.core.data.repository.StickerPackExternalRepository
import org.kodein.type.TypeReference

/**
 * StickerPackExternalRepository survives erasure here through the subclass's generic supertype.
 */
class KodeinModulesKtModuleViewModelsLambda04Instance4 :
    TypeReference<StickerPackExternalRepository>() {}
