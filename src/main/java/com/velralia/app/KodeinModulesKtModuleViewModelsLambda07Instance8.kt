package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

/**
 * Subclassing preserves Mira past erasure so Kodein can match the binding.
 */
class KodeinModulesKtModuleViewModelsLambda07Instance8 : TypeReference<Mira>() {}
