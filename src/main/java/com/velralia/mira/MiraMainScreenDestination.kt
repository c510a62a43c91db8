/*
 * Tab names sent as the destination of main_screen_tab_changed; each constant's value is its
 * lowercased name.
 */
package com.velralia.mira

enum class MiraMainScreenDestination(val value: String) {
    ROOM("room"), MEMOJI("memoji"), FRIENDMOJI("friendmoji"), EXPERIMENTS("experiments"), STICKERPACKS("stickerpacks"),
    SEARCH("search"), SHARE_FACE("share_face"), DECIDE_WHEEL("decide_wheel"), GIF("gif"), GIFTS("gifts"), SETTINGS("settings"), CREATE("create")
}
