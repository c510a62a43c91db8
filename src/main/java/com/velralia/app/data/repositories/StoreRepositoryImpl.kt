/*
 * Reports the app store as Google for every caller.
 */
package com.velralia.app.data.repositories

import com.velralia.core.data.Store
import com.velralia.core.data.StoreRepository

class StoreRepositoryImpl : StoreRepository {
    override val store: Store
        get() = Store.GOOGLE
}
