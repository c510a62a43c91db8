/*
 * Exposes which store the app was installed from.
 */
package com.velralia.core.data

interface StoreRepository {
    val store: Store
}
