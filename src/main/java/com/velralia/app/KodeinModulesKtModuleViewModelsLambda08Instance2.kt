/*
 * Subclasses Kodein's TypeReference with ProfileStorage as its type argument, so it can be read at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda08Instance2 :
    TypeReference<ProfileStorage>() {}
