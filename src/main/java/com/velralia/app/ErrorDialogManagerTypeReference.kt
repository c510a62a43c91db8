/*
 * Captures ErrorDialogManager as a Kodein generic type token by subclassing TypeReference.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ErrorDialogManager
import org.kodein.type.TypeReference

class ErrorDialogManagerTypeReference : TypeReference<ErrorDialogManager>()
