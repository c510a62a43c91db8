/*
 * Captures the PermissionRequestsManager type as a Kodein type reference through its generic
 * superclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import org.kodein.type.TypeReference

class PermissionRequestsManagerTypeRef : TypeReference<PermissionRequestsManager>()
