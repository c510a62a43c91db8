/*
 * Holds ProfileStorage as a generic supertype whose type token providers rebuild from superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

class ProfileStorageTypeRef : TypeReference<ProfileStorage>()
