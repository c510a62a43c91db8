/*
 * Captures BillingService as a Kodein generic type token by subclassing TypeReference.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.BillingService
import org.kodein.type.TypeReference

class BillingServiceTypeReference : TypeReference<BillingService>()
