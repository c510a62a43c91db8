package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * Class provides abilities to customize colors of bubbles (incoming / outcoming),
 * author's names (group chats), and code snippets
 *
 * @param backgroundColor - Main chat color
 * @param progressViewsColor - Color of progress view for all the messages
 * @param fabDownBackgroundColor - Background color of the "Scroll down" button at the chat bottom
 * @param fabDownIconRes - Icon drawable resource of the "Scroll down" button at the chat bottom
 * @param fabDownTextColor - Color of the text on the "Scroll down" button at the chat bottom
 * @param incomingBubbleColor - Background color for incoming chat bubbles
 * @param outcomingBubbleColor - Background color for outcoming chat bubbles
 * @param systemMessageColor - Color of system messages text in chat
 * @param timeTextColor - Color of time text of the messages
 * @param incomingBubbleTextColor - Color of text for incoming chat bubbles
 * @param outcomingBubbleTextColor - Color of text for outcoming chat bubbles
 * @param incomingBubbleLinkColor - Color of weblink in incoming chat bubbles
 * @param outcomingBubbleLinkColor - Color of weblink in outcoming chat bubbles
 * @param incomingMarkdownCodeBackgroundColor - Color of background for code snippet in incoming chat bubble
 * @param outcomingMarkdownCodeBackgroundColor - Color of background for code snippet in outcoming chat bubble
 * @param incomingMarkdownCodeTextColor - Color of text for code snippet in incoming chat bubble
 * @param outcomingMarkdownCodeTextColor - Color of text for code snippet in outcoming chat bubble
 * @param authorNameColor - Color of author name text for incoming chat bubbles (in group chats)
 * @param branding - Branding type of the chat screen
 * @param avatarTheme - Avatar settings: visibility of customers' avatars in chat and colors of
 * avatar placeholders
 */
