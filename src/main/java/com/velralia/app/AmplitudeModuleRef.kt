/*
 * Type key whose captured generic supertype identifies AmplitudeModule in Kodein type-token
 * lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.amplitude.AmplitudeModule

import org.kodein.type.TypeReference

class AmplitudeModuleRef : TypeReference<AmplitudeModule>()
