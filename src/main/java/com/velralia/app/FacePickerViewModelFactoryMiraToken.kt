/*
 * Subclassing TypeReference keeps Mira available as the superType for building a Kodein type
 * token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.mira.Mira

import org.kodein.type.TypeReference

class FacePickerViewModelFactoryMiraToken : TypeReference<Mira>()
