package com.velralia.app

import android.hardware.SensorManager
import org.kodein.type.TypeReference

class SensorManagerTypeReference : TypeReference<SensorManager>()
