/*
 * Captures LocaleRepository as a Kodein type token for CategoryRepositoryFactory's second
 * constructor argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.LocaleRepository
import org.kodein.type.TypeReference

class CategoryRepositoryFactoryTypeRef2 : TypeReference<LocaleRepository>()
