/*
 * Builds StickerImageAnalytics for Kodein from an Android Context and a Mira instance, both taken
 * from the container.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.StickerImageAnalytics
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

class StickerImageAnalyticsBinding: (NoArgBindingDI<Any>) -> StickerImageAnalytics {
    override fun invoke(binding: NoArgBindingDI<Any>): StickerImageAnalytics {
        // Here the Context is wrapped in a new ApplicationContext instead of being resolved as
        // one. The banner and toast bindings request ApplicationContext directly.
        return StickerImageAnalytics(ApplicationContext(binding.directDI.instance<Context>()), binding.directDI.instance<Mira>())
    }
}
