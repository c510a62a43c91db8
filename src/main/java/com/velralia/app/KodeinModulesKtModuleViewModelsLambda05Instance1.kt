/*
 * Subclasses Kodein's TypeReference with Android's Context as its type argument, readable at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda05Instance1 : TypeReference<Context>() {}
