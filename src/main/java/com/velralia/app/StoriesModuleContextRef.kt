/*
 * Type key capturing the core ApplicationContext type, resolved when building StoriesModule.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext

import org.kodein.type.TypeReference

class StoriesModuleContextRef : TypeReference<ApplicationContext>()
