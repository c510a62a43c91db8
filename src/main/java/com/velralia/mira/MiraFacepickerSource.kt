/*
 * Facepicker entry points, where MAIN holds "main_screen" rather than "main" as in the other
 * enums.
 */
package com.velralia.mira

enum class MiraFacepickerSource(val value: String) {
    MAIN("main_screen"),
    CREATE_STICKERPACK("create_stickerpack"),
    IMESSAGE_MAIN("imessage_main")
}
