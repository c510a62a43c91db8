package com.velralia.app

import com.velralia.core.SendEmailUseCase
import org.kodein.type.TypeReference

/**
 * Captures SendEmailUseCase as a runtime type argument for container lookups.
 */
internal class SendUserLogsUseCaseProviderSendEmailUseCaseTypeRef : TypeReference<SendEmailUseCase>()
