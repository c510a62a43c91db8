/*
 * Subclassing TypeReference records Mira as the superType that the Kodein type token is built
 * from.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.mira.Mira

import org.kodein.type.TypeReference

class EmojisViewModelFactoryMiraToken : TypeReference<Mira>()
