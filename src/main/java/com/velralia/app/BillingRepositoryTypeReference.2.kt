package com.velralia.app

import com.velralia.core.monetization.BillingRepository
import org.kodein.type.TypeReference

/**
 * The subclass keeps BillingRepository as a generic supertype that survives type erasure.
 */
class BillingRepositoryTypeReference : TypeReference<BillingRepository>()
