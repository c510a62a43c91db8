/*
 * Forwards sticker events to Mira analytics. Each function reads the sticker's emoji fields and
 * style.mira, then picks one of three logEventMain* overloads based on which of categorySource and
 * categoryId are non-null.
 */
package com.velralia.core.extension

import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraStickerShareType
import com.velralia.mira.MiraStickerSource
import com.velralia.mira.MiraSubscriptionStatus

fun Mira.logEventMainScreenTapped(
    sticker: Sticker,
    position: Int,
    source: MiraStickerSource,
    style: FaceStyle,
    whatsappPackName: String?,
    categorySource: MiraCategorySource?,
    categoryId: String?,
    subscriptionStatus: MiraSubscriptionStatus
) {
    // Passed in all three branches: emotion, isFriendmoji, language and isPaid.
    val emotion = sticker.emoji
    // This branch sends categoryId and drops whatsappPackName. When both category values are set,
    // the else branch wins and categoryId is dropped.
    if (categorySource == null && categoryId != null) {
        logEventMainStickerTapped(
            emotion.emotion,
            emotion.isFriendmoji, position,
            emotion.language,
            emotion.isPaid, style.mira, categoryId,
            source, subscriptionStatus
        )
    } else if (categorySource == null) {
        // With no category information, whatsappPackName is sent instead.
        logEventMainStickerTapped(
            emotion.emotion,
            emotion.isFriendmoji,
            position,
            emotion.language,
            emotion.isPaid,
            style.mira,
            source,
            whatsappPackName,
            subscriptionStatus
        )
    } else {
        // Any non-null categorySource lands here, whatever categoryId holds.
        logEventMainStickerTapped(
            emotion.emotion,
            emotion.isFriendmoji,
            position,
            emotion.language,
            emotion.isPaid,
            style.mira,
            categorySource,
            source,
            subscriptionStatus
        )
    }
}

fun Mira.logEventMainScreenStickerShared(
    from: MiraStickerSource,
    host: String,
    hostPosition: Int,
    position: Int,
    section: Int,
    sticker: Sticker,
    shareType: MiraStickerShareType,
    style: FaceStyle,
    whatsappPackName: String?,
    categorySource: MiraCategorySource?,
    categoryId: String?
) {
    // Same branching as the tapped event, with host and hostPosition sent first in every branch.
    val emotion = sticker.emoji
    // Here from and whatsappPackName are both dropped.
    if (categorySource == null && categoryId != null) {
        logEventMainStickerShared(
            host,
            hostPosition,
            emotion.isFriendmoji,
            emotion.emotion,
            position,
            emotion.language,
            emotion.isPaid,
            style.mira,
            categoryId,
            shareType
        )
    } else if (categorySource == null) {
        // This is the only branch that sends from, paired with whatsappPackName.
        logEventMainStickerShared(
            host,
            hostPosition,
            emotion.isFriendmoji,
            emotion.emotion,
            position,
            emotion.language,
            emotion.isPaid,
            style.mira,
            from,
            shareType,
            whatsappPackName
        )
    } else {
        // Sends categorySource in place of from, so the source of the share is not logged.
        logEventMainStickerShared(
            host,
            hostPosition,
            emotion.isFriendmoji,
            emotion.emotion,
            position,
            emotion.language,
            emotion.isPaid,
            style.mira,
            categorySource,
            shareType
        )
    }
}
