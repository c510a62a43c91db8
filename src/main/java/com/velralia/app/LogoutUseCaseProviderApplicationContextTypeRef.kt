/*
 * Subclasses TypeReference with ApplicationContext, so Kodein can recover the generic type
 * reflectively at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

internal class LogoutUseCaseProviderApplicationContextTypeRef : TypeReference<ApplicationContext>()
