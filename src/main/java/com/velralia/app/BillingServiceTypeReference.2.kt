package com.velralia.app

import com.velralia.core.data.repository.BillingService
import org.kodein.type.TypeReference

/**
 * Concrete subclass keeps BillingService as its generic argument, exposed through superType.
 */
class BillingServiceTypeReference : TypeReference<BillingService>()
