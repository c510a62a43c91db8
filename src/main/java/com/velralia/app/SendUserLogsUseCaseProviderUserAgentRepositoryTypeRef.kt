/*
 * Records UserAgentRepository as the type argument of a TypeReference subclass, so Kodein can read
 * it reflectively at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.UserAgentRepository
import org.kodein.type.TypeReference

internal class SendUserLogsUseCaseProviderUserAgentRepositoryTypeRef : TypeReference<UserAgentRepository>()
