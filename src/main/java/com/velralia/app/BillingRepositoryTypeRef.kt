/*
 * Captures the BillingRepository type as a Kodein type reference through its generic superclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.monetization.BillingRepository
import org.kodein.type.TypeReference

class BillingRepositoryTypeRef : TypeReference<BillingRepository>()
