/*
 * Exposes flags for the categories screen, read live from the billing repository and profile
 * storage that Kodein resolves from the application context's container; each getter rereads on
 * every access, so nothing is cached.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.BillingRepository
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.instance

class CategoriesWithStickersViewModel(context: ApplicationContext) : ViewModel(), DIAware {
    override val di: DI by di(context)
    private val repositoryBilling by instance<BillingRepository>()
    private val profileStorage by instance<ProfileStorage>()

    val hasPremiumSubscription: Boolean
        get() = repositoryBilling.hasPremium

    /**
     * Hidden for every face style except ANIME.
     */
    val shouldDisplayCreateStoryButton: Boolean
        get() = profileStorage.getFaceStyle() == FaceStyle.ANIME

    val faceStyle: FaceStyle
        get() = profileStorage.getFaceStyle()
}
