package com.velralia.core

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows short toasts from any thread; each is posted to the main thread.
 */
class ToastManager(private val context: ApplicationContext) {

    private val handler = Handler(Looper.getMainLooper())

    fun showShortToast(text: String) {
        handler.post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }

    fun showShortToast(@StringRes textId: Int) {
        showShortToast(context.getString(textId))
    }
}
