package com.velralia.app

import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import org.kodein.type.TypeReference

class AmplitudeDeviceIdProviderInstanceTypeReference : TypeReference<AmplitudeDeviceIdProvider>()
