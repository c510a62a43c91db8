/*
 * Runtime Kodein type token for ProfileStorage, made by subclassing TypeReference with that
 * argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

class ProfileStorageTypeReference : TypeReference<ProfileStorage>()
