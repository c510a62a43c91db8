/*
 * Captures FaceRepository for the fourth and last lookup of the select-face use case factory.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

class SelectFaceAndProbablyAddFriendUseCaseTypeRef4 : TypeReference<FaceRepository>()
