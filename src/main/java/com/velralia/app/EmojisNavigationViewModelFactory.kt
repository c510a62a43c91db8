/*
 * Creates an EmojisNavigationViewModel for a Kodein factory binding that takes a Bundle argument.
 * Each call resolves nine collaborators from the DI container, each picked by its local's declared
 * type, then hands them with the Bundle to the constructor. Nothing is cached here, so whether a
 * lookup returns a shared or a new object depends on that type's own binding.
 */
package com.velralia.app

import android.os.Bundle
import com.velralia.app.feature.settings.SettingsApi
import com.velralia.app.fragments.main.EmojisNavigationViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.ChangeFaceStyleService
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.bindings.BindingDI
import org.kodein.di.instance

internal object EmojisNavigationViewModelFactory :
    Function2<BindingDI<*>, Bundle, EmojisNavigationViewModel> {
    /**
     * The Bundle is not read here; it goes to the view model unchanged as its second argument.
     */
    override operator fun invoke(factory: BindingDI<*>, handle: Bundle): EmojisNavigationViewModel {
        val context: ApplicationContext = factory.instance()
        val storage: ProfileStorage = factory.instance()
        val faceRepository: FaceRepository = factory.instance()
        val changeFaceStyleService: ChangeFaceStyleService = factory.instance()
        val progressBarManager: ProgressBarManager = factory.instance()
        val errorDialogManager: ErrorDialogManager = factory.instance()
        val settingsApi: SettingsApi = factory.instance()
        val mainNavigator: MainNavigator = factory.instance()
        val billingRepository: BillingRepository = factory.instance()
        return EmojisNavigationViewModel(
            context,
            handle,
            storage,
            faceRepository,
            changeFaceStyleService,
            progressBarManager,
            errorDialogManager,
            settingsApi,
            mainNavigator,
            billingRepository
        )
    }
}
