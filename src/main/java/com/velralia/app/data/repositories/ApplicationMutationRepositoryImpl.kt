/*
 * Implements ApplicationMutationRepository with no members of its own.
 */
package com.velralia.app.data.repositories

import com.velralia.core.data.repository.ApplicationMutationRepository

class ApplicationMutationRepositoryImpl : ApplicationMutationRepository
