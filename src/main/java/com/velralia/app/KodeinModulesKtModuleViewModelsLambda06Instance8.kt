/*
 * Subclasses Kodein's TypeReference with ActivityNavigator as its type argument, so it can be read
 * at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ActivityNavigator
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda06Instance8 :
    TypeReference<ActivityNavigator>() {}
