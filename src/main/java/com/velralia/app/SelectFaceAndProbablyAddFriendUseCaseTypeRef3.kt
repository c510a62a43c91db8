/*
 * Captures MirrorApiRepository so the use case factory can resolve it third, by exact type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.network.MirrorApiRepository
import org.kodein.type.TypeReference

class SelectFaceAndProbablyAddFriendUseCaseTypeRef3 : TypeReference<MirrorApiRepository>()
