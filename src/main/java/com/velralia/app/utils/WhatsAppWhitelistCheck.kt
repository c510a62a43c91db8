package com.velralia.app.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * The WhatsApp apps that accept sticker packs, and whether one of them is installed.
 */
object WhatsAppWhitelistCheck {

    const val CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp"
    const val SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b"

    fun isWhatsAppInstalled(context: Context): Boolean {
        return isPackageInstalled(CONSUMER_WHATSAPP_PACKAGE_NAME, context.packageManager) ||
                isPackageInstalled(SMB_WHATSAPP_PACKAGE_NAME, context.packageManager)
    }

    /**
     * A disabled app counts as not installed.
     */
    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getApplicationInfo(packageName, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
