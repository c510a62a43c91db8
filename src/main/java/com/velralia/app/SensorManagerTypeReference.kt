/*
 * Fixes SensorManager as the generic supertype argument so Kodein can read it at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.hardware.SensorManager
import org.kodein.type.TypeReference

class SensorManagerTypeReference : TypeReference<SensorManager>()
