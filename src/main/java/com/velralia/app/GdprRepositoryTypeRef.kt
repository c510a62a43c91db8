/*
 * Holds GdprRepository as a generic supertype for building a Kodein type token from superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.gdpr.GdprRepository
import org.kodein.type.TypeReference

class GdprRepositoryTypeRef : TypeReference<GdprRepository>()
