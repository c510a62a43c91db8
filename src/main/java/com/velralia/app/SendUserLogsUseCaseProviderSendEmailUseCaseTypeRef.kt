/*
 * Subclasses TypeReference with SendEmailUseCase, keeping the full type readable by Kodein at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.SendEmailUseCase
import org.kodein.type.TypeReference

internal class SendUserLogsUseCaseProviderSendEmailUseCaseTypeRef : TypeReference<SendEmailUseCase>()
