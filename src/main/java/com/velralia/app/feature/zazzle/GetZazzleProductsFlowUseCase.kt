/*
 * Builds a product-list flow from the user's own face and the non-null locale, asking the product
 * repository for products for each latest pair.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.LocaleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

class GetZazzleProductsFlowUseCase(
    private val repositoryFace: FaceRepository,
    private val repositoryLocale: LocaleRepository,
    private val repositoryZazzleProduct: ZazzleProductRepository
) {

    /**
     * combine waits until both sources have emitted, so nothing arrives before a face and a
     * non-null locale exist.
     */
    fun getProductsFlow(): Flow<List<ZazzleProduct>> =
        combine(
            repositoryFace.faceMyselfFlow,
            repositoryLocale.localeFlow.filterNotNull()
        ) { face, locale ->
            repositoryZazzleProduct.getProducts(locale, face)
        }
}
