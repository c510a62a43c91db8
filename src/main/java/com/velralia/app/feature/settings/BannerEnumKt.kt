/*
 * Maps each BannerEnum value to its MiraBannerType. The when has no else branch, so adding a
 * BannerEnum value breaks compilation until it gets a mapping here.
 */
package com.velralia.app.feature.settings

import com.velralia.mira.MiraBannerType

val BannerEnum.mira: MiraBannerType
    get() = when (this) {
        BannerEnum.SHOW_CONSTRUCTOR -> MiraBannerType.UPGRADE_FACE_BANNER_TYPE
        BannerEnum.EXPORT_STICKER_PACK -> MiraBannerType.STICKER_PACK_BANNER_TYPE
        BannerEnum.INSTALL_KEYBOARD -> MiraBannerType.INSTALL_KEYBOARD_BANNER_TYPE
        BannerEnum.SHARE_STICKER -> MiraBannerType.SEND_STICKER_BANNER_TYPE
        BannerEnum.INVITE_YOUR_FRIENDS -> MiraBannerType.INVITE_FRIENDS_BANNER_TYPE
    }
