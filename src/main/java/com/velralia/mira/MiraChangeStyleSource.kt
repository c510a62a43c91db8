/*
 * Sources of a style change, each holding a lowercase string in value.
 */
package com.velralia.mira

enum class MiraChangeStyleSource(val value: String) {
    SETTINGS("settings"),
    ONBOARDING("onboarding"),
    DIALOG("dialog"),
    SEARCH("search")
}
