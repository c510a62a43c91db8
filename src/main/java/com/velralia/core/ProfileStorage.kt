/*
 * Keeps per-install profile and app-state values in one private SharedPreferences file, and
 * exposes most of them as Kotlin properties whose preference delegates each read and write a
 * single key. Writes go through the core-ktx edit block, which applies the change in memory at
 * once and saves it to disk in the background. A change listener registered at construction passes
 * each changed key into a shared flow on a background scope. The logged-in flag and the face style
 * filter that stream for their own key to build flows. Synchronized helpers update counters and
 * write-once dates, and logout removes every key in the file.
 */
package com.velralia.core

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velralia.core.data.FaceStyle
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * isOblik is fixed for the life of the instance; when it is true, every faceStyle read returns
 * ANIME whatever is stored.
 */
class ProfileStorage(
    context: Context,
    private val isOblik: Boolean
) {

    companion object {
        /**
         * Every property below lives in the file with this name, so changing the string would
         * point them all at a new, empty file.
         */
        private const val SHARED_PREFERENCES_NAME = "7cbbc127-b069-4717-8465-eeac7c13b7f3"

        private const val KEY_STICKERS_SENT_KEYBOARD = "stickers_sent_keyboard"

        private const val KEY_STICKERS_SENT_TOTAL = "stickers_sent_total"

        private const val KEY_SESSION_TOKEN = "session_token"
        private const val KEY_EXTERNAL_TOKEN = "external_token"

        private const val KEY_IS_LOGGED_IN = "is_logged_in"

        private const val KEY_HAS_EMOJIS = "has_emojis"

        private const val KEY_FACE_ID = "face_id"

        private const val KEY_PROFILE_ID = "profile_id"

        private const val KEY_STICKERS_SHARE_DATE_LAST = "sticker_share_date_last"

        /**
         * The key with the _v2 suffix holds the ZonedDateTime form; the key without it, read by
         * memojiStickerShareDateFirstOld, holds the older Date form.
         */
        private const val KEY_MEMOJI_STICKER_SHARE_DATE_FIRST = "sticker_share_date_first_v2"

        private const val KEY_FRIENDMOJI_STICKER_SHARE_DATE_FIRST = "friendmoji_sticker_share_date_first_v2"

        private const val KEY_FIRST_LAUNCH_DATE = "first_launch_date"

        private const val KEY_WHATS_APP_SHARES_COUNT = "whats_app_shares_count"

        private const val KEY_FACES_COUNT_FOR_RATING = "faces_count_for_rating"

        private const val KEY_IS_GDPR_ACCEPTED = "key_is_gdpr_accepted"

        private const val KEY_IS_CONSTRUCTOR_DISPLAYED_ONCE = "is_constructor_displayed_once"

        private const val KEY_IS_EXPORT_STICKERPACK_BANNER_CLICKED_ONCE = "is_export_stickerpack_banner_clicked_once"

        private const val KEY_IS_WHATS_APP_STICKER_PACK_EXPORTED_ONCE = "is_whats_app_sticker_pack_exported_once"

        private const val KEY_IS_MEMOJI_GENERATED_ONCE = "is_memoji_generated_once"

        private const val KEY_HAS_CONTACTS_PERMISSION_REQUESTED_ONCE = "key_has_contacts_requested_on_open_once"

        /**
         * Used to store the date when the sticker list tab was opened for the first time.
         *
         * @see KEY_STICKER_LIST_FIRST_OPENED_FOR_MONETIZATION_DATE
         */
        private const val KEY_STICKER_LIST_FIRST_OPENED_DATE = "sticker_list_first_opened_date"

        /**
         * Used to store the date when the sticker list tab was opened for the first time for monetization (paywall displaying etc.)
         *
         * @see KEY_STICKER_LIST_FIRST_OPENED_DATE
         */
        private const val KEY_STICKER_LIST_FIRST_OPENED_FOR_MONETIZATION_DATE = "sticker_list_first_opened_for_monetization_date"

        /**
         * Used to store latest moment of contacts tab showing.
         */
        private const val KEY_CONTACTS_TAB_SHOWED_LAST_DATE = "contact_tab_showed_last_date"

        /**
         * Used to store last moment of monetization onboarding displaying.
         */
        private const val KEY_MONETIZATION_ONBOARDING_DISPLAYED_DATE = "monetization_onboarding_displayed_date"

        private const val KEY_IS_STICKER_LIST_OPENED_ONCE = "is_sticker_list_opened_once"

        private const val KEY_HAS_WATERMARK = "has_watermark"

        private const val KEY_PHOTO_ID = "photo_id"

        private const val KEY_IS_FIRST_LAUNCH = "is_first_launch"

        /**
         * The stored string differs from the constant's name; existing counts live under this
         * string, so renaming it would restart the count at zero.
         */
        private const val KEY_SENT_LOCAL_NOTIFICATIONS_COUNT = "key_notifications_first_share_generic_count"

        private const val KEY_IS_CONTACTS_PERMISSION_NEVER_ASK_AGAIN_SELECTED = "is_contacts_permission_never_ask_again_selected"

        private const val KEY_IS_APP_SHARED_ONCE = "is_app_shared_once"

        private const val KEY_KEYBOARD_ONBOARDING_DISPLAYED_COUNT = "keyboard_onboarding_displayed_count"

        private const val KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_FRIENDMOJI_DISPLAYED_ONCE = "is_keyboard_onboarding_longtap_friendmoji_displayed_once"

        private const val KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_MEMOJI_DISPLAYED_ONCE = "is_keyboard_onboarding_longtap_memoji_displayed_once"

        private const val KEY_HAS_SHARE_FACE_TAPPED = "has_share_face_tapped"

        private const val KEY_IS_ONBOARDING_LOCAL_NOTIFICATION_003_FINISHED = "is_onboarding_local_notification_003_finished"

        private const val KEY_DEFAULT_FRIEND_ADDED_ONCE = "default_friend_added_once"

        /**
         * The face style is stored as the enum constant's name.
         */
        private const val KEY_FACE_STYLE = "face_style"

    }

    /**
     * With a SupervisorJob, a failed launched emission does not cancel the scope, so later key
     * changes still get forwarded.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Although lazy, this is first read by the delegate at the first property below, so the file
     * is opened while the object is being constructed.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * With no replay and no buffer, emit suspends until every current subscriber takes the key,
     * and a key emitted with no subscriber is dropped. For that reason the listener emits from
     * launched coroutines and not on its own callback thread.
     */
    private val keyChangedChannel = MutableSharedFlow<String>()

    /**
     * The getter returns the channel at call time; the channel must be declared above loggedInFlow
     * so that it is already initialized when that delegate is built.
     */
    private val keyChangedFlow: Flow<String>
        get() = keyChangedChannel

    var isRoomShowedOnce by BooleanPreference(sharedPreferences, "is_room_showed_once", false)

    var sessionToken by StringPreference(sharedPreferences, KEY_SESSION_TOKEN, null)

    var externalToken by StringPreference(sharedPreferences, KEY_EXTERNAL_TOKEN, null)

    var loggedIn by BooleanPreference(sharedPreferences, KEY_IS_LOGGED_IN, false)

    /**
     * Watches the same key as loggedIn, so each write through loggedIn reaches this flow by way of
     * the change listener.
     */
    val loggedInFlow by BooleanFlowPreference(keyChangedFlow, sharedPreferences, KEY_IS_LOGGED_IN, false)

    var hasEmojis by BooleanPreference(sharedPreferences, KEY_HAS_EMOJIS, false)

    /**
     * The default locale is captured once, when the instance is constructed.
     */
    var locale by LocalePreference(sharedPreferences, "application_locale", Locale.getDefault())

    var faceId by StringPreference(sharedPreferences, KEY_FACE_ID, null)

    var profileId by StringPreference(sharedPreferences, KEY_PROFILE_ID, null)

    /**
     * Unlike the other flags, this one defaults to true.
     */
    var isFirstLaunch by BooleanPreference(sharedPreferences, KEY_IS_FIRST_LAUNCH, true)

    /**
     * Written only by setFirstLaunchDate, which sets it once.
     */
    var firstLaunchDate by ZonedDateTimePreference(sharedPreferences, KEY_FIRST_LAUNCH_DATE, null)
        private set

    var isKeyboardOnboardingLongtapMemojiDisplayedOnce by BooleanPreference(sharedPreferences, KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_MEMOJI_DISPLAYED_ONCE, false)

    var isKeyboardOnboardingLongtapFriendmojiDisplayedOnce by BooleanPreference(sharedPreferences, KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_FRIENDMOJI_DISPLAYED_ONCE, false)

    var isAppSharedOnce by BooleanPreference(sharedPreferences, KEY_IS_APP_SHARED_ONCE, false)

    var isWhatsAppStickerPackExportedOnce by BooleanPreference(sharedPreferences, KEY_IS_WHATS_APP_STICKER_PACK_EXPORTED_ONCE, false)

    var isOnboardingLocalNotification003Finished by BooleanPreference(sharedPreferences, KEY_IS_ONBOARDING_LOCAL_NOTIFICATION_003_FINISHED, false)

    // Legacy Date-based values, used as defaults for the ZonedDateTime-based ones
    private val memojiStickerShareDateFirstOld by DateReadOnlyPreference(sharedPreferences, "sticker_share_date_first")

    private val friendmojiStickerShareDateFirstOld by DateReadOnlyPreference(sharedPreferences, "friendmoji_sticker_share_date_first")

    /**
     * The default is worked out once at construction from the legacy Date key; if that key is
     * absent, the default is null.
     */
    var memojiStickerShareDateFirst by ZonedDateTimePreference(
        sharedPreferences = sharedPreferences,
        name = KEY_MEMOJI_STICKER_SHARE_DATE_FIRST,
        defaultValue = convertDateToZonedDateTime(memojiStickerShareDateFirstOld)
    )
        private set

    var friendmojiStickerShareDateFirst by ZonedDateTimePreference(
        sharedPreferences = sharedPreferences,
        name = KEY_FRIENDMOJI_STICKER_SHARE_DATE_FIRST,
        defaultValue = convertDateToZonedDateTime(friendmojiStickerShareDateFirstOld)
    )
        private set

    var whatsAppSharesCount by IntegerPreference(sharedPreferences, KEY_WHATS_APP_SHARES_COUNT, 0)

    /**
     * setStickersShareDateLast writes this key as epoch milliseconds.
     */
    val stickersShareDateLast by DateReadOnlyPreference(sharedPreferences, KEY_STICKERS_SHARE_DATE_LAST)

    /**
     * The instant stays the same, and only the zone is attached. For example, a Date at 12:00 UTC
     * becomes 15:00 with offset +03:00 on a device in a +03:00 zone.
     */
    private fun convertDateToZonedDateTime(date: Date?): ZonedDateTime? {
        return date?.let {
            ZonedDateTime.ofInstant(it.toInstant(), ZoneId.systemDefault())
        }
    }

    var facesCountForRating by IntegerPreference(sharedPreferences, KEY_FACES_COUNT_FOR_RATING, 0)

    var isGdprAccepted by BooleanPreference(sharedPreferences, KEY_IS_GDPR_ACCEPTED, false)

    var isConstructorDisplayedOnce by BooleanPreference(sharedPreferences, KEY_IS_CONSTRUCTOR_DISPLAYED_ONCE, false)

    var isExportStickerpackBannerClickedOnce by BooleanPreference(sharedPreferences, KEY_IS_EXPORT_STICKERPACK_BANNER_CLICKED_ONCE, false)

    var isMemojiGeneratedOnce by BooleanPreference(sharedPreferences, KEY_IS_MEMOJI_GENERATED_ONCE, false)

    var hasContactsPermissionRequestedOnce by BooleanPreference(sharedPreferences, KEY_HAS_CONTACTS_PERMISSION_REQUESTED_ONCE, false)

    var isStickerListOpenedOnce by BooleanPreference(sharedPreferences, KEY_IS_STICKER_LIST_OPENED_ONCE, false)

    var lastAppRateRequestDate by DatePreference(sharedPreferences, "last_app_rate_request_date", null)

    var stickerListFirstOpenedDate by ZonedDateTimePreference(sharedPreferences, KEY_STICKER_LIST_FIRST_OPENED_DATE, null)

    var stickerListFirstOpenedForMonetizationDate by ZonedDateTimePreference(sharedPreferences, KEY_STICKER_LIST_FIRST_OPENED_FOR_MONETIZATION_DATE, null)

    var contactsTabShowedLastDate by ZonedDateTimePreference(sharedPreferences, KEY_CONTACTS_TAB_SHOWED_LAST_DATE, null)

    var monetizationOnboardingDisplayedDate by ZonedDateTimePreference(sharedPreferences, KEY_MONETIZATION_ONBOARDING_DISPLAYED_DATE, null)

    var isContactsPermissionNeverAskAgainSelected by BooleanPreference(sharedPreferences, KEY_IS_CONTACTS_PERMISSION_NEVER_ASK_AGAIN_SELECTED, false)

    var isWatermarkEnabled by BooleanPreference(sharedPreferences, KEY_HAS_WATERMARK, true)

    var isTransparentBackgroundEnabled by BooleanPreference(sharedPreferences, "is_transparent_background_enabled", false)

    var isPrintQualityEnabled by BooleanPreference(sharedPreferences, "is_print_quality_enabled", false)

    var hasShareFaceTapped by BooleanPreference(sharedPreferences, KEY_HAS_SHARE_FACE_TAPPED, false)

    var photoId by StringPreference(sharedPreferences, KEY_PHOTO_ID, null)

    var isDefaultFriendAddedOnce by BooleanPreference(sharedPreferences, KEY_DEFAULT_FRIEND_ADDED_ONCE, false)

    var isInfiniteOneTimeProductPurchased by BooleanPreference(sharedPreferences, "is_infinite_one_time_product_purchased", false)

    /**
     * Its setter is private, so this count changes only through
     * incrementKeyboardOnboardingDisplayedCount.
     */
    var keyboardOnboardingDisplayedCount by IntegerPreference(sharedPreferences, KEY_KEYBOARD_ONBOARDING_DISPLAYED_COUNT, 0)
        private set

    var faceStyle: FaceStyle
        get() {
            // This shortcut returns before anything is stored, so no face style key is written
            // when isOblik is true.
            if (isOblik) {
                return FaceStyle.ANIME
            }

            // The first read saves KENGA. After that, setStartupFaceStyle has no effect, and the
            // listener receives this key.
            if (!sharedPreferences.contains(KEY_FACE_STYLE)) {
                sharedPreferences.edit { putString(KEY_FACE_STYLE, FaceStyle.KENGA.name) }
            }
            // The elvis fallback covers only a null result. valueOf throws
            // IllegalArgumentException for a stored name that is not a FaceStyle constant.
            return FaceStyle.valueOf(sharedPreferences.getString(KEY_FACE_STYLE, FaceStyle.KENGA.name) ?: FaceStyle.KENGA.name)
        }
        set(value) {
            sharedPreferences.edit { putString(KEY_FACE_STYLE, value.name) }
        }

    /**
     * The flow starts on its first collector and never stops. onStart emits the current style, and
     * each later change to the key re-reads the getter. distinctUntilChanged drops repeats, and
     * the replay of one gives late collectors the latest value. Trace: a first collect with
     * nothing stored makes the getter save KENGA and emit it. The listener then sends the key, map
     * reads KENGA again, and distinctUntilChanged drops it.
     */
    val faceStyleFlow: Flow<FaceStyle> = keyChangedFlow
        .filter { it == KEY_FACE_STYLE }
        .map { faceStyle }
        .onStart { emit(faceStyle) }
        .distinctUntilChanged()
        .shareIn(coroutineScope, SharingStarted.Lazily, 1)

    var shouldUseAmplitudeSessionTracking by BooleanPreference(sharedPreferences, "shouldUseAmplitudeSessionTracking", false)

    /**
     * incrementStickersSentTotal writes this value; no setter exists here.
     */
    val stickersSentTotal: Long
        get() = sharedPreferences.getLong(KEY_STICKERS_SENT_TOTAL, 0L)

    var hasFriendmojiConsent by BooleanPreference(sharedPreferences, "has_friendmoji_consent", false)

    /**
     * This field keeps a strong reference to the listener, because SharedPreferences holds
     * registered listeners only weakly.
     */
    private val listenerOnSharedPreferenceChange = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            // Events with a null key, such as those sent for clear() on newer Android versions,
            // are reported as changes to every key observed through a flow here.
            val keys = if (key != null) listOf(key) else listOf(KEY_IS_LOGGED_IN, KEY_FACE_STYLE)
            // Each callback starts its own coroutine on the default dispatcher, and keys from one
            // callback are emitted in list order.
            coroutineScope.launch {
                keys.forEach { keyChangedChannel.emit(it) }
            }
        }
    }

    init {
        // This must run after the listener field is initialized, so the init block comes below it;
        // changes are forwarded from construction onward.
        sharedPreferences.registerOnSharedPreferenceChangeListener(listenerOnSharedPreferenceChange)
    }

    fun isAllowedMoveToMainScreen(): Boolean {
        // Both conditions must hold, and the token check tests only whether the key is present.
        return hasEmojis && hasSessionToken()
    }

    fun incrementKeyboardOnboardingDisplayedCount() {
        // The increment goes through the delegate's getter and then its setter, and unlike the
        // other counters it is not under the instance lock.
        keyboardOnboardingDisplayedCount++
    }

    /**
     * This writes only when no style is stored, so it must be called before any faceStyle read,
     * because a read saves KENGA. When isOblik is true the value is still saved, but the getter
     * ignores it.
     */
    fun setStartupFaceStyle(faceStyle: FaceStyle) {
        if (!sharedPreferences.contains(KEY_FACE_STYLE)) {
            sharedPreferences.edit { putString(KEY_FACE_STYLE, faceStyle.name) }
        }
    }

    fun logout() {
        // clear removes every key in the file, including tokens, counters, first-launch values and
        // locale. On newer Android the listener then gets a null key, which it maps to the two
        // observed keys.
        sharedPreferences.edit { clear() }
    }

    fun hasSessionToken(): Boolean {
        // This checks only that the key is present, not what it holds.
        return sharedPreferences.contains(KEY_SESSION_TOKEN)
    }

    /**
     * The read and the write share the instance lock, and edit applies the new value in memory
     * before returning. The next call therefore reads it, and concurrent calls do not lose counts;
     * for example, 41 becomes 42.
     */
    @Synchronized
    fun incrementStickersSentTotal() {
        val current = sharedPreferences.getLong(KEY_STICKERS_SENT_TOTAL, 0L)
        sharedPreferences.edit {
            putLong(KEY_STICKERS_SENT_TOTAL, current + 1L)
        }
    }

    @Synchronized
    fun incrementStickersSentKeyboard() {
        // This counter has no reader in this class.
        val current = sharedPreferences.getLong(KEY_STICKERS_SENT_KEYBOARD, 0L)
        sharedPreferences.edit {
            putLong(KEY_STICKERS_SENT_KEYBOARD, current + 1L)
        }
    }

    @Synchronized
    fun setMemojiStickerShareDateFirst() {
        // Write-once: a value already present, including one taken from the legacy default, is
        // kept.
        if (memojiStickerShareDateFirst == null) {
            memojiStickerShareDateFirst = ZonedDateTime.now()
        }
    }

    @Synchronized
    fun setFriendmojiStickerShareDateFirst() {
        if (friendmojiStickerShareDateFirst == null) {
            friendmojiStickerShareDateFirst = ZonedDateTime.now()
        }
    }

    @Synchronized
    fun setStickersShareDateLast() {
        sharedPreferences.edit {
            // Stores the current epoch milliseconds as a Long, which is the key read by
            // stickersShareDateLast.
            putLong(KEY_STICKERS_SHARE_DATE_LAST, Date().time)
        }
    }

    @Synchronized
    fun incrementSentLocalNotificationsCount() {
        // Int counter with no reader in this class; the lock keeps concurrent increments from
        // being lost.
        val count = sharedPreferences.getInt(KEY_SENT_LOCAL_NOTIFICATIONS_COUNT, 0)
        sharedPreferences.edit { putInt(KEY_SENT_LOCAL_NOTIFICATIONS_COUNT, count + 1) }
    }

    @Synchronized
    fun setStickerListOpenedFirstDateCompat() {
        // Write-once, and separate from the monetization date below, so each is set the first time
        // its own method runs.
        if (stickerListFirstOpenedDate == null) {
            stickerListFirstOpenedDate = ZonedDateTime.now()
        }
    }

    @Synchronized
    fun setStickerListOpenedFirstForMonetizationDateCompat() {
        if (stickerListFirstOpenedForMonetizationDate == null) {
            stickerListFirstOpenedForMonetizationDate = ZonedDateTime.now()
        }
    }

    @Synchronized
    fun setFirstLaunchDate() {
        // Write-once; together with the private setter, this is the only path that sets
        // firstLaunchDate.
        if (firstLaunchDate == null) {
            firstLaunchDate = ZonedDateTime.now()
        }
    }

}
