/*
 * Lists first-start points where monetization onboarding may show, or DO_NOT_SHOW, each with a
 * lowercase value.
 */
package com.velralia.core.monetization

enum class MonetizationOnboardingFirstStartLocation(val value: String) {
	AFTER_GDPR("after_gdpr"),
	AFTER_CAMERA("after_camera"),
	AFTER_FACE_STYLE("after_face_style"),
	AFTER_CONSTRUCTOR("after_constructor"),
	DO_NOT_SHOW("do_not_show"),
}
