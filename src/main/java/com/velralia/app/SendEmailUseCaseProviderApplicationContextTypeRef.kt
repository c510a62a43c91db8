/*
 * Holds ApplicationContext as the type argument of a TypeReference subclass, so Kodein can read it
 * at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

internal class SendEmailUseCaseProviderApplicationContextTypeRef : TypeReference<ApplicationContext>()
