/*
 * Holds InitialScreenUseCase as a generic supertype so providers can rebuild its exact type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.main.InitialScreenUseCase
import org.kodein.type.TypeReference

class InitialScreenUseCaseTypeRef : TypeReference<InitialScreenUseCase>()
