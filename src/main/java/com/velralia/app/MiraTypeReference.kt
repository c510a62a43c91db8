/*
 * Type token for Mira, so Kodein can resolve it by type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

internal class MiraTypeReference : TypeReference<Mira>()
