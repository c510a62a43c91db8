/*
 * Fetches raw products and converts each into a localized product using the locale's currency, a
 * formatter and a dollar rate, dropping null results and caching the list by id.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.Face
import com.velralia.core.network.MirrorApiRepository
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class ZazzleProductRepository(
    private val repositoryMirrorApi: MirrorApiRepository,
    private val mapperZazzleProduct: ZazzleJsonProductMapper
) {

    /**
     * Set only by getProducts; reading it earlier throws.
     */
    private lateinit var productIdToProductMap: Map<String, ZazzleProduct>

    suspend fun getProducts(locale: Locale, face: Face): List<ZazzleProduct> {
        // Throws IllegalArgumentException for a locale with no country, such as a language-only
        // one.
        val currency = Currency.getInstance(locale)
        val currencyString = NumberFormat.getCurrencyInstance(locale)
            .apply { this.currency = currency }
        val oneDollarRate = repositoryMirrorApi.getOneDollarPrice(currency.currencyCode).rate
        val products = repositoryMirrorApi.getZazzleProducts()
        return products
            .map { mapperZazzleProduct.toZazzleProduct(locale, face,currencyString, oneDollarRate, it) }
            .filterNotNull()
            .also {
                // For duplicate ids, associateBy keeps the last product.
                productIdToProductMap = it.associateBy(ZazzleProduct::id)
            }
    }
}
