package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

/**
 * Concrete subclass keeps Mira as its generic argument, exposed through superType.
 */
class MiraTypeReference : TypeReference<Mira>()
