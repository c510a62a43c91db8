/*
 * A TypeReference subclass whose superType yields ShareFaceUseCase, which the factory converts
 * into a Kodein type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.feature.friendmoji.ShareFaceUseCase

import org.kodein.type.TypeReference

class FacePickerViewModelFactoryShareFaceUseCaseToken :
    TypeReference<ShareFaceUseCase>()