class HCChatAreaTheme private constructor(
    @ColorRes val backgroundColor: Int,
    @ColorRes val additionalMessagesBackgroundColor: Int,
    @ColorRes val incomingBubbleColor: Int,
    @ColorRes val outcomingBubbleColor: Int,
    @ColorRes val incomingBubbleTextColor: Int,
    @ColorRes val outcomingBubbleTextColor: Int,
    @ColorRes val incomingBubbleLinkColor: Int,
    @ColorRes val outcomingBubbleLinkColor: Int,
    @ColorRes val systemMessageColor: Int,
    @ColorRes val timeTextColor: Int,
    @ColorRes val progressViewsColor: Int,
    @ColorRes val fabDownBackgroundColor: Int,
    @DrawableRes val fabDownIconRes: Int,
    @DrawableRes val fabDownBatchBackgroundColor: Int,
    @ColorRes val fabDownTextColor: Int,
    @ColorRes val incomingFileTextColor: Int,
    @ColorRes val outcomingFileTextColor: Int,
    @ColorRes val incomingFileIconBackgroundColor: Int,
    @ColorRes val outcomingFileIconBackgroundColor: Int,
    @ColorRes val incomingMarkdownCodeBackgroundColor: Int,
    @ColorRes val outcomingMarkdownCodeBackgroundColor: Int,
    @ColorRes val incomingMarkdownCodeTextColor: Int,
    @ColorRes val outcomingMarkdownCodeTextColor: Int,
    @ColorRes val incomingBlockQuoteColor: Int,
    @ColorRes val outcomingBlockQuoteColor: Int,
    @ColorRes val authorNameColor: Int,
    val branding: Branding?,
    val avatarTheme: HCAvatarTheme?,
) {

    enum class Branding {
        LIGHT,
        DARK
    }

    /**
     * Constructor for Builder
     */
    private constructor(builder: Builder) :
            this(
                backgroundColor = builder.getBackgroundColor(),
                additionalMessagesBackgroundColor = builder.getAdditionalMessagesBackgroundColor(),
                incomingBubbleColor = builder.getIncomingBubbleColor(),
                outcomingBubbleColor = builder.getOutcomingBubbleColor(),
                incomingBubbleTextColor = builder.getIncomingBubbleTextColor(),
                outcomingBubbleTextColor = builder.getOutcomingBubbleTextColor(),
                incomingBubbleLinkColor = builder.getIncomingBubbleLinkColor(),
                outcomingBubbleLinkColor = builder.getOutcomingBubbleLinkColor(),
                systemMessageColor = builder.getSystemMessageColor(),
                timeTextColor = builder.getTimeTextColor(),
                progressViewsColor = builder.getProgressViewsColor(),
                fabDownBackgroundColor = builder.getFabDownBackgroundColor(),
                fabDownIconRes = builder.getFabDownIconRes(),
                fabDownBatchBackgroundColor = builder.getFabDownBatchBackgroundRes(),
                fabDownTextColor = builder.getFabDownTextColor(),
                incomingFileTextColor = builder.getIncomingFileTextColor(),
                outcomingFileTextColor = builder.getOutcomingFileTextColor(),
                incomingFileIconBackgroundColor = builder.getIncomingFileIconBackgroundColor(),
                outcomingFileIconBackgroundColor = builder.getOutcomingFileIconBackgroundColor(),
                incomingMarkdownCodeBackgroundColor = builder.getIncomingMarkdownCodeBackgroundColor(),
                outcomingMarkdownCodeBackgroundColor = builder.getOutcomingMarkdownCodeBackgroundColor(),
                incomingMarkdownCodeTextColor = builder.getIncomingMarkdownCodeTextColor(),
                outcomingMarkdownCodeTextColor = builder.getOutcomingMarkdownCodeTextColor(),
                incomingBlockQuoteColor = builder.getIncomingBlockQuoteColor(),
                outcomingBlockQuoteColor = builder.getOutcomingBlockQuoteColor(),
                authorNameColor = builder.getAuthorNameColor(),
                branding = builder.getBranding(),
                avatarTheme = builder.getAvatarTheme()
            )

    /**
     * @property authorNameColor - Color of author name text for incoming chat bubbles (in group chats)
     * @property backgroundColor - Main chat color
     * @property systemMessageColor - Color of system messages text in chat
     * @property timeTextColor - Color of time text of the messages
     * @property progressViewsColor - Color of progress view for all the messages
     * @property incomingBubbleColor - Background color for incoming chat bubbles
     * @property outcomingBubbleColor - Background color for outcoming chat bubbles
     * @property incomingBubbleTextColor - Color of text for incoming chat bubbles
     * @property outcomingBubbleTextColor - Color of text for outcoming chat bubbles
     * @property incomingFileTextColor - Color of file name text in attachment for incoming chat bubbles
     * @property outcomingFileTextColor - Color of file name text in attachment for outcoming chat bubbles
     * @property incomingFileIconBackgroundColor - Color of file icon in attachment for incoming chat bubbles
     * @property outcomingFileIconBackgroundColor - Color of file icon in attachment for outcoming chat bubbles
     * @property additionalMessagesBackgroundColor - Background color of additional messages in chat
     * @property incomingBlockQuoteColor - Color of the quote block in incoming chat bubbles
     * @property outcomingBlockQuoteColor - Color of the quote block in outcoming chat bubbles
     * @property incomingMarkdownCodeBackgroundColor - Color of background for code snippet in incoming chat bubble
     * @property outcomingMarkdownCodeBackgroundColor - Color of background for code snippet in outcoming chat bubble
     * @property incomingMarkdownCodeTextColor - Color of text for code snippet in incoming chat bubble
     * @property outcomingMarkdownCodeTextColor - Color of text for code snippet in outcoming chat bubble
     * @property incomingBubbleLinkColor - Color of weblink in incoming chat bubbles
     * @property outcomingBubbleLinkColor - Color of weblink in outcoming chat bubbles
     * @property fabDownBackgroundColor - Background color of the "Scroll down" button at the chat bottom
     * @property fabDownIconRes - Icon drawable resource of the "Scroll down" button at the chat bottom
     * @property fabDownBatchBackgroundRes -  Background of the new message batch near the "Scroll down" button
     * @property fabDownTextColor - Color of the text on the "Scroll down" button at the chat bottom
     * @property avatarTheme - Avatar settings: visibility of customers' avatars in chat and colors of
     * avatar placeholders
     * @property branding - Branding type of the chat screen
     */
    class Builder {
        // Several defaults below share one resource. For example, authorNameColor and
        // incomingBubbleTextColor both start as hc_color_group_chat_text_other. Each field is
        // still set on its own, so changing one never changes another.
        private var authorNameColor = R.color.hc_color_group_chat_text_other
        private var backgroundColor = R.color.hc_color_white
        // Captures backgroundColor's value once, when the Builder is created. A later
        // setBackgroundColor does not reach it. After setBackgroundColor(R.color.x) this still
        // holds R.color.hc_color_white unless setAdditionalMessagesBackgroundColor is also called.
        private var additionalMessagesBackgroundColor = backgroundColor
        private var incomingBubbleColor = R.color.hc_color_chat_bubble_other
        // Defaults to the same main colour as incomingBubbleLinkColor and fabDownBackgroundColor.
        // Moving all of them to another colour needs each one set separately.
        private var outcomingBubbleColor = R.color.hc_main_color
        private var incomingBubbleTextColor = R.color.hc_color_group_chat_text_other
        private var outcomingBubbleTextColor = R.color.hc_color_group_chat_text_me
        private var incomingBubbleLinkColor = R.color.hc_main_color
        // hc_color_group_chat_text_me_link is also the default for timeTextColor, both file icon
        // backgrounds and progressViewsColor.
        private var outcomingBubbleLinkColor = R.color.hc_color_group_chat_text_me_link
        private var systemMessageColor = R.color.hc_color_chats_text_hint
        private var timeTextColor = R.color.hc_color_group_chat_text_me_link
        // Both file icon backgrounds share one default resource. The incoming and outgoing setters
        // change them separately.
        private var incomingFileIconBackgroundColor = R.color.hc_color_group_chat_text_me_link
        private var outcomingFileIconBackgroundColor = R.color.hc_color_group_chat_text_me_link
        private var incomingFileTextColor = R.color.hc_color_group_chat_text_other
        // Outgoing file text defaults to the incoming text colour, not to
        // outcomingBubbleTextColor. It keeps that default even when outgoing bubble text is
        // recoloured.
        private var outcomingFileTextColor = R.color.hc_color_group_chat_text_other
        // Code snippet backgrounds default to the system message colour resource. Recolouring
        // system messages alone leaves snippets on the old colour.
        private var incomingMarkdownCodeBackgroundColor = R.color.hc_color_chats_text_hint
        private var outcomingMarkdownCodeBackgroundColor = R.color.hc_color_chats_text_hint
        private var incomingMarkdownCodeTextColor = R.color.hc_color_group_chat_text_other
        private var outcomingMarkdownCodeTextColor = R.color.hc_color_group_chat_text_other
        // Quote blocks default to the incoming text colour on both sides, including outgoing
        // bubbles, whose text defaults to a different resource.
        private var incomingBlockQuoteColor = R.color.hc_color_group_chat_text_other
        private var outcomingBlockQuoteColor = R.color.hc_color_group_chat_text_other
        private var progressViewsColor = R.color.hc_color_group_chat_text_me_link
        private var fabDownBackgroundColor = R.color.hc_main_color
        private var fabDownIconRes = R.drawable.ic_hc_down
        // This is a drawable resource, not a colour. The built theme stores it in
        // fabDownBatchBackgroundColor, which is annotated @DrawableRes.
        private var fabDownBatchBackgroundRes = R.drawable.hc_bg_batch
        private var fabDownTextColor = R.color.hc_color_white
        // Starts as a theme built with all HCAvatarTheme defaults. The result has a non-null
        // avatar theme unless setAvatarTheme(null) is called.
        private var avatarTheme: HCAvatarTheme? = HCAvatarTheme.build { }
        // Null until setBrandingType is called. That setter takes a non-null value, so once set,
        // branding cannot be cleared back to null on the same Builder.
        private var branding : Branding? = null

        // Getters stay public because the outer class cannot read the Builder's private fields.
        // Its private constructor reads every value through them.
        fun getAuthorNameColor(): Int = authorNameColor
        fun getBackgroundColor(): Int = backgroundColor
        fun getAdditionalMessagesBackgroundColor(): Int = additionalMessagesBackgroundColor
        fun getIncomingBubbleColor(): Int = incomingBubbleColor
        fun getOutcomingBubbleColor(): Int = outcomingBubbleColor
        fun getIncomingBubbleTextColor(): Int = incomingBubbleTextColor
        fun getOutcomingBubbleTextColor(): Int = outcomingBubbleTextColor
        fun getIncomingBubbleLinkColor(): Int = incomingBubbleLinkColor
        fun getOutcomingBubbleLinkColor(): Int = outcomingBubbleLinkColor
        fun getSystemMessageColor(): Int = systemMessageColor
        fun getTimeTextColor(): Int = timeTextColor
        fun getIncomingFileIconBackgroundColor(): Int = incomingFileIconBackgroundColor
        fun getOutcomingFileIconBackgroundColor(): Int = outcomingFileIconBackgroundColor
        fun getIncomingFileTextColor(): Int = incomingFileTextColor
        fun getOutcomingFileTextColor(): Int = outcomingFileTextColor
        fun getIncomingMarkdownCodeBackgroundColor(): Int = incomingMarkdownCodeBackgroundColor
        fun getOutcomingMarkdownCodeBackgroundColor(): Int = outcomingMarkdownCodeBackgroundColor
        fun getIncomingMarkdownCodeTextColor(): Int = incomingMarkdownCodeTextColor
        fun getOutcomingMarkdownCodeTextColor(): Int = outcomingMarkdownCodeTextColor
        fun getIncomingBlockQuoteColor(): Int = incomingBlockQuoteColor
        fun getOutcomingBlockQuoteColor(): Int = outcomingBlockQuoteColor
        fun getProgressViewsColor(): Int = progressViewsColor
        fun getFabDownBackgroundColor(): Int = fabDownBackgroundColor
        fun getFabDownIconRes(): Int = fabDownIconRes
        // Feeds the fabDownBatchBackgroundColor property of the built theme. The names differ but
        // the value is the same drawable id.
        fun getFabDownBatchBackgroundRes(): Int = fabDownBatchBackgroundRes
        fun getFabDownTextColor(): Int = fabDownTextColor
        fun getAvatarTheme(): HCAvatarTheme? = avatarTheme
        fun getBranding(): Branding? = branding

        // Changes only the main background. additionalMessagesBackgroundColor was copied from the
        // default at Builder creation and keeps that copy.
        fun setBackgroundColor(@ColorRes backgroundColor: Int): Builder =
            apply {
                this.backgroundColor = backgroundColor
            }

        // The call order relative to setBackgroundColor does not matter, because the two fields
        // are independent once the Builder exists.
        fun setAdditionalMessagesBackgroundColor(@ColorRes additionalMessagesBackgroundColor: Int): Builder =
            apply {
                this.additionalMessagesBackgroundColor = additionalMessagesBackgroundColor
            }

        fun setAuthorNameColor(@ColorRes authorNameColor: Int): Builder =
            apply {
                this.authorNameColor = authorNameColor
            }

        // Sets only the bubble fill. Outgoing text, link and file colours each keep their own
        // values.
        fun setOutcomingBubbleColor(@ColorRes outcomingBubbleColor: Int): Builder =
            apply {
                this.outcomingBubbleColor = outcomingBubbleColor
            }


        fun setIncomingBubbleColor(@ColorRes incomingBubbleColor: Int): Builder =
            apply {
                this.incomingBubbleColor = incomingBubbleColor
            }

        fun setIncomingBubbleTextColor(@ColorRes incomingBubbleTextColor: Int): Builder =
            apply {
                this.incomingBubbleTextColor = incomingBubbleTextColor
            }

        fun setOutcomingBubbleTextColor(@ColorRes outcomingBubbleTextColor: Int): Builder =
            apply {
                this.outcomingBubbleTextColor = outcomingBubbleTextColor
            }

        fun setIncomingBubbleLinkColor(@ColorRes incomingBubbleLinkColor: Int): Builder =
            apply {
                this.incomingBubbleLinkColor = incomingBubbleLinkColor
            }

        fun setOutcomingBubbleLinkColor(@ColorRes outcomingBubbleLinkColor: Int): Builder =
            apply {
                this.outcomingBubbleLinkColor = outcomingBubbleLinkColor
            }

        // Sets incomingMarkdownCodeBackgroundColor. The four code setters below omit Markdown from
        // their names but map one-to-one to the Markdown properties.
        fun setIncomingCodeBackgroundColor(@ColorRes incomingMarkdownCodeBackgroundColor: Int): Builder =
            apply {
                this.incomingMarkdownCodeBackgroundColor = incomingMarkdownCodeBackgroundColor
            }

        fun setOutcomingCodeBackgroundColor(@ColorRes outcomingMarkdownCodeBackgroundColor: Int): Builder =
            apply {
                this.outcomingMarkdownCodeBackgroundColor = outcomingMarkdownCodeBackgroundColor
            }

        fun setIncomingCodeTextColor(@ColorRes incomingMarkdownCodeTextColor: Int): Builder =
            apply {
                this.incomingMarkdownCodeTextColor = incomingMarkdownCodeTextColor
            }

        fun setOutcomingCodeTextColor(@ColorRes outcomingMarkdownCodeTextColor: Int): Builder =
            apply {
                this.outcomingMarkdownCodeTextColor = outcomingMarkdownCodeTextColor
            }

        fun setIncomingBlockQuoteColor(@ColorRes incomingBlockQuoteColor: Int): Builder =
            apply {
                this.incomingBlockQuoteColor = incomingBlockQuoteColor
            }

        fun setOutcomingBlockQuoteColor(@ColorRes outcomingBlockQuoteColor: Int): Builder =
            apply {
                this.outcomingBlockQuoteColor = outcomingBlockQuoteColor
            }

        fun setIncomingFileTextColor(@ColorRes incomingFileTextColor: Int): Builder =
            apply {
                this.incomingFileTextColor = incomingFileTextColor
            }

        fun setOutcomingFileTextColor(@ColorRes outcomingFileTextColor: Int): Builder =
            apply {
                this.outcomingFileTextColor = outcomingFileTextColor
            }

        fun setIncomingFileIconBackgroundColor(@ColorRes incomingFileIconBackgroundColor: Int): Builder =
            apply {
                this.incomingFileIconBackgroundColor = incomingFileIconBackgroundColor
            }

        fun setOutcomingFileIconBackgroundColor(@ColorRes outcomingFileIconBackgroundColor: Int): Builder =
            apply {
                this.outcomingFileIconBackgroundColor = outcomingFileIconBackgroundColor
            }

        fun setSystemMessageColor(@ColorRes systemMessageColor: Int): Builder =
            apply {
                this.systemMessageColor = systemMessageColor
            }

        fun setTimeTextColor(@ColorRes timeTextColor: Int): Builder =
            apply {
                this.timeTextColor = timeTextColor
            }

        fun setProgressViewsColor(@ColorRes progressViewsColor: Int): Builder =
            apply {
                this.progressViewsColor = progressViewsColor
            }

        fun setFabDownBackgroundColor(@ColorRes fabDownBackgroundColor: Int): Builder =
        apply {
            this.fabDownBackgroundColor = fabDownBackgroundColor
        }

        // Sets fabDownIconRes. The setter name drops the Down part of the property name.
        fun setFabIconRes(@DrawableRes resource: Int): Builder =
        apply {
            this.fabDownIconRes = resource
        }

        // Replaces the drawable behind the new message batch near the scroll-down button. The
        // value ends up in fabDownBatchBackgroundColor.
        fun setFabDownBatchBackgroundRes(@DrawableRes resource: Int): Builder =
        apply {
            this.fabDownBatchBackgroundRes = resource
        }

        fun setFabDownTextColor(@ColorRes fabDownTextColor: Int): Builder =
            apply {
                this.fabDownTextColor = fabDownTextColor
            }

        // Ignores its argument and returns this Builder unchanged. Existing calls still compile
        // and chain but have no effect; the button colour comes only from
        // setFabDownBackgroundColor.
        @Deprecated("Unused after design changes", ReplaceWith("setFabDownBackgroundColor(color)"), DeprecationLevel.WARNING)
        fun setFabDownBackgroundRes(any: Any?): Builder = this

        fun setBrandingType(branding: Branding): Builder =
            apply {
                this.branding = branding
            }

        // Accepts null, which leaves the built theme with no avatar theme instead of the default
        // one.
        fun setAvatarTheme(avatarTheme: HCAvatarTheme?): Builder =
            apply {
                this.avatarTheme = avatarTheme
            }

        // Reads every getter once at this point. Int and enum values are copied, but the
        // avatarTheme reference is shared. Changing isCustomerAvatarVisible on that object later
        // shows in every theme built with it.
        fun build() = HCChatAreaTheme(this)
    }

    /**
     * Applies block to a fresh Builder and builds it. Values not set in block keep the defaults
     * above; for example, build { } gives a white background and null branding.
     */
    companion object {
        /**
         * Builder method with lambda expression
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

}
