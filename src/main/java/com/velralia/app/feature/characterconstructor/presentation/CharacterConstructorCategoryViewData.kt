/*
 * Two sealed variants describe list items that share an id and a drawable icon resource, and only
 * Part adds a caption string resource.
 */
package com.velralia.app.feature.characterconstructor.presentation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Being sealed, a when over these items can be exhaustive without an else branch.
 */
sealed class CharacterConstructorCategoryViewData(
    open val id: String,
    @DrawableRes open val iconResId: Int
) {

    data class Category(
        override val id: String,
        @DrawableRes override val iconResId: Int
    ) : CharacterConstructorCategoryViewData(
        id = id,
        iconResId = iconResId
    )
    data class Part(
        override val id: String,
        @DrawableRes override val iconResId: Int,
        @StringRes val captionResId: Int
    ) : CharacterConstructorCategoryViewData(
        id = id,
        iconResId = iconResId
    )
}
