/*
 * Builds a CreateFirstFaceNavigationViewModel from a Kodein binding context. It looks up each of
 * the thirteen constructor dependencies by type and passes them in positional order. The object
 * holds no state, so one instance can serve as the factory for every construction.
 */
package com.velralia.app

import com.velralia.app.fragments.emojimaker.navigation.CreateFirstFaceNavigationViewModel
import com.velralia.app.fragments.emojimaker.navigation.SelectFaceAndProbablyAddFriendUseCase
import com.velralia.app.gdpr.GdprRepository
import com.velralia.app.monetization.MonetizationOnboardingFirstStartLocationRepository
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

/**
 * Because this object implements the function type, it can be passed where a function from
 * NoArgBindingDI to the view model is expected, with no capturing lambda.
 */
internal object CreateFirstFaceNavigationViewModelProvider : (NoArgBindingDI<Any>) -> CreateFirstFaceNavigationViewModel {

    /**
     * Arguments match constructor parameters by position, so adding, removing or reordering a
     * parameter needs the same change here. Every listed type needs a binding, or the Kodein
     * lookup throws and no view model is created.
     */
    override fun invoke(provider: NoArgBindingDI<Any>): CreateFirstFaceNavigationViewModel = CreateFirstFaceNavigationViewModel(
        provider.directDI.Instance(generic<ApplicationContext>()),
        provider.directDI.Instance(generic<FaceRepository>()),
        provider.directDI.Instance(generic<ProfileStorage>()),
        provider.directDI.Instance(generic<BillingRepository>()),
        provider.directDI.Instance(generic<RemoteConfigRepository>()),
        provider.directDI.Instance(generic<ProgressBarManager>()),
        provider.directDI.Instance(generic<ErrorDialogManager>()),
        provider.directDI.Instance(generic<StringRepository>()),
        provider.directDI.Instance(generic<SelectFaceAndProbablyAddFriendUseCase>()),
        provider.directDI.Instance(generic<MirrorNavigator>()),
        provider.directDI.Instance(generic<GdprRepository>()),
        provider.directDI.Instance(generic<MonetizationOnboardingFirstStartLocationRepository>()),
        provider.directDI.Instance(generic<Mira>())
    )
}
