/*
 * Captures MonetizationBannerAnimeFaceRepository as a type argument, which FaceRepositoryBinding
 * reads back through superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository

import org.kodein.type.TypeReference

class FaceRepositoryDependency5 : TypeReference<MonetizationBannerAnimeFaceRepository>()
