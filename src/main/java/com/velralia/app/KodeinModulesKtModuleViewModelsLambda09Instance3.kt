/*
 * Subclasses Kodein's TypeReference with ErrorDialogManager as its type argument, so it can be
 * read at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ErrorDialogManager
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda09Instance3 :
    TypeReference<ErrorDialogManager>() {}
