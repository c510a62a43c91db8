/*
 * Copies a promo code to the system clipboard as plain text and confirms with a short toast, or
 * shows a generic error toast when no clipboard service is available.
 */
package com.velralia.app.zazzle

import android.content.ClipData
import android.content.ClipboardManager
import androidx.core.content.ContextCompat
import com.velralia.app.R
import com.velralia.core.ApplicationContext
import com.velralia.core.ToastManager

class CopyPromocodeToClipboardUseCase(context: ApplicationContext, private val managerToast: ToastManager) {
    /**
     * Looked up once at construction; if it is null, every later copy shows the error toast.
     */
    private val serviceClipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)

    fun copyPromoCodeToClipboard(promoCode: String) {
        val data = ClipData.newPlainText("", promoCode)
        if (serviceClipboard != null) {
            serviceClipboard.setPrimaryClip(data)
            managerToast.showShortToast("➡\uFE0F\uD83D\uDCCB")
        } else {
            managerToast.showShortToast(R.string.error_message_unknown_error)
        }
    }
}
