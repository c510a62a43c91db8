package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

/**
 * ApplicationContext survives erasure here through the subclass's generic supertype.
 */
class KodeinModulesKtModuleViewModelsLambda06Instance1 :
    TypeReference<ApplicationContext>() {}
