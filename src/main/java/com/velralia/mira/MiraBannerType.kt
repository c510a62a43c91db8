/*
 * Banner kinds, each holding a fixed string in value that differs from the constant name, e.g.
 * STICKER_PACK_BANNER_TYPE holds "stickerpack_export".
 */
package com.velralia.mira

enum class MiraBannerType(val value: String) {
    INSTALL_KEYBOARD_BANNER_TYPE("install_keyboard"),
    SEND_STICKER_BANNER_TYPE("send_sticker"),
    INVITE_FRIENDS_BANNER_TYPE("invite_friends"),
    UPGRADE_FACE_BANNER_TYPE("upgrade_face"),
    STICKER_PACK_BANNER_TYPE("stickerpack_export"),
    OPEN_IMESSAGE_BANNER_TYPE("open_imessage")
}
