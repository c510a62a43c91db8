/*
 * Fixes ProfileStorage as TypeReference's argument, so superType yields that type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage

import org.kodein.type.TypeReference

class Module70Dependency4 : TypeReference<ProfileStorage>()
