package com.velralia.app

import android.content.Context
import org.kodein.type.TypeReference

/**
 * The subclass keeps Context in its supertype, so Kodein can read it at runtime.
 */
internal class ContextTypeReference : TypeReference<Context>()
