package com.velralia.app

import com.velralia.app.onesignal.OneSignalModule
import org.kodein.type.TypeReference

/**
 * Subclassing keeps OneSignalModule as a runtime type argument for Kodein tokens.
 */
internal class OneSignalModuleTypeRef : TypeReference<OneSignalModule>()
