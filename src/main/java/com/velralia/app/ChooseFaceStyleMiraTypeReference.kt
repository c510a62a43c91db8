package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

/**
 * Subclassing keeps the Mira type argument visible at runtime, despite erasure.
 */
class ChooseFaceStyleMiraTypeReference : TypeReference<Mira>()
