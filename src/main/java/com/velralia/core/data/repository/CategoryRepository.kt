/*
 * Looks up categories by id, name or locale from the database's category DAO, falling back to the
 * US locale when the requested locale has nothing. The flow variants either pick the locale once
 * per call or follow the locale repository's stream and switch lists each time it emits a new
 * locale.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Category
import com.velralia.core.data.room.MirrorDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import java.util.Locale

class CategoryRepository(db: MirrorDatabase, private val repositoryLocale: LocaleRepository) {

    private val daoCategory = db.categoryDao

    /**
     * Uses the device's default locale, so the US fallback below still applies.
     */
    suspend fun getCategoryWithId(id: String): Category? {
        return getCategoryWithId(id, Locale.getDefault())
    }

    suspend fun getCategoryWithName(locale: Locale, name: String): Category? {
        return daoCategory.selectCategoryWithName(locale, name)
    }

    /**
     * Tries the requested locale first, then the same id under US; returns null only when both
     * lookups miss.
     */
    suspend fun getCategoryWithId(id: String, locale: Locale): Category? {
        var category = daoCategory.selectCategoryWithId(id, locale)
        if (category != null) {
            return category
        }
        category = daoCategory.selectCategoryWithId(id, Locale.US)
        return category
    }

    suspend fun getCategoriesFlow(locale: Locale): Flow<List<Category>> {
        // The locale is chosen once, when the call runs; rows added for that locale later do not
        // switch an already returned US flow.
        return if (daoCategory.hasLocale(locale)) {
            daoCategory.selectCategoriesFlow(locale)
                .distinctUntilChanged()
                .conflate()
        } else {
            daoCategory.selectCategoriesFlow(Locale.US)
                .distinctUntilChanged()
                .conflate()
        }
    }

    fun getCategoriesFlow(): Flow<List<Category>> {
        // Null locales are skipped, and each new locale cancels the previous inner flow before
        // collecting the new one.
        return repositoryLocale.localeFlow.filterNotNull().flatMapLatest {
            locale -> getCategoriesFlow(locale)
        }
    }

    /**
     * Unlike the lookups above, this has no US fallback.
     */
    suspend fun getCategories(locale: Locale): List<Category> {
        return daoCategory.selectCategories(locale)
    }

}
