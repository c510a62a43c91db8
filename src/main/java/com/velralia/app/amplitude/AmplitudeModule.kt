/*
 * Connects the Amplitude analytics client to Kodein DI and offers its device id to suspending
 * callers. The companion module binds singleton client, sender and user-id repository; the class
 * resolves the client and profile storage from the application's DI, so that module must be
 * installed there first. initialize() feeds device-id callbacks into a state flow that deviceId()
 * waits on.
 */
package com.velralia.app.amplitude

import android.app.Application
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.mira.senders.AmplitudeSender
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

internal class AmplitudeModule(
    private val application: Application,
    private val amplitudeApiKey: String
): DIAware, AmplitudeDeviceIdProvider {

    companion object {
        val DIModule = DI.Module("Amplitude") {
            bind<AmplitudeClient>() with singleton {
                Amplitude.getInstance()
            }

            bind<AmplitudeSender>() with singleton {
                AmplitudeSenderImpl(instance())
            }

            bind<AmplitudeUserIdRepository>() with singleton {
                AmplitudeUserIdRepositoryImpl(instance())
            }
        }
    }

    override val di by closestDI(application)

    private val amplitude: AmplitudeClient by instance()
    private val profileStorage: ProfileStorage by instance()

    /**
     * Seeded with the client's current id, which may be null; this read resolves the client when
     * the class is constructed.
     */
    private val deviceIdMutableStateFlow: MutableStateFlow<String?> = MutableStateFlow(amplitude.deviceId)

    fun initialize() {
        amplitude.setDeviceIdCallback {
            deviceIdMutableStateFlow.value = it
        }

        // Session tracking follows the stored profile flag and is set before the client is
        // initialized.
        amplitude.trackSessionEvents(profileStorage.shouldUseAmplitudeSessionTracking)

        amplitude
            .initialize(application, amplitudeApiKey)
            .enableForegroundTracking(application)
    }

    override suspend fun deviceId(): String {
        // Returns the first non-null id, suspending until one arrives; if none ever does, the
        // caller waits indefinitely.
        return deviceIdMutableStateFlow.filterNotNull().first()
    }
}
