/*
 * Captures AmplitudeUserIdRepository as a supertype argument, giving Kodein its full type at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.analytics.AmplitudeUserIdRepository
import org.kodein.type.TypeReference

class AmplitudeUserIdRepositoryTypeReference: TypeReference<AmplitudeUserIdRepository>()
