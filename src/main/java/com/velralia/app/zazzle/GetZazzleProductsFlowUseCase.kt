/*
 * Produces the current product list from the user's own face, the locale and the face style.
 */
package com.velralia.app.zazzle

import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.LocaleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetZazzleProductsFlowUseCase(private val repositoryFace: FaceRepository,
                                   private val repositoryLocale: LocaleRepository,
                                   private val profileStorage: ProfileStorage,
                                   private val repositoryZazzleProduct: ZazzleProductRepository) {

    fun getProductsFlow(): Flow<List<ZazzleProduct>> {
        // combine emits only after each of the three flows has emitted once, then calls
        // getProducts again whenever any of them changes, passing the latest value of each.
        return combine(repositoryFace.faceMyselfFlow, repositoryLocale.localeFlow, profileStorage.faceStyleFlow) { face, locale, style ->
            repositoryZazzleProduct.getProducts(locale, style, face)
        }
    }

}
