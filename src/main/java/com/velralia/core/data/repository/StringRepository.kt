package com.velralia.core.data.repository

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * Offers a language-based value for the app.
 */
class StringRepository(context: Context) {

    private val packageName = context.packageName
    private val resources = context.resources

    /**
     * Returns the string value associated with a particular resource name, or null if it can't be resolved.
     */
    fun getString(stringName: String): String? {
        // getIdentifier() returns 0 for an unknown name, and getString(0) throws
        // Resources.NotFoundException, which becomes null here.
        return runCatching {
            resources.getString(resources.getIdentifier(stringName, "string", packageName))
        }.getOrNull()
    }

    /**
     * Returns the string value associated with a particular resource ID.
     */
    fun getString(@StringRes id: Int): String = resources.getString(id)

    /**
     * Returns the string value associated with a particular resource ID for plurals, based on quantity
     */
    fun getQuantityString(@PluralsRes id: Int, quantity: Int): String = resources.getQuantityString(id, quantity)

    /**
     * Returns the string value associated with a particular resource ID for plurals, based on quantity and formatted with arguments
     */
    fun getQuantityString(@PluralsRes id: Int, quantity: Int, vararg formatArgs: Any?): String = resources.getQuantityString(id, quantity, *formatArgs)

}
