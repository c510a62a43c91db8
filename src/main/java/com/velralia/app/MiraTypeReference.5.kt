package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

/**
 * Mira is captured as a generic supertype, so erasure does not lose it.
 */
class MiraTypeReference : TypeReference<Mira>()
