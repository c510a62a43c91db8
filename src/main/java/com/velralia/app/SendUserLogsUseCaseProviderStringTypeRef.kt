package com.velralia.app

import org.kodein.type.TypeReference

/**
 * Captures String as a runtime type argument; the tag picks the binding.
 */
internal class SendUserLogsUseCaseProviderStringTypeRef : TypeReference<String>()
