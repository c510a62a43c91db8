/*
 * Supplies the application's name as one read-only string.
 */
package com.velralia.core.data.repository

interface ApplicationNameRepository {
    val applicationName: String
}
