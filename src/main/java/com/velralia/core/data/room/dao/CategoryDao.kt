/*
 * Room queries over the category table, where rows are picked by id or name within one locale and
 * whole-locale lists come in ascending `order`.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.CategoryRoom
import kotlinx.coroutines.flow.Flow
import java.util.Locale

@Dao
interface CategoryDao {

    /**
     * On a key conflict the new row is dropped and the stored category stays as it was.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertCategoryAndIgnoreConflict(category: CategoryRoom)

    /**
     * LIMIT 1 lets EXISTS stop at the first match, so this returns true once any category of the
     * locale is stored.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM category WHERE locale = :locale LIMIT 1)")
    suspend fun hasLocale(locale: Locale): Boolean

    /**
     * Null when the locale has no category with this id.
     */
    @Query("SELECT * FROM category WHERE id = :id AND locale = :locale")
    suspend fun selectCategoryWithId(id: String, locale: Locale): CategoryRoom?

    @Query("SELECT * FROM category WHERE name = :name AND locale = :locale")
    suspend fun selectCategoryWithName(locale: Locale, name: String): CategoryRoom?

    @Query("SELECT * FROM category WHERE :locale = locale ORDER BY `order` ASC")
    fun selectCategoriesFlow(locale: Locale): Flow<List<CategoryRoom>>

    @Query("SELECT * FROM category WHERE :locale = locale ORDER BY `order` ASC")
    suspend fun selectCategories(locale: Locale): List<CategoryRoom>

    /**
     * Removes every category of this one locale and leaves other locales intact.
     */
    @Query("DELETE FROM category WHERE :locale = locale")
    suspend fun delete(locale: Locale)
}
