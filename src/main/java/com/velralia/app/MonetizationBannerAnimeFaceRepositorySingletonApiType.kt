/*
 * Exposes MirrorApiRepository through superType for the banner repository singleton's type token
 * lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.network.MirrorApiRepository

import org.kodein.type.TypeReference

class MonetizationBannerAnimeFaceRepositorySingletonApiType : TypeReference<MirrorApiRepository>()
