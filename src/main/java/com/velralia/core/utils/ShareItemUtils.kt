/*
 * Builds the list of share targets for a sticker and orders them for display. The private builder
 * asks the package manager which activities accept the sticker share intent and drops duplicates.
 * It then adds extra targets (Instagram Stories, WhatsApp profile, contact photo, media store)
 * depending on which apps were found and whether the sticker is animated. sortedShareItems runs
 * that builder and then sorted, which ranks items by a fixed weight per package name and breaks
 * ties alphabetically.
 */
package com.velralia.core.utils

import android.app.Activity
import android.content.pm.ResolveInfo

import com.velralia.core.R
import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker
import com.velralia.core.utils.PackageUtils

import timber.log.Timber

import kotlin.comparisons.compareByDescending
import kotlin.comparisons.thenBy

object ShareItemUtils {

    /**
     * Weights for the descending sort: higher values appear earlier and unlisted packages count as
     * 0, so Google Maps at -1000 falls below every unlisted app. Equal weights, such as the two
     * WhatsApp profile entries at 1250, are ordered by the package-name tiebreak.
     */
    private val sortOrder = mapOf(
            ShareTargetPackageName.WHATSAPP.packageName to 1600, // WhatsApp
            ShareTargetPackageName.FACEBOOK_MESSENGER.packageName to 1500, // Messenger
            ShareTargetPackageName.MEDIA_STORE.packageName to 1450, // Save to storage
            "com.google.android.apps.photos" to 1400, // Google Photo
            "org.telegram.messenger" to 1300, // Telegram
            ShareTargetPackageName.WHATSAPP_PROFILE.packageName to 1250,
            ShareTargetPackageName.WHATSAPP_FOR_BUSINESS_PROFILE.packageName to 1250,
            "jp.naver.line.android" to 1200, // LINE
            ShareTargetPackageName.FACEBOOK.packageName to 1100, // Facebook
            ShareTargetPackageName.INSTAGRAM.packageName to 1000,
            ShareTargetPackageName.INSTAGRAM_STORIES.packageName to 1000,
            "com.android.mms" to 900, // MMS
            "com.samsung.android.messaging" to 800, // Messages
            "com.google.android.talk" to 700, // Google Talk
            ShareTargetPackageName.VIBER.packageName to 600, // Viber
            "com.vkontakte.android" to 500, // VKontakte
            ShareTargetPackageName.CONTACT_PHOTO.packageName to 450,
            "com.twitter.android" to 400, // Twitter
            "com.snapchat.android" to 300, // snapchat
            "com.facebook.lite" to 200, // Facebook Lite
            "com.tencent.mm" to 200, // WeChat
            "com.bbm" to 200, // BBM
            "com.verizon.messaging.vzmsgs" to 200, // Message+
            "com.google.android.apps.messaging" to 200, // Android Messages
            "com.google.android.apps.tachyon" to 200, // Google Duo
            "com.gbwhatsapp" to 200, // GBWhatsApp
            "com.zing.zalo" to 200, // Zalo
            "com.textra" to 200, // textra
            ShareTargetPackageName.KAKAO_TALK.packageName to 200,
            "com.skype.raider" to 200, // Skype
            "com.google.android.apps.fireball" to 200, // Allo
            "com.google.android.keep" to 100, // Google Keep
            "com.samsung.android.app.memo" to 100, // Samsung Notes
            "com.niksoftware.snapseed" to 100, // Snapseed
            "com.picsart.studio" to 100, // PicsArt
            "com.hanista.mobogram" to 100, // Mobogram
            "com.facebook.mlite" to 100, // Messenger Lite
            "com.google.android.apps.docs" to 100, // Google Drive
            "com.google.android.apps.maps" to -1000 // Google Maps
    )

    /**
     * For example, WhatsApp (1600) precedes Telegram (1300), and an unlisted app (0) lands between
     * Google Drive (100) and Google Maps (-1000). Among the apps weighted 200, com.bbm precedes
     * com.skype.raider by ascending name. sortedWith is stable and returns a new list.
     */
    fun sorted(shareItems: List<ShareItem>): List<ShareItem> {
        return shareItems.sortedWith(
                compareByDescending<ShareItem>
                { sortOrder.getOrElse(it.packageName) { 0 } }
                        .thenBy { it.packageName }
        )
    }

    private fun shareItems(activity: Activity, stickerLocalized: Sticker): List<ShareItem> {
        val shareIntent = StickerShareUtils.shareStickerIntent(activity, stickerLocalized, R.string.share)

        // A failing package manager query is logged and leaves this list empty, so the result then
        // holds only the media store target plus the contact photo target if its package is
        // installed.
        val resolveInfos = ArrayList<ResolveInfo>().apply {
            try {
                this.addAll(activity.packageManager.queryIntentActivities(shareIntent, 0))
            }
            catch (t: Throwable) {
                Timber.e(t)
            }
        }

        val shareItems = ArrayList<ShareItem>()

        // 1 - static sticker, 2 - animated sticker
        val stickerType = when (stickerLocalized.emoji.isAnimated) {
            true -> 2
            false -> 1
        }

        var whatsAppFound = false
        var whatsAppForBusinessFound = false

        val contactPhotoPackageInstalled = PackageUtils.isPackageInstalled(
                ShareTargetPackageName.CONTACT_PHOTO.packageName,
                activity.packageManager
        )

        for (resolveInfo in resolveInfos) {
            val shareItem = ShareItem.createResolveInfoShareItem(resolveInfo)

            // Items equal to one already added are skipped, so a target resolved more than once is
            // listed once, and its extra items are added only the first time it is seen.
            if (!shareItems.contains(shareItem)) {
                shareItems.add(shareItem)

                // Instagram Stories is offered only for static stickers and is inserted right
                // after the Instagram item; the final position is decided later by sorted.
                if (stickerType == 1 &&
                        ShareTargetPackageName.INSTAGRAM.packageName == shareItem.packageName) {
                    shareItems.add(ShareItem.createInstagramStoriesShareItem())
                }

                if (ShareTargetPackageName.WHATSAPP.packageName == shareItem.packageName) {
                    whatsAppFound = true
                }
                else if (ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName == shareItem.packageName) {
                    whatsAppForBusinessFound = true
                }
            }
        }

        // Each profile item is added at most once, after the loop, however many WhatsApp
        // activities resolved, and only for static stickers.
        if (whatsAppFound && !stickerLocalized.emoji.isAnimated) {
            shareItems.add(ShareItem.createWhatsAppProfileShareItem())
        }

        if (whatsAppForBusinessFound && !stickerLocalized.emoji.isAnimated) {
            shareItems.add(ShareItem.createWhatsAppForBusinessProfileShareItem())
        }

        if (contactPhotoPackageInstalled) {
            shareItems.add(ShareItem.createContactPhotoShareItem())
        }

        // The media store target is appended unconditionally, so the returned list is never empty.
        shareItems.add(ShareItem.createMediaStoreShareItem())

        return shareItems
    }

    /**
     * The builder is private, so every list that callers get from here is already sorted.
     */
    fun sortedShareItems(activity: Activity, stickerLocalized: Sticker) = sorted(shareItems(activity, stickerLocalized))
}
