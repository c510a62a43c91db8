/*
 * Answers package queries for share targets, passing installation checks on to
 * WhatsAppWhitelistCheck and reading installed version codes from PackageManager.
 */
package com.velralia.app.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.velralia.core.data.ShareTargetPackageName

object PackageUtils {

    /**
     * Telegram counts as installed when either the regular or the X package name is present.
     */
    fun isTelegramInstalled(packageManager: PackageManager): Boolean {
        return WhatsAppWhitelistCheck.isPackageInstalled(ShareTargetPackageName.TELEGRAM.packageName, packageManager) ||
                WhatsAppWhitelistCheck.isPackageInstalled(ShareTargetPackageName.TELEGRAM_X.packageName, packageManager)
    }

    fun isWhatsAppInstalled(context: Context): Boolean {
        return WhatsAppWhitelistCheck.isWhatsAppInstalled(context)
    }

    fun isPackageInstalled(packagename: String, packageManager: PackageManager): Boolean {
        return WhatsAppWhitelistCheck.isPackageInstalled(packagename, packageManager)
    }


    fun getApplicationVersionCode(packagename: String, packageManager: PackageManager): Long {
        // Stays -1 when the package is not installed, so callers must treat negative values as
        // absent.
        var version = -1L
        try {
            val packageInfo = packageManager.getPackageInfo(packagename, 0)
            // longVersionCode exists from API 28. Older devices read it through PackageInfoCompat
            // instead.
            version = if (Build.VERSION.SDK_INT >= 28) {
                packageInfo.longVersionCode
            } else {
                PackageInfoCompat.getLongVersionCode(packageInfo)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return version
    }
}
