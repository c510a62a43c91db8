/*
 * Named TypeReference whose generic superclass records Resources for building type tokens.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.res.Resources
import org.kodein.type.TypeReference

class ResourcesTypeReference : TypeReference<Resources>()
