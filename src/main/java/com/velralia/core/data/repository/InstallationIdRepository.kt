/*
 * Supplies the installation id, read through a suspending call.
 */
package com.velralia.core.data.repository

interface InstallationIdRepository {
    suspend fun getInstallationId(): String
}
