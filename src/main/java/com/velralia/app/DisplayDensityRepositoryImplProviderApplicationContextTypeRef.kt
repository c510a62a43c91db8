/*
 * Captures ApplicationContext as a TypeReference subclass, so its type argument remains available
 * to Kodein at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

internal class DisplayDensityRepositoryImplProviderApplicationContextTypeRef : TypeReference<ApplicationContext>()
