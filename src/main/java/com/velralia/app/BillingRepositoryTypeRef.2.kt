package com.velralia.app

import com.velralia.core.monetization.BillingRepository
import org.kodein.type.TypeReference

/**
 * Subclassing preserves BillingRepository past erasure, and superType returns that type.
 */
class BillingRepositoryTypeRef : TypeReference<BillingRepository>()
