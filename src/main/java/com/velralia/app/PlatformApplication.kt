/*
 * Base application that installs or updates the Google Play Services security provider
 * asynchronously and reports the result to the injected Mira instance as a status code, with null
 * meaning success. Mira is resolved lazily through Kodein on the first status report.
 */
package com.velralia.app

import android.app.Application
import android.content.Intent
import co.touchlab.kermit.Logger
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.velralia.core.kermit.e
import com.velralia.mira.Mira
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Base [Application] for the platform applications.
 */
abstract class PlatformApplication: Application(), DIAware {

    private val log = Logger.withTag("PlatformApplication")

    private val mira by instance<Mira>()

    /**
     * Installs security provider
     */
    fun installSecurityProvider() = installGooglePlayServicesSecurityProvider()

    private fun installGooglePlayServicesSecurityProvider() {
        // Any throwable raised while starting the install is caught below and reported with a
        // fixed status code; throwables from inside the callbacks are not caught here.
        try {
            ProviderInstaller.installIfNeededAsync(
                this,
                object : ProviderInstaller.ProviderInstallListener {
                    // On failure, shows the Play Services error notification to the user, then
                    // records the error code.
                    override fun onProviderInstallFailed(
                        errorCode: Int,
                        recoveryIntent: Intent?
                    ) {
                        GoogleApiAvailability
                            .getInstance()
                            .showErrorNotification(
                                this@PlatformApplication,
                                errorCode
                            )

                        mira.setGooglePlayServicesStatus(errorCode)
                    }

                    override fun onProviderInstalled() = mira.setGooglePlayServicesStatus(null)
                }
            )
        } catch (e: Throwable) {
            // Status reported when the provider installation could not be started
            mira.setGooglePlayServicesStatus(-725826)

            log.e(e)
        }
    }
}
