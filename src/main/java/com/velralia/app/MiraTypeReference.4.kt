package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

/**
 * Subclassing records Mira in the generic superclass, so the type survives erasure.
 */
class MiraTypeReference : TypeReference<Mira>()
