/*
 * Values of the toolbar_right_icon user property, sent by setToolbarRightIcon.
 */
package com.velralia.mira

enum class MiraToolbarRightIcon(val value: String) {
    SETTINGS("settings"), CHANGE_STYLE("change_style")
}
