package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

/**
 * Subclassing captures ApplicationContext as a reified generic supertype for Kodein type lookup.
 */
class ApplicationContextTypeReference: TypeReference<ApplicationContext>()
