/*
 * Sources for an added face. The value strings mostly repeat those of MiraCameraOpenedFrom, e.g.
 * CONSTRUCTOR holds "app_constructor", and IMESSAGE_PAIRED_STICKERS and KEYBOARD are added.
 */
package com.velralia.mira

enum class MiraFaceAddedSource(val value: String) {
    CONSTRUCTOR("app_constructor"),
    STICKERS("app_stickers"),
    APP_FACEPICKER("app_facepicker"),
    APP_FRIENDMOJI_CONTACTS("app_friendmoji_contacts"),
    APP_FRIENDMOJI_FACES("app_friendmoji_faces"),
    APP_FRIENDMOJI_BANNER("app_friendmoji_banner"),
    IMESSAGE_PAIRED_STICKERS("imessage_paired_stickers"),
    IMESSAGE_FACEPICKER("imessage_facepicker"),
    IMESSAGE_ONBOARDING("imessage_onboarding"),
    KEYBOARD("keyboard")
}
