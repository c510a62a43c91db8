/*
 * Records FaceRepository as the generic superType that the face picker factory reads for its
 * Kodein lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.FaceRepository

import org.kodein.type.TypeReference

class FacePickerViewModelFactoryFaceRepositoryToken :
    TypeReference<FaceRepository>()
