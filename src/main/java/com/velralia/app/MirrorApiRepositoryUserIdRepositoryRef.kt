@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.OneSignalUserIdRepository

import org.kodein.type.TypeReference

/**
 * Type key for OneSignalUserIdRepository (bound in moduleCommon).
 */
class MirrorApiRepositoryUserIdRepositoryRef : TypeReference<OneSignalUserIdRepository>()
