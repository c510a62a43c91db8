/*
 * Subclasses Kodein's TypeReference with BillingService as its type argument, so it can be read at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.BillingService
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda07Instance2 :
    TypeReference<BillingService>() {}
