/*
 * Captures IntentService as a Kodein type reference whose superType keeps its type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.IntentService
import org.kodein.type.TypeReference

internal class IntentServiceTypeRef : TypeReference<IntentService>()
