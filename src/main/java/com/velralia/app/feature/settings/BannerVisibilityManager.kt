/*
 * Decides, per banner kind, whether the settings screen should show it. It uses one-time flags
 * from profile storage, the keyboard's enabled state and whether any of three share-target
 * packages is installed. hasVisibleBanner asks this for every enum value and is true as soon as
 * one kind passes.
 */
package com.velralia.app.feature.settings

import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.utils.PackageUtils

class BannerVisibilityManager(
    private val context: ApplicationContext,
    private val profileStorage: ProfileStorage,
    private val repositoryKeyboardMetadata: KeyboardMetadataRepository
) {

    /**
     * All three package lookups run on every call, even for kinds that ignore them, so
     * hasVisibleBanner repeats them once per enum value it reaches.
     */
    fun isBannerVisible(enum: BannerEnum): Boolean {
        val isWhatsAppInstalled = PackageUtils.isPackageInstalled(ShareTargetPackageName.WHATSAPP.packageName, context.packageManager)
        val isTelegramInstalled = PackageUtils.isPackageInstalled(ShareTargetPackageName.TELEGRAM.packageName, context.packageManager)
        val isTelegramXInstalled = PackageUtils.isPackageInstalled(ShareTargetPackageName.TELEGRAM_X.packageName, context.packageManager)
        return when (enum) {
                BannerEnum.INVITE_YOUR_FRIENDS -> !profileStorage.isAppSharedOnce
                BannerEnum.INSTALL_KEYBOARD -> !repositoryKeyboardMetadata.isKeyboardEnabled
                // SHARE_STICKER is never shown.
                BannerEnum.SHARE_STICKER -> false
                BannerEnum.SHOW_CONSTRUCTOR -> !profileStorage.isConstructorDisplayedOnce
                // Needs at least one target installed and the banner not yet clicked; with none
                // installed the result is false whatever the flag says.
                BannerEnum.EXPORT_STICKER_PACK -> (
                    isWhatsAppInstalled ||
                    isTelegramInstalled ||
                    isTelegramXInstalled
                    ) && !profileStorage.isExportStickerpackBannerClickedOnce
            }
    }

    fun hasVisibleBanner() =
            BannerEnum.values().any { isBannerVisible(it) }
}
