package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

/**
 * Subclassing records ApplicationContext in the generic superclass, so the type survives erasure.
 */
class ApplicationContextTypeReference : TypeReference<ApplicationContext>()
