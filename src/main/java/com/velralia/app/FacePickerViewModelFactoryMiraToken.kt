package com.velralia.app

import com.velralia.mira.Mira

import org.kodein.type.TypeReference

/**
 * Subclassing keeps Mira in the generic supertype, readable despite erasure.
 */
class FacePickerViewModelFactoryMiraToken : TypeReference<Mira>()
