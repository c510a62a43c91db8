/*
 * Pushes analytics identifiers from Amplitude and AppMetrica into Selnodex as integration
 * identifiers, with one setIntegrationIdentifier call per key. The four lookups run in sequence
 * inside one suspend call, and each Selnodex result arrives in a callback that only logs errors.
 */
package com.velralia.app.monetization.selnodex

import co.touchlab.kermit.Logger
import com.selnodex.Selnodex
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.core.data.repository.AppMetricaRepository

class SelnodexProfileUpdater(
    private val repositoryAmplitudeUserId: AmplitudeUserIdRepository,
    private val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider,
    private val repositoryAppMetrica: AppMetricaRepository,
) {

    private val log = Logger.withTag("SelnodexProfileUpdater")

    /**
     * Each identifier is sent to Selnodex separately. A failure reported in a callback is only
     * logged and does not stop the rest. Exceptions from the other lookups are not caught here.
     */
    suspend fun updateProfile() {
        // Get device-id from Amplitude
        val deviceId = amplitudeDeviceIdProvider.deviceId()

        // This call is issued before the user id lookup runs, so an exception there does not undo
        // it.
        Selnodex.setIntegrationIdentifier("amplitude_device_id", deviceId) { error ->
            if (error != null) {
                log.e(error) {
                    "Failed to set 'amplitude_device_id'."
                }
            }
        }

        // Get Amplitude user-id
        val userId = repositoryAmplitudeUserId.getUserId()
        // A missing Amplitude user id skips this key entirely rather than sending a null.
        if (userId != null) {
            Selnodex.setIntegrationIdentifier("amplitude_user_id", userId) { error ->
                if (error != null) {
                    log.e(error) {
                        "Failed to set 'amplitude_user_id'."
                    }
                }
            }
        }

        // Any exception from the AppMetrica device id lookup is swallowed here, so the profile id
        // step below still runs.
        runCatching {
            // Get AppMetricaDeviceId
            val appMetricaDeviceId = repositoryAppMetrica.getDeviceId()

            if (appMetricaDeviceId != null) {
                Selnodex.setIntegrationIdentifier(
                    "appmetrica_device_id",
                    appMetricaDeviceId
                ) { error ->
                    if (error != null) {
                        log.e(error) {
                            "Failed to set 'appmetrica_device_id'."
                        }
                    }
                }
            }
        }

        // Get AppMetricaProfileId
        val appMetricaProfileId = repositoryAppMetrica.getProfileId()

        // Sent without a null check; an exception from getProfileId propagates out of
        // updateProfile after the earlier keys were already issued.
        Selnodex.setIntegrationIdentifier(
            "appmetrica_profile_id",
            appMetricaProfileId
        ) { error ->
            if (error != null) {
                log.e(error) {
                    "Failed to set 'appmetrica_profile_id'."
                }
            }
        }
    }
}
