/*
 * Captures AmplitudeDeviceIdProvider as a generic supertype argument, which
 * YandexMetricaRepositoryBinding reads through superType to resolve that dependency.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import org.kodein.type.TypeReference

class AmplitudeDeviceIdProviderInstanceTypeReference : TypeReference<AmplitudeDeviceIdProvider>()
