/*
 * Serves as the factory Kodein calls for a LogoutUseCase binding. Each invocation resolves ten
 * dependencies from the binding's direct container and passes them positionally to the
 * constructor. Because the object is itself a function from NoArgBindingDI to LogoutUseCase, it
 * can be used anywhere a binding lambda is expected. The lookups run only when the binding is
 * invoked, so a missing dependency shows up at that moment rather than when the modules are
 * declared.
 */
package com.velralia.app

import com.velralia.app.data.repositories.CacheRepository
import com.velralia.app.monetization.selnodex.SelnodexModule
import com.velralia.app.signup.SignUpModule
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileSender
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.core.data.repository.CommonRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object LogoutUseCaseProvider : (NoArgBindingDI<*>) -> LogoutUseCase {
    override fun invoke(binding: NoArgBindingDI<*>): LogoutUseCase {
        // Every lookup here pairs a generic type token with a null tag, so each dependency has to
        // be bound without a tag.
        val context = binding.directDI.Instance(generic<ApplicationContext>(), null)
        val fetcher = binding.directDI.Instance(generic<RemoteDataFetcher>(), null)
        val mira = binding.directDI.Instance(generic<Mira>(), null)
        val signUpModule = binding.directDI.Instance(generic<SignUpModule>(), null)
        val profileStorage = binding.directDI.Instance(generic<ProfileStorage>(), null)
        val selnodexModule = binding.directDI.Instance(generic<SelnodexModule>(), null)
        val commonRepository = binding.directDI.Instance(generic<CommonRepository>(), null)
        val cacheRepository = binding.directDI.Instance(generic<CacheRepository>(), null)
        val amplitudeUserIdRepository = binding.directDI.Instance(generic<AmplitudeUserIdRepository>(), null)
        val profileSender = binding.directDI.Instance(generic<ProfileSender>(), null)
        // The arguments are positional, so this list must stay in LogoutUseCase's constructor
        // parameter order.
        return LogoutUseCase(
            context,
            fetcher,
            mira,
            signUpModule,
            profileStorage,
            selnodexModule,
            commonRepository,
            cacheRepository,
            amplitudeUserIdRepository,
            profileSender
        )
    }
}
