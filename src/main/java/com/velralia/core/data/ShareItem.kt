/*
 * Data class naming one share destination by its ShareItemType and its package name. Equality
 * compares both fields.
 */
package com.velralia.core.data

import android.content.pm.ResolveInfo


data class ShareItem(val type: ShareItemType, val packageName: String) {

    companion object {
        /**
         * Each fixed factory pairs a type with the matching ShareTargetPackageName entry, so the
         * two always correspond.
         */
        fun createWhatsAppProfileShareItem() = ShareItem(ShareItemType.WHATSAPP_PROFILE, ShareTargetPackageName.WHATSAPP_PROFILE.packageName)

        fun createWhatsAppForBusinessProfileShareItem() = ShareItem(ShareItemType.WHATSAPP_FOR_BUSINESS_PROFILE, ShareTargetPackageName.WHATSAPP_FOR_BUSINESS_PROFILE.packageName)

        fun createTelegramBotShareItem() = ShareItem(ShareItemType.TELEGRAM_BOT, ShareTargetPackageName.TELEGRAM_BOT.packageName)

        fun createInstagramStoriesShareItem() = ShareItem(ShareItemType.INSTAGRAM_STORIES, ShareTargetPackageName.INSTAGRAM_STORIES.packageName)

        fun createMediaStoreShareItem() = ShareItem(ShareItemType.MEDIA_STORE, ShareTargetPackageName.MEDIA_STORE.packageName)

        /**
         * Only this factory takes its package name from a resolved activity's ActivityInfo instead
         * of the fixed table.
         */
        fun createResolveInfoShareItem(resolveInfo: ResolveInfo) = ShareItem(ShareItemType.RESOLVE_INFO, resolveInfo.activityInfo.packageName)

        fun createContactPhotoShareItem() = ShareItem(ShareItemType.CONTACT_PHOTO, ShareTargetPackageName.CONTACT_PHOTO.packageName)
    }
}
