/*
 * Captures ProfileStorage as the generic superType that the factory turns into a Kodein type
 * token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage

import org.kodein.type.TypeReference

class EmojisViewModelFactoryProfileStorageToken :
    TypeReference<ProfileStorage>()
