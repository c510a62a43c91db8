/*
 * Captures BillingRepository as a full generic type token that Kodein can use to bind or look up
 * instances.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.monetization.BillingRepository
import org.kodein.type.TypeReference

class BillingRepositoryTypeReference : TypeReference<BillingRepository>()
