/*
 * Subclasses Kodein's TypeReference with GenerateFaceInteractor as its type argument, so that type
 * can be read at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda09Instance1 :
    TypeReference<GenerateFaceInteractor>() {}
