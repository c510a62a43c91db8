package com.velralia.app.feature.settings

/**
 * The banners above the sticker lists, in the order they are shown.
 */
enum class BannerEnum {
    SHOW_CONSTRUCTOR,
    EXPORT_STICKER_PACK,
    INSTALL_KEYBOARD,
    SHARE_STICKER,
    INVITE_YOUR_FRIENDS
}
