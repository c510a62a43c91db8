/*
 * Gets profile storage and the locale repository from the closest Kodein container, initializes
 * Lokalise with a key and project id from string resources, then applies the stored profile locale
 * to both.
 */
package com.velralia.app

import android.content.Context
import co.touchlab.kermit.Logger
import com.lokalise.sdk.Lokalise
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.kermit.e
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class LokaliseInitializer : InitializerWithoutDependencies<Unit>() {

    private val log = Logger.withTag("LokaliseInitializer")

    override fun create(context: Context) {
        val di by context.closestDI()
        val profileStorage by di.instance<ProfileStorage>()
        val repositoryLocale by di.instance<LocaleRepository>()

        val resources = context.resources

        val locale = profileStorage.locale

        // Failures reading resources or in Lokalise.init are only logged, so startup continues.
        try {
            val lokaliseApiKey = resources.getString(R.string.lokalize_api_key)
            val lokaliseProjectId = resources.getString(R.string.lokalize_project_id)

            Lokalise.init(
                context,
                lokaliseApiKey,
                lokaliseProjectId
            )
        } catch (e: Throwable) {
            log.e(e)
        }

        // Runs even if initialization failed; language and country come from the same stored
        // locale.
        Lokalise.setLocale(locale.language, locale.country)
        repositoryLocale.setLocale(locale)
    }
}
