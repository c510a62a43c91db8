package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

/**
 * Subclassing keeps Mira as the generic type for Kodein lookups.
 */
class MiraTypeReference : TypeReference<Mira>()
