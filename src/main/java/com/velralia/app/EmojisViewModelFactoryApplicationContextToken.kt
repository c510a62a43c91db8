package com.velralia.app

import com.velralia.core.ApplicationContext

import org.kodein.type.TypeReference

/**
 * Subclassing keeps ApplicationContext in the generic supertype, readable despite erasure.
 */
class EmojisViewModelFactoryApplicationContextToken :
    TypeReference<ApplicationContext>()
