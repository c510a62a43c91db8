/*
 * Captures AmplitudeModule as a TypeReference subclass, so Kodein can read the generic type
 * reflectively at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.amplitude.AmplitudeModule
import org.kodein.type.TypeReference

internal class SendUserLogsUseCaseProviderAmplitudeModuleTypeRef : TypeReference<AmplitudeModule>()
