package com.velralia.app.feature.zazzle

import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.LocaleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetZazzleProductsFlowUseCase(
    private val repositoryFace: FaceRepository,
    private val repositoryLocale: LocaleRepository,
    private val repositoryZazzleProduct: ZazzleProductRepository
) {

    /**
     * Refetches whenever your own face or the locale changes; combine waits until both flows have
     * emitted before the first fetch.
     */
    fun getProductsFlow(): Flow<List<ZazzleProduct>> =
        combine(
            repositoryFace.getFaceMyselfFlow(),
            repositoryLocale.getLocaleFlow()
        ) { face, locale ->
            repositoryZazzleProduct.getProducts(locale, face)
        }
}
