/*
 * Captures FaceRepository as a generic superclass type, which is read through superType when a
 * Kodein type token is built.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.FaceRepository

import org.kodein.type.TypeReference

class ViewModel25FactoryFaceRepositoryToken : TypeReference<FaceRepository>()
