// Stand-in for the Lokalise over-the-air translation SDK (com.lokalise.sdk.Lokalise), which no
// registry serves. It fetches no translations: the app's own strings stay in use. It keeps the
// project and the locale it is given.
package com.lokalise.sdk

import android.content.Context
import java.util.Locale

object Lokalise {

    var projectId: String? = null
        private set

    var locale: Locale = Locale.getDefault()
        private set

    @JvmStatic
    fun init(context: Context, sdkToken: String, projectId: String) {
        this.projectId = projectId
    }

    @JvmStatic
    fun setLocale(language: String, country: String) {
        locale = Locale(language, country)
    }
}
