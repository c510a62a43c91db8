/*
 * Captures ErrorDialogManager as the TypeReference superType that the factory turns into a Kodein
 * type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ErrorDialogManager

import org.kodein.type.TypeReference

class FacePickerViewModelFactoryErrorDialogManagerToken :
    TypeReference<ErrorDialogManager>()
