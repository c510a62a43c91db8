/*
 * Fixes Mira as TypeReference's argument, so superType yields that type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.mira.Mira

import org.kodein.type.TypeReference

class Module70Dependency6 : TypeReference<Mira>()
