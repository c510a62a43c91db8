// Stand-in for the older YandexMetrica SDK's revenue (com.yandex.metrica.Revenue).
package com.yandex.metrica

import java.util.Currency

class Revenue private constructor(
    val priceMicros: Long,
    val currency: Currency,
    val productID: String?,
    val quantity: Int?,
    val receipt: Receipt?,
    val payload: String?
) {

    class Builder internal constructor(private val priceMicros: Long, private val currency: Currency) {
        private var productID: String? = null
        private var quantity: Int? = null
        private var receipt: Receipt? = null
        private var payload: String? = null

        fun withProductID(productID: String?) = apply { this.productID = productID }

        fun withQuantity(quantity: Int?) = apply { this.quantity = quantity }

        fun withReceipt(receipt: Receipt?) = apply { this.receipt = receipt }

        fun withPayload(payload: String?) = apply { this.payload = payload }

        fun build() = Revenue(priceMicros, currency, productID, quantity, receipt, payload)
    }

    class Receipt private constructor(val data: String?, val signature: String?) {

        class Builder internal constructor() {
            private var data: String? = null
            private var signature: String? = null

            fun withData(data: String?) = apply { this.data = data }

            fun withSignature(signature: String?) = apply { this.signature = signature }

            fun build() = Receipt(data, signature)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilderWithMicros(priceMicros: Long, currency: Currency) = Builder(priceMicros, currency)
    }
}
