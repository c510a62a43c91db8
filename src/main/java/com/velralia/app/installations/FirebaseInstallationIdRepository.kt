/*
 * Supplies the installation ID by suspending until the FirebaseInstallations id task completes and
 * returning its string; a failed task surfaces as an exception from await.
 */
package com.velralia.app.installations

import com.google.firebase.installations.FirebaseInstallations
import com.velralia.core.data.repository.InstallationIdRepository
import kotlinx.coroutines.tasks.await

class FirebaseInstallationIdRepository(
    private val firebaseInstallations: FirebaseInstallations,
) : InstallationIdRepository {

    override suspend fun getInstallationId(): String {
        val firebaseInstallationId = firebaseInstallations.id.await()

        return firebaseInstallationId
    }

}
