/*
 * Decides whether each BannerEnum banner should be shown, using one-time flags from
 * ProfileStorage, whether this app's keyboard is enabled, and whether any of three sharing
 * messengers is installed. hasVisibleBanner runs the same check over every banner.
 */
package com.velralia.app.utils

import com.velralia.app.feature.settings.BannerEnum
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.utils.PackageUtils

class BannerVisibilityManager(
    private val context: ApplicationContext,
    private val profileStorage: ProfileStorage
) {
    fun isBannerVisible(be: BannerEnum): Boolean {
        // All three package checks run on every call, even for banners that ignore their results.
        val whatsAppInstalled = PackageUtils.isPackageInstalled(
            ShareTargetPackageName.WHATSAPP.packageName,
            context.packageManager
        )
        val telegramInstalled = PackageUtils.isPackageInstalled(
            ShareTargetPackageName.TELEGRAM.packageName,
            context.packageManager
        )
        val telegramXInstalled = PackageUtils.isPackageInstalled(
            ShareTargetPackageName.TELEGRAM_X.packageName,
            context.packageManager
        )

        return when (be) {
            BannerEnum.SHOW_CONSTRUCTOR -> {
                !profileStorage.isConstructorDisplayedOnce()
            }
            BannerEnum.INVITE_YOUR_FRIENDS -> {
                !profileStorage.isAppSharedOnce()
            }
            BannerEnum.INSTALL_KEYBOARD -> {
                !KeyboardUtils.isKeyboardEnabled(context)
            }
            // The banner shows only while at least one messenger is installed and it has never
            // been clicked. For example, with only Telegram X installed and no click recorded,
            // this is true.
            BannerEnum.EXPORT_STICKER_PACK -> {
                (whatsAppInstalled || telegramInstalled || telegramXInstalled) &&
                        !profileStorage.isExportStickerpackBannerClickedOnce()
            }
            // This banner is never shown.
            BannerEnum.SHARE_STICKER -> {
                false
            }
        }
    }

    /**
     * Checks banners in enum declaration order and stops at the first visible one. It returns
     * false when none pass.
     */
    fun hasVisibleBanner(): Boolean {
        BannerEnum.values().forEach { banner ->
            if (isBannerVisible(banner)) return true
        }
        return false
    }
}
