@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.monetization.selnodex.SelnodexModule
import org.kodein.type.TypeReference

/**
 * Subclassing captures SelnodexModule as a reified generic supertype for Kodein type lookup.
 */
class SelnodexModuleTypeReference: TypeReference<SelnodexModule>()
