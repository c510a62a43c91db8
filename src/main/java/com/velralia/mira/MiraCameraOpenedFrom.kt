/*
 * Places the camera can be opened from. Ten of the thirteen value strings start with "app_" or
 * "imessage_", including CONSTRUCTOR and STICKERS, while GET_STICKERS_BANNER, MERCH and ONBOARDING
 * have no prefix.
 */
package com.velralia.mira

enum class MiraCameraOpenedFrom(val value: String) {
    CONSTRUCTOR("app_constructor"),
    STICKERS("app_stickers"),
    APP_FACEPICKER("app_facepicker"),
    APP_FRIENDMOJI_CONTACTS("app_friendmoji_contacts"),
    APP_FRIENDMOJI_FACES("app_friendmoji_faces"),
    APP_FRIENDMOJI_BANNER("app_friendmoji_banner"),
    APP_SHARE_STICKER("app_share_sticker"),
    IMESSAGE_FACEPICKER("imessage_facepicker"),
    IMESSAGE_FRIENDMOJI("imessage_friendmoji"),
    IMESSAGE_ONBOARDING("imessage_onboarding"),
    GET_STICKERS_BANNER("get_stickers_banner"),
    MERCH("merch"),
    ONBOARDING("onboarding")
}
