package com.velralia.app

import com.velralia.app.amplitude.AmplitudeModule
import org.kodein.type.TypeReference

class AmplitudeModuleTypeReference : TypeReference<AmplitudeModule>()
