/*
 * Decides which settings banners to show, using profile flags, keyboard state and whether the
 * WhatsApp, Telegram or Telegram X packages are installed; isAllBannerAllowed returns true only
 * when no banner is visible.
 */
package com.velralia.app.utils

import android.content.Context
import com.velralia.app.feature.settings.BannerEnum
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.utils.PackageUtils

object BannersUtils {

    /**
     * All three install checks run on each call, whatever banner is asked for.
     */
    fun isBannerVisible(context: Context, be: BannerEnum, profileStorage: ProfileStorage): Boolean {
        val isWhatsappInstalled =
            PackageUtils.isPackageInstalled(ShareTargetPackageName.WHATSAPP.packageName, context.packageManager)
        val isTelegramInstalled =
            PackageUtils.isPackageInstalled(ShareTargetPackageName.TELEGRAM.packageName, context.packageManager)
        val isTelegramXInstalled =
            PackageUtils.isPackageInstalled(ShareTargetPackageName.TELEGRAM_X.packageName, context.packageManager)
        return when (be) {
            BannerEnum.INVITE_YOUR_FRIENDS -> !profileStorage.isAppSharedOnce
            BannerEnum.INSTALL_KEYBOARD -> !KeyboardUtils.isKeyboardEnabled(context)
            // This banner is never shown.
            BannerEnum.SHARE_STICKER -> false
            BannerEnum.SHOW_CONSTRUCTOR -> !profileStorage.isConstructorDisplayedOnce
            // Visible when at least one of the three apps is installed and the banner has not been
            // clicked; for example, with only Telegram installed and no click, the result is true.
            BannerEnum.EXPORT_STICKER_PACK -> !((!isWhatsappInstalled && !isTelegramInstalled && !isTelegramXInstalled)
                        || profileStorage.isExportStickerpackBannerClickedOnce)
        }
    }

    fun isAllBannerAllowed(context: Context, profileStorage: ProfileStorage): Boolean {
        for (currentBe in BannerEnum.values()) {
            if (isBannerVisible(context, currentBe, profileStorage)) {
                return false
            }
        }
        return true
    }
}
