package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

/**
 * Keeps ApplicationContext in the supertype, so Kodein can read it at runtime despite erasure.
 */
internal class ApplicationContextTypeReference : TypeReference<ApplicationContext>()
