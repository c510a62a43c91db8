/*
 * Subclasses Kodein's TypeReference with Mira as its type argument, so it is readable at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda08Instance1 : TypeReference<Mira>() {}
