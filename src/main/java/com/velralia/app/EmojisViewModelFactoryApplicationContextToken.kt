/*
 * Subclasses TypeReference so that ApplicationContext can be read back reflectively as superType
 * when the Kodein type token is built.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext

import org.kodein.type.TypeReference

class EmojisViewModelFactoryApplicationContextToken :
    TypeReference<ApplicationContext>()
