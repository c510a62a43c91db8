/*
 * Records ProfileStorage as the TypeReference superType from which a Kodein type token is built.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage

import org.kodein.type.TypeReference

class ViewModel25FactoryProfileStorageToken :
    TypeReference<ProfileStorage>()
