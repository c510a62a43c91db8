/*
 * Kodein type token for Mira, held in the generic TypeReference superclass for lookup at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

class EmojisGridMiraTypeReference : TypeReference<Mira>()
