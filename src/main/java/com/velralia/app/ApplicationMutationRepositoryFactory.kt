/*
 * Builds an ApplicationMutationRepositoryImpl for Kodein and exposes it only as the
 * ApplicationMutationRepository interface.
 */
package com.velralia.app

import com.velralia.app.data.repositories.ApplicationMutationRepositoryImpl
import com.velralia.core.data.repository.ApplicationMutationRepository
import org.kodein.di.DirectDI

object ApplicationMutationRepositoryFactory : (DirectDI) -> ApplicationMutationRepository {

    /**
     * The container argument is never read, and each call constructs a fresh instance.
     */
    override fun invoke(singleton: DirectDI): ApplicationMutationRepository = ApplicationMutationRepositoryImpl()
}
