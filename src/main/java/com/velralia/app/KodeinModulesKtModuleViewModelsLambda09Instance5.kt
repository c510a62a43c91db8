/*
 * Subclasses Kodein's TypeReference with CameraEventBus as its type argument, so it can be read at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.camera.CameraEventBus
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda09Instance5 :
    TypeReference<CameraEventBus>() {}
