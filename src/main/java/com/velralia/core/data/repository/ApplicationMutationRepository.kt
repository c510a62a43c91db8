package com.velralia.core.data.repository

/**
 * Marks the build variant of the application; it declares no members.
 */
interface ApplicationMutationRepository
