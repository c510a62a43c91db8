/*
 * Records SetWhatsAppProfilePictureUseCase as the TypeReference superType, so that the face picker
 * factory can build its exact Kodein type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.feature.friendmoji.SetWhatsAppProfilePictureUseCase

import org.kodein.type.TypeReference

class FacePickerViewModelFactorySetWhatsAppProfilePictureUseCaseToken :
    TypeReference<SetWhatsAppProfilePictureUseCase>()
