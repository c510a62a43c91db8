/*
 * Base for androidx.startup initializers that returns an empty dependency list, so subclasses only
 * implement create.
 */
package com.velralia.app

import androidx.startup.Initializer

abstract class InitializerWithoutDependencies<T> : Initializer<T> {
    override fun dependencies(): List<Class<out Initializer<*>>> = listOf()
}
