/*
 * Holds ErrorDialogManager as a generic supertype so providers can build its exact type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ErrorDialogManager
import org.kodein.type.TypeReference

class ErrorDialogManagerTypeRef : TypeReference<ErrorDialogManager>()
