/*
 * Values of share_type on the main, keyboard and editor sticker-share events.
 */
package com.velralia.mira

enum class MiraStickerShareType(val value: String) {
    IMAGE("image"), NATIVE("native"), DEEPLINK("deeplink")
}
