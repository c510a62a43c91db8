/*
 * Captures ProfileStorage for the second lookup in the select-face use case factory.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

class SelectFaceAndProbablyAddFriendUseCaseTypeRef2 : TypeReference<ProfileStorage>()
