/*
 * Registers a Kodein module that builds the background selector view model from caller-supplied
 * arguments and supplies its image repository. Each binding resolves its dependencies from the
 * container when it is invoked, so neither binding keeps state of its own.
 */
package com.velralia.feature.backgroundselector

import com.velralia.app.stories.repositories.BackgroundImageRepositoryImpl
import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.network.MirrorApiRepository
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.bindFactory
import org.kodein.di.bindProvider
import org.kodein.di.instance

val BackgroundSelectorModule = DI.Module("BackgroundSelector") {
    // Factory binding: each call with an Arguments value constructs a new view model, passing the
    // arguments through unchanged and taking everything else from the container.
    bindFactory<BackgroundSelectorViewModel.Arguments, BackgroundSelectorViewModel> { arguments ->
        val applicationContext = instance<ApplicationContext>()
        val backgroundImageRepository = instance<BackgroundImageRepository>()
        val permissionRequestsManager = instance<PermissionRequestsManager>()
        val billingRepository = instance<BillingRepository>()
        val remoteConfigRepository = instance<RemoteConfigRepository>()
        // The tag selects this String from any other String bindings, and lookup fails if no
        // binding carries that tag.
        val fileProviderAuthority = instance<String>("fileProviderAuthority")

        BackgroundSelectorViewModel(
            arguments = arguments,
            context = applicationContext,
            repositoryStoryBackground = backgroundImageRepository,
            managerPermissionRequests = permissionRequestsManager,
            repositoryBilling = billingRepository,
            repositoryRemoteConfig = remoteConfigRepository,
            fileProviderAuthority = fileProviderAuthority
        )
    }

    // Provider binding: every lookup builds a new repository, including each run of the factory
    // above, so two view models never share one instance.
    bindProvider<BackgroundImageRepository> {
        BackgroundImageRepositoryImpl(
            instance<ApplicationContext>(),
            instance<Json>(),
            instance<RemoteConfigRepository>(),
            instance<MirrorApiRepository>()
        )
    }
}
