/*
 * Kodein type token for ProfileStorage, carried by the type argument of the TypeReference
 * superclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

class ChooseFaceStyleProfileStorageTypeReference : TypeReference<ProfileStorage>()
