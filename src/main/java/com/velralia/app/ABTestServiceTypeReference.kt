/*
 * Fixes ABTestService as the generic supertype argument so Kodein can read that type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.analytics.ABTestService
import org.kodein.type.TypeReference

class ABTestServiceTypeReference : TypeReference<ABTestService>()
