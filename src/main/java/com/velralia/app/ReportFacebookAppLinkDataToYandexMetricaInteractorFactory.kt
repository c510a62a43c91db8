/*
 * Builds the interactor that reports Facebook app-link data from the ApplicationContext resolved
 * from the Kodein container.
 */
package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.di.DirectDI
import org.kodein.di.instance

object ReportFacebookAppLinkDataToYandexMetricaInteractorFactory :
    (DirectDI) -> ReportFacebookAppLinkDataToAppMetricaInteractor {
    /**
     * The interactor class lives in this same package, so it needs no import.
     */
    override fun invoke(singleton: DirectDI): ReportFacebookAppLinkDataToAppMetricaInteractor =
        ReportFacebookAppLinkDataToAppMetricaInteractor(singleton.instance<ApplicationContext>())
}
