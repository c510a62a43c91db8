/*
 * Sources for monetization_onboarding_screen_opened_v2. Each value is its lowercased name except
 * SEARCH, which is sent as "app_search", the same string as MiraStickerSource.SEARCH.
 */
package com.velralia.mira

enum class MiraMonetizationOnboardingSource(val value: String) {
    ONBOARDING("onboarding"), MAIN_GRID_BUTTON("main_grid_button"), MAIN("main"), FRIENDMOJI("friendmoji"), SEARCH("app_search"),
    STORIES("stories"), EXPORT_STICKERPACKS("export_stickerpacks"), SETTINGS("settings"), DEEPLINK("deeplink"), KEYBOARD("keyboard"),
    IMESSAGE("imessage"), STICKER_SHARE("sticker_share"), FACE_CONSTRUCTOR("face_constructor"), MERCH("merch"), CREATE("create"), TOOLBAR("toolbar"), REWARDS("rewards")
}
