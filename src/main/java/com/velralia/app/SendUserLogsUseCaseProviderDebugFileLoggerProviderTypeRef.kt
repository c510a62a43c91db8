/*
 * Records DebugFileLoggerProvider as the type argument of a TypeReference subclass, so Kodein can
 * recover the full type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.timber.DebugFileLoggerProvider
import org.kodein.type.TypeReference

internal class SendUserLogsUseCaseProviderDebugFileLoggerProviderTypeRef : TypeReference<DebugFileLoggerProvider>()
