/*
 * Enum of share destination kinds, one of which is carried by every ShareItem.
 */
package com.velralia.core.data

enum class ShareItemType {
    INSTAGRAM_STORIES,
    MEDIA_STORE,
    RESOLVE_INFO,
    TELEGRAM_BOT,
    WHATSAPP_PROFILE,
    WHATSAPP_FOR_BUSINESS_PROFILE,
    CONTACT_PHOTO

}
