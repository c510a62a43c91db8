package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import com.synevik.library.R

/**
 * @param isCustomerAvatarVisible - Shows or hides the customer avatar in chat, by default this property is
 * set to false. In case you use some custom logic and have
 * user's avatar you can set this property to true
 *
 * @param avatarPlaceholderTextColor - text color of an avatar initial, used when the avatar image
 * is absent
 *
 * @param avatarPlaceholderBackgroundColor - background color of an avatar initial, used when the avatar
 * is absent and useDefaultAvatarColors property is set to false
 *
 * @param useDefaultAvatarColors - Determines if the set of predefined colors should be used for
 * agents without avatars or the class property avatarPlaceholderBackgroundColor value for all users
 * that don't have an avatar set
 */
class HCAvatarTheme private constructor(
    var isCustomerAvatarVisible: Boolean,
    @ColorRes val avatarPlaceholderTextColor: Int?,
    @ColorRes val avatarPlaceholderBackgroundColor: Int?,
    val useDefaultAvatarColors: Boolean
) {

    /**
     * Constructor for Builder
     */
    private constructor(builder: Builder) :
            this(
                isCustomerAvatarVisible = builder.isCustomerAvatarVisible(),
                avatarPlaceholderTextColor = builder.getAvatarPlaceholderTextColor(),
                avatarPlaceholderBackgroundColor = builder.getAvatarPlaceholderBackgroundColor(),
                useDefaultAvatarColors = builder.getUseDefaultAvatarColors()
            )

    /**
     * @property isCustomerAvatarVisible - avatar visibility inside chat for customers
     * @property avatarPlaceholderTextColor - text color of an avatar initial, used when the avatar image
     * is absent
     * @property avatarPlaceholderBackgroundColor - background color of an avatar initial, used when the avatar
     * is absent and useDefaultAvatarColors property is set to false
     * @property useDefaultAvatarColors - Determines if the set of predefined colors should be used for
     * agents without avatars or the class property avatarPlaceholderBackgroundColor value for all users
     * that don't have an avatar set
     */
    class Builder {
        // No Builder setter exists for this flag, so a built theme starts with false. It can only
        // be changed afterwards through the theme's own var property.
        private var isCustomerAvatarVisible: Boolean = false
        // Stays null until setPlaceholderBackgroundColor is called. Null means no background
        // colour was chosen.
        private var getPlaceholderBackgroundColor: Int? = null
        // This has a default, so a theme made by this Builder never holds a null text colour, even
        // though the constructor parameter allows null.
        private var getPlaceholderTextColor: Int = R.color.hc_color_group_chat_text_me_link
        // Defaults to true and is independent of setPlaceholderBackgroundColor. Setting a colour
        // leaves this flag untouched.
        private var getUseDefaultAvatarColors: Boolean = true

        fun isCustomerAvatarVisible(): Boolean = isCustomerAvatarVisible
        fun getAvatarPlaceholderTextColor(): Int = getPlaceholderTextColor
        fun getAvatarPlaceholderBackgroundColor(): Int? = getPlaceholderBackgroundColor
        fun getUseDefaultAvatarColors(): Boolean = getUseDefaultAvatarColors

        fun setPlaceholderTextColor(@ColorRes placeholderTextColor: Int): Builder =
            apply {
                this.getPlaceholderTextColor = placeholderTextColor
            }

        fun setPlaceholderBackgroundColor(@ColorRes placeholderBackgroundColor: Int): Builder =
            apply {
                this.getPlaceholderBackgroundColor = placeholderBackgroundColor
            }

        fun setUseDefaultAvatarColors(use: Boolean): Builder =
            apply {
                this.getUseDefaultAvatarColors = use
            }

        // Copies the current values through the getters, so the Builder can be changed and built
        // again without affecting earlier themes.
        fun build() = HCAvatarTheme(this)
    }

    companion object {
        /**
         * Builder method with lambda expression
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }
}
