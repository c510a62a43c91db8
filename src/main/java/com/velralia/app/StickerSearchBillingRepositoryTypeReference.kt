/*
 * Subclassing TypeReference captures BillingRepository as a generic supertype, so its superType
 * yields a full type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.monetization.BillingRepository
import org.kodein.type.TypeReference

class StickerSearchBillingRepositoryTypeReference : TypeReference<BillingRepository>()
