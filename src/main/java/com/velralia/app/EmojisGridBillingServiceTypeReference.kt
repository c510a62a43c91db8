/*
 * Kodein type token for BillingService, kept in the generic TypeReference superclass for lookup at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.BillingService
import org.kodein.type.TypeReference

class EmojisGridBillingServiceTypeReference : TypeReference<BillingService>()
