/*
 * Holds a deserialized payload of categories, emoji and stories, and computes display-ready values
 * once when each object is built. Category colors are parsed from their strings, emoji suggestion
 * lists are lowercased, and the category map is turned into a list of Category objects that keep
 * their map key as id. The @Transient fields are derived from the deserialized fields and are not
 * part of the serialized form.
 */
package com.velralia.core.network.response

import android.graphics.Color
import com.velralia.core.utils.ColorUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.util.Locale

@Serializable
data class StaticDataResponse(
    val categories: Map<String, CategoryBody>,
    val emojis: List<Emoji>,
    val stories: List<Story>
) : MirrorResponse() {

    /**
     * Pairs a map key with its body so the id travels alongside the name, parsed color and sort
     * order.
     */
    data class Category(
            val id: String,
            val categoryBody: CategoryBody) {

        val name = categoryBody.name

        val color = categoryBody.colorInt

        val order = categoryBody.order
    }

    @Serializable
    data class CategoryBody(
            val color: String,
            val name: String,
            @SerialName("sort_order")
            val order: Int
    ) {

        /**
         * Parsed once from color, with Color.WHITE passed to the parser as its fallback argument.
         */
        @Transient
        val colorInt = ColorUtils.parseCategoryColor(color, Color.WHITE)
    }

    @Serializable
    data class Story(
            val id: String,
            val key: String
    )

    @Serializable
    data class Emoji(
            val id: String,

            @SerialName("is_friendmoji")
            val isFriendmoji: Boolean,

            val language: String,

            @SerialName("slug")
            val emotion: String,

            @SerialName("dyn_set")
            val dynSet: String? = null,

            val animated: Boolean = false,
            val paid: Boolean = false,

            val suggestions: List<String> = listOf(),
            @SerialName("suggestions_hidden")
            val suggestionsHidden: List<String> = listOf(),
            val categories: List<String> = listOf(),

            @SerialName("changeable_emotion")
            val isEmotionChangeable: Boolean = false
    ) {

        @Transient
        val suggestionsLowercased = suggestions.map { it.lowercase(Locale.getDefault()) }

        @Transient
        val suggestionsHiddenLowercased = suggestionsHidden.map { it.lowercase(Locale.getDefault()) }
    }

    /**
     * List order follows the map's iteration order, not sort_order, so callers that need ordering
     * must sort by order themselves.
     */
    @Transient
    val categoriesProcessed = categories.map { Category(it.key, it.value) }
}
