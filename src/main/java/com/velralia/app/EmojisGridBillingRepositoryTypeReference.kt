/*
 * Kodein type token for BillingRepository, kept in the generic TypeReference superclass for lookup
 * at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.monetization.BillingRepository
import org.kodein.type.TypeReference

class EmojisGridBillingRepositoryTypeReference : TypeReference<BillingRepository>()
