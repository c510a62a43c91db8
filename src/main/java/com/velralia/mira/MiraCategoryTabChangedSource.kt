/*
 * Screens where a category tab change can start, each with a string value.
 */
package com.velralia.mira

enum class MiraCategoryTabChangedSource(val value: String) {
    MAIN("main"),
    CREATE_STICKERPACK("create_stickerpack"),
    IMESSAGE_MAIN("imessage_main")
}
