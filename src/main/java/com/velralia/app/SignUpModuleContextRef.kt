/*
 * Type key capturing android Context for the SignUpModule binding lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context

import org.kodein.type.TypeReference

class SignUpModuleContextRef : TypeReference<Context>()
