package com.velralia.app.feature.termstext

import com.velralia.core.utils.Constants

/**
 * Where the terms of service and the privacy policy are read.
 */
class TermsTextRepository {
    val termsOfServiceUrl: String = Constants.MIRROR_TERMS_URL
    val privacyPolicyUrl: String = Constants.MIRROR_PRIVACY_URL
}
