package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * Class provides abilities to change design of bottom toolbar of chat, where a user writes
 *
 * @property buttonType - can be either TEXT or ICON
 * @property buttonTextColor - text color of SEND button at the bottom of the chat screen (used if
 * only the TEXT type is used)
 * @property backgroundColor - main color of the bottom toolbar of the chat
 * @property buttonSendBackgroundSelector - background selector setting selected / enabled sates of the
 * SEND button
 * @property buttonIcon - drawable resource used as an icon of the SEND button (used if only the ICON
 * type is selected)
 * @property attachmentsIcon - drawable resource used as an icon of the ATTACH button
 * @property inputFieldTextColor - color of the user input
 * @property inputFieldBackgroundDrawableRes - background drawable of the edittext where the user
 * enters message
 * @property inputFieldTextHintColor -  color of the placeholder inside the edittext
 * where the user enters message
 * @property messageMenuBackgroundColor - background color of the message menu popup
 * @property messageMenuIconColor - color of the icons in the message menu popup
 * @property messageMenuTextColor - color of the text in the message menu popup
 * @property messageMenuSummaryTextColor - color of the SUMMARY text in the message menu popup
 * @property outlineColor - outline color of the input field
 */
class HCMessageAreaTheme private constructor(
    val buttonType: ButtonType,
    @ColorRes val buttonTextColor: Int,
    @DrawableRes val backgroundDrawableRes: Int?,
    @ColorRes val backgroundColor: Int,
    @DrawableRes val buttonSendBackgroundSelector: Int,
    @DrawableRes val buttonIcon: Int?,
    @DrawableRes val attachmentsIcon: Int,
    @ColorRes val inputFieldTextColor: Int,
    @DrawableRes val inputFieldBackgroundDrawableRes: Int,
    @ColorRes val inputFieldTextHintColor: Int,
    @ColorRes val messageMenuBackgroundColor: Int,
    @ColorRes val messageMenuTextColor: Int,
    @ColorRes val messageMenuIconColor: Int,
    @ColorRes val messageMenuSummaryTextColor: Int,
    @ColorRes val outlineColor: Int
) {

    enum class ButtonType {
        TEXT,
        ICON
    }

    /**
     * Constructor for Builder
     */
    private constructor(builder: Builder) :
            this(
                buttonType = builder.getButtonType(),
                buttonTextColor = builder.getButtonTextColor(),
                backgroundColor = builder.getBackgroundColor(),
                buttonSendBackgroundSelector = builder.getButtonBackgroundSelector(),
                buttonIcon = builder.getButtonIcon(),
                attachmentsIcon = builder.getAttachmentsIcon(),
                inputFieldTextColor = builder.getInputFieldTextColor(),
                inputFieldTextHintColor = builder.getInputFieldTextHintColor(),
                messageMenuBackgroundColor = builder.getMessageMenuBackgroundColor(),
                messageMenuTextColor = builder.getMessageMenuTextColor(),
                messageMenuIconColor = builder.getMessageMenuIconColor(),
                messageMenuSummaryTextColor = builder.getMessageMenuSummaryTextColor(),
                outlineColor = builder.getInputOutlineColor(),
                backgroundDrawableRes = builder.getBackgroundDrawableRes(),
                inputFieldBackgroundDrawableRes = builder.getInputFieldBackgroundDrawableRes()
            )

    /**
     * Builder for [HCMessageAreaTheme]
     */
    class Builder {
        // ICON by default. Switching to TEXT does not set a text colour; that still needs
        // setButtonTextColorStateList.
        private var buttonType = ButtonType.ICON
        // 0 is never a valid resource id. Until setButtonTextColorStateList is called, the built
        // theme carries no button text colour resource.
        private var buttonTextColor = 0
        // The only nullable field. It stays null unless setBackgroundDrawableRes is called, and
        // that setter takes a non-null value, so it cannot be cleared again.
        private var backgroundDrawableRes: Int? = null
        private var backgroundColor = R.color.hc_color_white
        private var buttonBackgroundSelector = R.drawable.selector_btn_send
        // This is non-null here, so the built theme's nullable buttonIcon is never null when made
        // through this Builder.
        private var buttonIcon = R.drawable.ic_hc_send
        private var attachmentsIcon = R.drawable.ic_hc_attach_file
        private var inputFieldTextColor = R.color.hc_color_chats_text
        // Copied from inputFieldTextColor when the Builder is created. A later
        // setInputFieldTextColor leaves the hint on hc_color_chats_text unless
        // setInputFieldTextHintColor is also called.
        private var inputFieldTextHintColor = inputFieldTextColor
        private var messageMenuBackgroundColor = R.color.hc_color_white
        private var messageMenuTextColor = R.color.hc_color_chats_text
        private var messageMenuIconColor = R.color.hc_main_color
        // This is the same one-time copy. A later setMessageMenuTextColor does not change the
        // summary colour, which keeps hc_color_chats_text.
        private var messageMenuSummaryTextColor = messageMenuTextColor
        private var inputFieldBackgroundDrawableRes = R.drawable.item_chat_field
        private var inputOutlineColor = R.color.hc_dialog_divider

        fun getButtonType(): ButtonType = buttonType
        fun getButtonTextColor(): Int = buttonTextColor
        fun getBackgroundDrawableRes(): Int? = backgroundDrawableRes
        fun getBackgroundColor(): Int = backgroundColor
        fun getButtonBackgroundSelector(): Int = buttonBackgroundSelector
        fun getButtonIcon(): Int = buttonIcon
        fun getAttachmentsIcon(): Int = attachmentsIcon
        fun getInputFieldTextColor(): Int = inputFieldTextColor
        fun getInputFieldTextHintColor(): Int = inputFieldTextHintColor
        fun getMessageMenuBackgroundColor(): Int = messageMenuBackgroundColor
        fun getMessageMenuTextColor(): Int = messageMenuTextColor
        fun getMessageMenuIconColor(): Int = messageMenuIconColor
        fun getMessageMenuSummaryTextColor(): Int = messageMenuSummaryTextColor
        fun getInputFieldBackgroundDrawableRes(): Int = inputFieldBackgroundDrawableRes
        fun getInputOutlineColor(): Int = inputOutlineColor

        fun setButtonType(type: ButtonType): Builder =
        apply {
            this.buttonType = type
        }

        // Ignores resource and returns this Builder unchanged. Only setButtonTextColorStateList
        // writes buttonTextColor, which otherwise stays 0.
        @Deprecated("Unused after design changes", ReplaceWith("setButtonTextColorStateList(resource)"), DeprecationLevel.WARNING)
        fun setButtonTextColor(@ColorRes resource: Int): Builder = this

        // The resource id is stored unchanged in buttonTextColor. A @ColorRes id may name either a
        // plain colour or a colour state list.
        fun setButtonTextColorStateList(@ColorRes resource: Int): Builder =
        apply {
            this.buttonTextColor = resource
        }

        fun setButtonSendBackgroundSelector(@DrawableRes resource: Int): Builder =
            apply {
                this.buttonBackgroundSelector = resource
            }

        fun setButtonIcon(@DrawableRes resource: Int): Builder =
            apply {
                this.buttonIcon = resource
            }

        fun setAttachmentsIcon(@DrawableRes resource: Int): Builder =
            apply {
                this.attachmentsIcon = resource
            }

        fun setBackgroundColor(@ColorRes backgroundColor: Int): Builder =
            apply {
                this.backgroundColor = backgroundColor
            }

        fun setBackgroundDrawableRes(@DrawableRes resource: Int): Builder =
            apply {
                this.backgroundDrawableRes = resource
            }

        // Updates only the typed text colour. The hint colour was copied at Builder creation and
        // keeps that copy.
        fun setInputFieldTextColor(@ColorRes inputFieldTextColor: Int): Builder =
            apply {
                this.inputFieldTextColor = inputFieldTextColor
            }

        fun setInputFieldTextHintColor(@ColorRes inputFieldTextHintColor: Int): Builder =
            apply {
                this.inputFieldTextHintColor = inputFieldTextHintColor
            }

        fun setInputFieldBackgroundDrawableRes(@DrawableRes resource: Int): Builder =
            apply {
                this.inputFieldBackgroundDrawableRes = resource
            }

        fun setInputOutlineColor(@ColorRes inputOutlineColor: Int): Builder =
        apply {
            this.inputOutlineColor = inputOutlineColor
        }

        fun setMessageMenuBackgroundColor(@ColorRes messageMenuBackgroundColor: Int): Builder =
            apply {
                this.messageMenuBackgroundColor = messageMenuBackgroundColor
            }

        fun setMessageMenuIconColor(@ColorRes messageMenuIconColor: Int): Builder =
            apply {
                this.messageMenuIconColor = messageMenuIconColor
            }

        // Does not touch messageMenuSummaryTextColor, which keeps the value copied from the
        // default.
        fun setMessageMenuTextColor(@ColorRes messageMenuTextColor: Int): Builder =
            apply {
                this.messageMenuTextColor = messageMenuTextColor
            }

        fun setMessageMenuSummaryTextColor(@ColorRes messageMenuSummaryTextColor: Int): Builder =
            apply {
                this.messageMenuSummaryTextColor = messageMenuSummaryTextColor
            }

        // All values are Int or enum, so the built theme does not change when this Builder is
        // modified afterwards.
        fun build() = HCMessageAreaTheme(this)
    }

    /**
     * Applies block to a fresh Builder. Anything not set keeps the defaults above; for example,
     * build { } gives an ICON button and a null backgroundDrawableRes.
     */
    companion object {
        /**
         * Builder method with lambda expression
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

}
