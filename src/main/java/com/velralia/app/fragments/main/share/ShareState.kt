/*
 * Names two share modes, each carrying a fixed string in value.
 */
package com.velralia.app.fragments.main.share

enum class ShareState(val value: String) {
    DIALOG("dialog"),
    ONBOARDING("onboarding")
}
