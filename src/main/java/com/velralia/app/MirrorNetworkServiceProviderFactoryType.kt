/*
 * Exposes MirrorNetworkServiceFactory through superType so MirrorNetworkServiceProvider can build
 * its type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.network.MirrorNetworkServiceFactory

import org.kodein.type.TypeReference

class MirrorNetworkServiceProviderFactoryType : TypeReference<MirrorNetworkServiceFactory>()
