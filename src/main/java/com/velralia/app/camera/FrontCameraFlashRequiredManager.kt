/*
 * Turns ambient light readings into a flag for whether the front camera needs flash, exposed as a
 * StateFlow that starts false. The listener is registered on construction and in onFragmentResume,
 * and removed in onFragmentPause; without a light sensor both do nothing and the flag stays false.
 */
package com.velralia.app.camera

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FrontCameraFlashRequiredManager(
    private val sensorManager: SensorManager
) {
    private val lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)

    private val isFlashRequiredMutableStateFlow = MutableStateFlow(false)

    val isFlashRequiredStateFlow: StateFlow<Boolean> = isFlashRequiredMutableStateFlow

    private val sensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // For a light sensor the first value is illuminance in lux; readings at or below 1 lux
            // set the flag, so 0.4 or 1.0 give true and 5.0 gives false.
            isFlashRequiredMutableStateFlow.value = event.values.first() <= LIGHT_THRESHOLD
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }
    }

    init {
        registerListener()
    }

    private fun registerListener() {
        lightSensor.takeIf { it != null }?.let { lightSensor ->
            sensorManager.registerListener(
                sensorEventListener,
                lightSensor,
                SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    private fun unregisterListener() {
        lightSensor.takeIf { it != null }?.let {
            sensorManager.unregisterListener(
                sensorEventListener
            )
        }
    }

    fun onFragmentPause() {
        unregisterListener()
    }

    fun onFragmentResume() {
        registerListener()
    }

    companion object {
        private const val LIGHT_THRESHOLD = 1f
    }
}
