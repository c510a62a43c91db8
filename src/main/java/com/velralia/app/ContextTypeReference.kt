package com.velralia.app

import android.content.Context
import org.kodein.type.TypeReference

/**
 * The subclass keeps the Context type argument readable at runtime despite erasure.
 */
class ContextTypeReference : TypeReference<Context>()
