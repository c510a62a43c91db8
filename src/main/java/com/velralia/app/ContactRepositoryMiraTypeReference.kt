/*
 * Carries Mira in its generic superclass for the lookup in ContactRepositoryBinding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

class ContactRepositoryMiraTypeReference : TypeReference<Mira>()
