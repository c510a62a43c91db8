/*
 * Checks whether messaging apps or any package are present and enabled, and reads an installed
 * package's version code, all through a caller-supplied PackageManager. The app-specific checks
 * build on isPackageInstalled and count either of two package names from ShareTargetPackageName as
 * a match.
 */
package com.velralia.core.utils

import android.content.Context
import android.content.pm.PackageManager
import com.velralia.core.data.ShareTargetPackageName

object PackageUtils {

    fun isTelegramInstalled(packageManager: PackageManager): Boolean {
        return isPackageInstalled(ShareTargetPackageName.TELEGRAM.packageName, packageManager) ||
                isPackageInstalled(ShareTargetPackageName.TELEGRAM_X.packageName, packageManager)
    }

    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            // Returns the enabled flag rather than bare presence, so a package that is installed
            // but disabled yields false.
            packageManager.getApplicationInfo(packageName, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun getApplicationVersionCode(packagename: String, packageManager: PackageManager): Long {
        return try {
            packageManager.getPackageInfo(packagename, 0).longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            // A package that is not found is reported as -1 after its stack trace is logged.
            e.printStackTrace()
            -1
        }
    }

    fun isWhatsAppInstalled(context: Context): Boolean {
        return isWhatsAppInstalled(context.packageManager)
    }

    fun isWhatsAppInstalled(packageManager: PackageManager): Boolean {
        return isPackageInstalled(ShareTargetPackageName.WHATSAPP.packageName, packageManager) ||
                isPackageInstalled(ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName, packageManager)
    }
}
