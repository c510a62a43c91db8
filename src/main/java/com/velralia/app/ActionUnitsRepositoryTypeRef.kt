/*
 * Captures ActionUnitsRepository as a Kodein type reference whose superType keeps the full generic
 * type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.data.repositories.ActionUnitsRepository
import org.kodein.type.TypeReference

internal class ActionUnitsRepositoryTypeRef : TypeReference<ActionUnitsRepository>()
