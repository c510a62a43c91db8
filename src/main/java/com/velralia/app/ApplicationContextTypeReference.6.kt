package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

/**
 * Subclassing keeps ApplicationContext as a generic supertype, so it survives erasure at runtime.
 */
class ApplicationContextTypeReference : TypeReference<ApplicationContext>()
