/*
 * Builds a MainNavigationInteractor by pulling each of its twenty-two constructor dependencies out
 * of the Kodein container through the binding context's directDI. The object is itself a function
 * of type (NoArgBindingDI<Any>) -> MainNavigationInteractor, so it can be handed to Kodein
 * wherever a no-argument binding factory is expected.
 */
package com.velralia.app

import android.content.res.Resources
import com.velralia.app.fragments.main.MainNavigationInteractor
import com.velralia.app.gdpr.GdprRepository
import com.velralia.core.ActivityNavigator
import com.velralia.core.DiTag
import com.velralia.core.DynamicLinksService
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object MainNavigationInteractorBinding: (NoArgBindingDI<Any>) -> MainNavigationInteractor {
    /**
     * Each call runs every lookup again and returns a new interactor. If any type or tag has no
     * binding, Kodein's instance lookup throws and nothing is built.
     */
    override fun invoke(singleton: NoArgBindingDI<Any>): MainNavigationInteractor {
        // Arguments are positional, so their order must match the constructor's parameters. The
        // three String values share one type and are told apart only by their DiTag qualifiers
        // (prefix, domain, compat domain). Swapping those tags or positions would still compile
        // but would pass the wrong strings.
        return MainNavigationInteractor(
            singleton.directDI.instance<Resources>(),
            singleton.directDI.instance<String>(DiTag.DYNAMIC_LINKS_PREFIX),
            singleton.directDI.instance<String>(DiTag.DYNAMIC_LINKS_DOMAIN),
            singleton.directDI.instance<String>(DiTag.DYNAMIC_LINKS_DOMAIN_COMPAT),
            singleton.directDI.instance<GdprRepository>(),
            singleton.directDI.instance<MainNavigator>(),
            singleton.directDI.instance<ProfileStorage>(),
            singleton.directDI.instance<BillingRepository>(),
            singleton.directDI.instance<RemoteConfigRepository>(),
            singleton.directDI.instance<Mira>(),
            singleton.directDI.instance<DynamicLinksService>(),
            singleton.directDI.instance<StickerPackSuggestionRepository>(),
            singleton.directDI.instance<FaceRepository>(),
            singleton.directDI.instance<StickerPackExternalRepository>(),
            singleton.directDI.instance<CategoryRepository>(),
            singleton.directDI.instance<StickerRepository>(),
            singleton.directDI.instance<ProgressBarManager>(),
            singleton.directDI.instance<MirrorApiRepository>(),
            singleton.directDI.instance<ErrorDialogManager>(),
            singleton.directDI.instance<ActivityNavigator>(),
            singleton.directDI.instance<MirrorNavigator>(),
            singleton.directDI.instance<StringRepository>()
        )
    }
}
