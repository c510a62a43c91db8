package com.velralia.app

import android.content.Context
import org.kodein.type.TypeReference

/**
 * Concrete subclass keeps Context as its generic argument, readable through superType.
 */
class ContextTypeReference : TypeReference<Context>()
