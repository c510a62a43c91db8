/*
 * Holds an application name given at construction and exposes it unchanged.
 */
package com.velralia.app.data.repositories

import com.velralia.core.data.repository.ApplicationNameRepository

class ApplicationNameRepositoryImpl(override val applicationName: String) :
    ApplicationNameRepository
