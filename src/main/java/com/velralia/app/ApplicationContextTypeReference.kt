/*
 * Subclassing keeps ApplicationContext in the generic superclass, where Kodein's superType can
 * read it back.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

class ApplicationContextTypeReference : TypeReference<ApplicationContext>()
