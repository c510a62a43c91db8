/*
 * Builds an otherwise empty Intent that carries the given BannerEnum as its "banner" extra.
 */
package com.velralia.app.utils

import android.content.Intent
import com.velralia.app.feature.settings.BannerEnum

object BannerIntentUtils {
    fun createBannerClickIntent(bannerItem: BannerEnum): Intent {
        return Intent().apply {
            putExtra("banner", bannerItem)
        }
    }
}
