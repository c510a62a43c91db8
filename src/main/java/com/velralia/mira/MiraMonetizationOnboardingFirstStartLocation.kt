/*
 * Values shared by the first-start-location property and one source overload of
 * monetization_onboarding_screen_opened_v2.
 */
package com.velralia.mira

enum class MiraMonetizationOnboardingFirstStartLocation(val value: String) {
    AFTER_GDPR("after_gdpr"), AFTER_CAMERA("after_camera"), AFTER_FACE_STYLE("after_face_style"), AFTER_CONSTRUCTOR("after_constructor"), DO_NOT_SHOW("do_not_show")
}
