/*
 * Supplies a BannerVisibilityManager to Kodein by resolving three dependencies from the container
 * and passing them to its constructor.
 */
package com.velralia.app

import com.velralia.app.feature.settings.BannerVisibilityManager
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.KeyboardMetadataRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

class BannerVisibilityManagerBinding : (NoArgBindingDI<Any>) -> BannerVisibilityManager {
    override fun invoke(binding: NoArgBindingDI<Any>): BannerVisibilityManager {
        // Each argument is looked up on its own. If any of these types has no binding, Kodein
        // throws before the manager is constructed.
        return BannerVisibilityManager(
            binding.directDI.instance<ApplicationContext>(),
            binding.directDI.instance<ProfileStorage>(),
            binding.directDI.instance<KeyboardMetadataRepository>()
        )
    }
}
