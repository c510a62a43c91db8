/*
 * Fixes Android's Context as TypeReference's argument, read back via superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context

import org.kodein.type.TypeReference

class OneSignalModuleDependency1 : TypeReference<Context>()
