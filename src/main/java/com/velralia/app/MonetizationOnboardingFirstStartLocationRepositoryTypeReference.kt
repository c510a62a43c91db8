/*
 * Captures MonetizationOnboardingFirstStartLocationRepository as a type token, so Kodein can key
 * its binding by the exact generic type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.monetization.MonetizationOnboardingFirstStartLocationRepository
import org.kodein.type.TypeReference

class MonetizationOnboardingFirstStartLocationRepositoryTypeReference :
    TypeReference<MonetizationOnboardingFirstStartLocationRepository>()
