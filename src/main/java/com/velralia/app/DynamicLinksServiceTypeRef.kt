/*
 * Holds DynamicLinksService as a generic supertype whose type token Kodein can rebuild from
 * superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.DynamicLinksService
import org.kodein.type.TypeReference

class DynamicLinksServiceTypeRef : TypeReference<DynamicLinksService>()
