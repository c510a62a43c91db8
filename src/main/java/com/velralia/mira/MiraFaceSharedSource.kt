/*
 * Six places a face can be shared from, each holding a lowercase string in value.
 */
package com.velralia.mira

enum class MiraFaceSharedSource(val value: String) {
    SHARE_FACE("share_face"),
    FRIENDMOJI("friendmoji"),
    INVITE_FRIENDS("invite_friends"),
    FACEPICKER("facepicker"),
    IMESSAGE_MAIN("imessage_main"),
    IMESSAGE_FACEPICKER("imessage_facepicker")
}
