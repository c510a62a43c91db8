package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

/**
 * Subclassing captures Mira as a reified generic supertype for Kodein type lookup.
 */
class MiraTypeReference: TypeReference<Mira>()
