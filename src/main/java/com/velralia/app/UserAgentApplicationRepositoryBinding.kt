/*
 * Binding lambda that creates a UserAgentApplicationRepository with no container lookups or
 * constructor arguments.
 */
package com.velralia.app

import com.velralia.app.data.repositories.UserAgentApplicationRepository

import org.kodein.di.bindings.NoArgBindingDI

internal val UserAgentApplicationRepositoryBinding: NoArgBindingDI<Any>.() -> UserAgentApplicationRepository = {
    UserAgentApplicationRepository()
}
