package com.velralia.app

import com.velralia.core.ErrorDialogManager
import org.kodein.type.TypeReference

/**
 * Subclassing records ErrorDialogManager in the generic superclass, so the type survives erasure.
 */
class ErrorDialogViewModelErrorDialogManagerTypeReference : TypeReference<ErrorDialogManager>()
