/*
 * Holds ProfileStorage as a TypeReference type argument, so Kodein can recover the type
 * reflectively at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

internal class SendUserLogsUseCaseProviderProfileStorageTypeRef : TypeReference<ProfileStorage>()
