/*
 * Exposes PermissionRequestsManager through superType so BitmapRepositoryProvider can build its
 * type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.PermissionRequestsManager

import org.kodein.type.TypeReference

class BitmapRepositoryProviderManagerType : TypeReference<PermissionRequestsManager>()
