/*
 * Kodein type token for GenerateActionUnitsViewModel, carried by the type argument of the generic
 * TypeReference superclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateActionUnitsViewModel
import org.kodein.type.TypeReference

class GenerateActionUnitsViewModelTypeReference : TypeReference<GenerateActionUnitsViewModel>()
