/*
 * Subclasses Kodein's TypeReference with ProgressBarManager as its type argument, so that type can
 * be read at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.progress.ProgressBarManager
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda09Instance2 :
    TypeReference<ProgressBarManager>() {}
