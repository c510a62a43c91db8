/*
 * Turns a SettingsState snapshot into a flat list of banner and action rows, all drawn with one
 * SettingsMenuItemView type. Taps and switch toggles are reported as Events on eventsFlow. The
 * list is recomputed only in setItemsVisibilityState, which replaces the state and rebinds
 * everything. Binding resets both the tap listener and the switch listener, because holders are
 * recycled across banners, plain rows and switch rows.
 */
package com.velralia.app.feature.settings

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The settings rows: the banners that are due, then one row per action that the state shows. A
 * row with a switch reports its action when the switch is toggled, any other row when tapped.
 */
class SettingsRecyclerViewAdapter(
    private var settingsState: SettingsState
) : RecyclerView.Adapter<SettingsRecyclerViewAdapter.ViewHolder>() {

    /**
     * Declaration order is display order, since createItems walks values(); hasSwitch decides
     * whether a row reports toggles or taps.
     */
    enum class Action(@StringRes val captionResId: Int, @DrawableRes val iconResId: Int, val hasSwitch: Boolean = false) {
        DEVELOPER_ACTION_USE_AMPLITUDE_SESSION_TRACKING(R.string.settings_developer_use_amplitude_session_tracking, R.drawable.profile_menu_item_update_sticker_ic, true),
        CHANGE_STYLE(R.string.profile_change_style, R.drawable.profile_menu_item_update_sticker_ic),
        CHANGE_LANGUAGE(R.string.profile_change_language, R.drawable.profile_menu_item_select_locale),
        TOGGLE_WATERMARK(R.string.profile_menu_item_watermark, R.drawable.profile_menu_item_update_sticker_ic, true),
        TOGGLE_TRANSPARENT_BACKGROUND(R.string.profile_menu_item_transparent_background, R.drawable.profile_menu_item_update_sticker_ic, true),
        TOGGLE_PRINT_QUALITY(R.string.profile_menu_item_print_quality, R.drawable.profile_menu_item_update_sticker_ic, true),
        BUY_PREMIUM(R.string.profile_menu_item_buy_premium, R.drawable.ic_diamond),
        SEND_FEEDBACK(R.string.profile_menu_item_send_feedback, R.drawable.profile_menu_item_send_feedback_ic),
        SHOW_HOWTO_CREATE_PAIRED_STICKERS(R.string.profile_menu_item_how_to_create_paired_stickers, R.drawable.profile_menu_item_send_feedback_ic),
        SHOW_HOWTO_CREATE_STICKER_PACK(R.string.profile_menu_item_how_to_add_sticker_to_telegram, R.drawable.profile_menu_item_send_feedback_ic),
        SHOW_HOWTO_CREATE_STORY(R.string.profile_menu_item_how_to_add_sticker_to_instagram_story, R.drawable.profile_menu_item_send_feedback_ic),
        REVIEW_APP(R.string.profile_menu_item_review_app, R.drawable.profile_menu_item_review_app_ic),
        INVITE_FRIENDS(R.string.profile_menu_item_invite_friends, R.drawable.profile_menu_item_share_ic),
        INSTALL_KEYBOARD(R.string.profile_menu_item_install_keyboard, R.drawable.profile_menu_item_install_keyboard_ic),
        SHOW_KEYBOARD_SETTINGS(R.string.profile_keyboard_settings, R.drawable.profile_menu_item_install_keyboard_ic),
        SIGN_IN(R.string.profile_menu_item_sign_in, R.drawable.profile_menu_item_share_ic),
        LOG_OUT(R.string.log_out, R.drawable.profile_menu_item_share_ic),
        DELETE_ACCOUNT(R.string.profile_menu_item_delete_account, R.drawable.profile_menu_item_share_ic),
    }

    /**
     * What the host receives: either an action row's Action or the banner that was tapped.
     */
    sealed class Event {
        data class ActionEvent(val action: Action) : Event()
        data class BannerClickedEvent(val banner: BannerEnum) : Event()
    }

    class ViewHolder(val view: SettingsMenuItemView) : RecyclerView.ViewHolder(view)

    private sealed class Item {
        data class Banner(val banner: BannerEnum) : Item()
        data class Row(val action: Action) : Item()
    }

    /**
     * Unbounded, so trySend from a listener never fails for lack of room; events wait until
     * eventsFlow is collected.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    private var items: List<Item> = createItems()

    /**
     * Banners come first in the state's order, then the visible actions. For example, take one
     * banner, with developer actions hidden, the keyboard not installed and the user signed out:
     * 14 of the 18 actions remain, giving 15 items.
     */
    private fun createItems(): List<Item> =
        settingsState.visibleBanners.map { Item.Banner(it) } +
            Action.values().filter { isVisible(it) }.map { Item.Row(it) }

    /**
     * Some rows exclude each other: install keyboard excludes keyboard settings, and sign in
     * excludes both log out and delete account.
     */
    private fun isVisible(action: Action) = when (action) {
        Action.DEVELOPER_ACTION_USE_AMPLITUDE_SESSION_TRACKING -> settingsState.isDeveloperActionsVisible
        Action.BUY_PREMIUM -> settingsState.isBuyPremiumVisible
        Action.INSTALL_KEYBOARD -> settingsState.isInstallKeyboardVisible
        Action.SHOW_KEYBOARD_SETTINGS -> !settingsState.isInstallKeyboardVisible
        Action.SIGN_IN -> settingsState.isSignInVisible
        Action.LOG_OUT, Action.DELETE_ACCOUNT -> !settingsState.isSignInVisible
        else -> true
    }

    /**
     * Only the four switch actions carry a checked state; every other row is bound with false.
     */
    private fun isChecked(action: Action) = when (action) {
        Action.DEVELOPER_ACTION_USE_AMPLITUDE_SESSION_TRACKING -> settingsState.isUseAmplitudeSessionTrackingChecked
        Action.TOGGLE_WATERMARK -> settingsState.isWatermarkEnabled
        Action.TOGGLE_TRANSPARENT_BACKGROUND -> settingsState.isTransparentBackgroundEnabled
        Action.TOGGLE_PRINT_QUALITY -> settingsState.isPrintQualityEnabled
        else -> false
    }

    /**
     * The item list is rebuilt before the rebind so that getItemCount matches the new state.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItemsVisibilityState(settingsState: SettingsState) {
        this.settingsState = settingsState
        items = createItems()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        SettingsMenuItemView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        when (val item = items[position]) {
            is Item.Banner -> {
                view.setCaption(bannerCaption(item.banner))
                view.setIcon(R.drawable.ic_diamond)
                // Banners never show a switch, and they drop any switch listener left from an
                // earlier binding.
                view.setSwitchVisible(View.GONE)
                view.listener = null
                // The banner is captured from this binding, so a recycled holder reports the
                // banner it now shows.
                view.setOnClickListener { eventsChannel.trySend(Event.BannerClickedEvent(item.banner)) }
            }
            is Item.Row -> {
                val action = item.action
                view.setCaption(action.captionResId)
                view.setIcon(action.iconResId)
                view.setSwitchVisible(if (action.hasSwitch) View.VISIBLE else View.GONE)
                view.setIsChecked(isChecked(action))
                // A switch row reports only on toggle, and the tap listener from an earlier
                // binding is cleared. Only the action is sent, not the checked value; the toggle
                // methods of SettingsViewModel flip the stored value instead.
                if (action.hasSwitch) {
                    view.setOnClickListener(null)
                    view.listener = object : SettingsMenuItemView.Listener {
                        override fun onCheckedChanged(isChecked: Boolean) {
                            eventsChannel.trySend(Event.ActionEvent(action))
                        }
                    }
                } else {
                    // Plain rows clear any switch listener left by a switch row that used this
                    // holder before.
                    view.listener = null
                    view.setOnClickListener { eventsChannel.trySend(Event.ActionEvent(action)) }
                }
            }
        }
    }

    /**
     * Exhaustive over BannerEnum, so a new banner needs a caption here; every banner uses the
     * diamond icon set during binding.
     */
    private fun bannerCaption(banner: BannerEnum) = when (banner) {
        BannerEnum.SHOW_CONSTRUCTOR -> R.string.profile_menu_item_update_sticker
        BannerEnum.EXPORT_STICKER_PACK -> R.string.profile_menu_item_how_to_add_sticker_to_telegram
        BannerEnum.INSTALL_KEYBOARD -> R.string.profile_menu_item_install_keyboard
        BannerEnum.SHARE_STICKER -> R.string.profile_menu_item_share_app
        BannerEnum.INVITE_YOUR_FRIENDS -> R.string.profile_menu_item_invite_friends
    }
}
