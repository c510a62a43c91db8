/*
 * Opens the store page of a product color by parsing its store URL into an external-browser intent
 * and starting it from the application context.
 */
package com.velralia.app.zazzle

import android.content.Intent
import android.net.Uri
import com.velralia.app.feature.zazzle.ZazzleProduct
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentUtils

class OpenZazzleStoreUseCase(private val context: ApplicationContext) {
    fun openStore(color: ZazzleProduct.Color) {
        val intent = IntentUtils.createOpenUriInExternalBrowserIntent(Uri.parse(color.storeUrl))
        context.startActivity(intent)
    }
}
