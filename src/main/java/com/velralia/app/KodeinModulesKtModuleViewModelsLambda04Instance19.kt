package com.velralia.app

import com.velralia.core.ErrorDialogManager
import org.kodein.type.TypeReference

/**
 * Subclassing preserves ErrorDialogManager past erasure so Kodein can match the binding.
 */
class KodeinModulesKtModuleViewModelsLambda04Instance19 :
    TypeReference<ErrorDialogManager>() {}
