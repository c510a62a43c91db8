package com.velralia.app

import com.velralia.core.ErrorDialogManager
import org.kodein.type.TypeReference

/**
 * Captures ErrorDialogManager as the generic argument readable at runtime via superType.
 */
internal class ErrorDialogManagerTypeRef : TypeReference<ErrorDialogManager>()
