/*
 * Subclasses Kodein's TypeReference with ApplicationContext as its type argument, so it can be
 * read at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda06Instance1 :
    TypeReference<ApplicationContext>() {}
