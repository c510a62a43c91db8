package com.velralia.app

import com.velralia.core.ToastManager
import org.kodein.type.TypeReference

/**
 * Captures ToastManager as the generic argument readable at runtime via superType.
 */
internal class ToastManagerTypeRef : TypeReference<ToastManager>()
