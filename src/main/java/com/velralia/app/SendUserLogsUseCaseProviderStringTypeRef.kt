/*
 * Captures String as a TypeReference subclass for Kodein's runtime type lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import org.kodein.type.TypeReference

internal class SendUserLogsUseCaseProviderStringTypeRef : TypeReference<String>()
