/*
 * Pushes one payment-required flag to both the sticker list view and the search list view, keeping
 * them in step.
 */
package com.velralia.feature.keyboard

class PaymentRequiredUpdate(private val ime: MirrorIME,
                            private val isPaymentRequired: Boolean) {

    suspend operator fun invoke() {
        ime.mirrorKeyboardStickerListView.setIsPaymentRequired(isPaymentRequired)
        ime.mirrorKeyboardStickerSearchListView.setIsPaymentRequired(isPaymentRequired)
    }
}
