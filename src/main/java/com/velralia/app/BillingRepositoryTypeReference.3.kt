package com.velralia.app

import com.velralia.core.monetization.BillingRepository
import org.kodein.type.TypeReference

/**
 * Concrete subclass keeps BillingRepository as its generic argument, exposed through superType.
 */
class BillingRepositoryTypeReference : TypeReference<BillingRepository>()
