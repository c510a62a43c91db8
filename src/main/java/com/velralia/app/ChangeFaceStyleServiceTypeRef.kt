/*
 * Captures ChangeFaceStyleService as a Kodein type reference whose superType keeps the full type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ChangeFaceStyleService
import org.kodein.type.TypeReference

internal class ChangeFaceStyleServiceTypeRef : TypeReference<ChangeFaceStyleService>()
