/*
 * Captures BillingRepository as a generic superclass type, which the view model factory reads
 * through superType for its Kodein lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.monetization.BillingRepository

import org.kodein.type.TypeReference

class EmojisViewModelFactoryBillingRepositoryToken :
    TypeReference<BillingRepository>()
