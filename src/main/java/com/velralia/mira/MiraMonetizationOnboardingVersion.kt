package com.velralia.mira

/**
 * The onboarding screen version that remote config picks; VERSION_UNKNOWN stands for a value it does not know.
 */
enum class MiraMonetizationOnboardingVersion(val value: String) {
    VERSION_1("1"), VERSION_2("2"), VERSION_3("3"), VERSION_UNKNOWN("unknown")
}
