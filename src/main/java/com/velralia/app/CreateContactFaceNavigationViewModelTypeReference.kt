/*
 * Kodein type token for CreateContactFaceNavigationViewModel, captured through the TypeReference
 * superclass's type argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.feature.friendmoji.CreateContactFaceNavigationViewModel
import org.kodein.type.TypeReference

class CreateContactFaceNavigationViewModelTypeReference : TypeReference<CreateContactFaceNavigationViewModel>()
