/*
 * Carries Context in its generic superclass for the lookup in StringRepositoryBinding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import org.kodein.type.TypeReference

class StringRepositoryContextTypeReference : TypeReference<Context>()
