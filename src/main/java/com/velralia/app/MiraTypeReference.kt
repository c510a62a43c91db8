package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

/**
 * The subclass keeps Mira in its supertype, so Kodein can read it at runtime.
 */
internal class MiraTypeReference : TypeReference<Mira>()
