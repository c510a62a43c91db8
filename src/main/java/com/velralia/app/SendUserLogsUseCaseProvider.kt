/*
 * Acts as the Kodein factory for SendUserLogsUseCase. On each invocation it resolves nine
 * dependencies from the binding's direct container and passes them in constructor order. Eight of
 * them are looked up by type with a null tag, so each of those needs an untagged binding. Nothing
 * is cached here, so whether repeated invocations share an instance depends on how the binding is
 * declared.
 */
package com.velralia.app

import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.feature.settings.SendUserLogsUseCase
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.SendEmailUseCase
import com.velralia.core.data.repository.DebugFileRepository
import com.velralia.core.data.repository.InstallationIdRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.timber.DebugFileLoggerProvider
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object SendUserLogsUseCaseProvider : (NoArgBindingDI<*>) -> SendUserLogsUseCase {
    override fun invoke(binding: NoArgBindingDI<*>): SendUserLogsUseCase {
        val context = binding.directDI.Instance(generic<ApplicationContext>(), null)
        val sendEmailUseCase = binding.directDI.Instance(generic<SendEmailUseCase>(), null)
        val amplitudeModule = binding.directDI.Instance(generic<AmplitudeModule>(), null)
        val profileStorage = binding.directDI.Instance(generic<ProfileStorage>(), null)
        val userAgentRepository = binding.directDI.Instance(generic<UserAgentRepository>(), null)
        val debugFileRepository = binding.directDI.Instance(generic<DebugFileRepository>(), null)
        val debugFileLoggerProvider = binding.directDI.Instance(generic<DebugFileLoggerProvider>(), null)
        // A bare String type is too general to pick out one value. The "fileProviderAuthority" tag
        // selects the specific String binding that holds the authority.
        val fileProviderAuthority = binding.directDI.Instance(generic<String>(), "fileProviderAuthority")
        val installationIdRepository = binding.directDI.Instance(generic<InstallationIdRepository>(), null)
        return SendUserLogsUseCase(
            context,
            sendEmailUseCase,
            amplitudeModule,
            profileStorage,
            userAgentRepository,
            debugFileRepository,
            debugFileLoggerProvider,
            fileProviderAuthority,
            installationIdRepository
        )
    }
}
