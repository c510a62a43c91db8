/*
 * Turns values from a remote configuration service into typed settings for the rest of the app:
 * flags, counts, URLs, product lists, and face, sticker and notification data. Most getters read
 * their key on every call. For JSON values they decode with the injected Json, catch any Throwable
 * and return an empty collection, null or a fixed default, so a bad value never reaches callers as
 * an exception. Two notification-icon maps are decoded once per instance through lazy holders and
 * are then looked up by the face style currently held in the profile storage. The nested
 * serializable classes describe the JSON shapes being decoded, and the companion holds the config
 * keys and the fixed main-screen category list.
 */
package com.velralia.core.data.repository

import com.velralia.core.ProfileStorage
import com.velralia.core.Sex
import com.velralia.core.data.Emoji
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.data.RemoteStickerPack
import com.velralia.core.data.SharingChannelsSettingsApplication
import com.velralia.core.data.SharingChannelsSettingsKeyboard
import com.velralia.core.monetization.MonetizationIcon
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.core.monetization.MonetizationOnboardingSkipButtonPosition
import com.velralia.core.monetization.PremiumProductType
import com.velralia.core.remoteconfig.RemoteConfigService
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import java.util.Locale

/**
 * Apart from the two lazy maps, holds no cached config, so a value fetched later by the service
 * shows up on the next getter call. When isOblik is true, getDefaultFaceStyle returns ANIME
 * without reading the remote key.
 */
class RemoteConfigRepository(

    private val json: Json,
    private val serviceRemoteConfig: RemoteConfigService,
    private val profileStorage: ProfileStorage,
    private val isOblik: Boolean
) {
    /**
     * Set once in init from the companion's fixed list rather than from remote config, so it stays
     * the same for the life of the instance.
     */
    private val mainScreenCategories: List<MainScreenCategory>

    /**
     * Holds the ids in the same order as mainScreenCategories, e.g. "hi", "love", "premium", so
     * index i here matches index i of getMainScreenCategories.
     */
    private val mainScreenCategoriesIds: List<String>

    /**
     * Decoded at most once per repository, on the first read of
     * localOnboardingNotificationIconFallbackEmotion. Values the service fetches after that are
     * not seen by this instance. The expected shape is face-style value to emotion string.
     */
    private val localOnboardingNotificationIconFallbackEmotionLazy =
        lazy {
            try {
                val jsonString = serviceRemoteConfig.getString(
                    KEY_LOCAL_ONBOARDING_NOTIFICATION_ICON_FALLBACK_EMOTION
                )

                // Fails on malformed JSON or non-string values; the catch below handles both.
                json.decodeFromString<Map<String, String>>(jsonString)
            } catch (t: Throwable) {
                // A failed read is cached too: the lazy keeps this empty map, so every later
                // lookup on this instance returns null.
                emptyMap()
            }
        }

    /**
     * Uses the same one-time decoding as the fallback map, with shape face-style value to (icon id
     * to emotion).
     */
    private val localOnboardingNotificationIconEmotionsLazy =
        lazy {
            try {
                val jsonString = serviceRemoteConfig.getString(
                    KEY_LOCAL_ONBOARDING_NOTIFICATION_ICON_EMOTIONS
                )

                // The nested map type must match the JSON exactly; a value that is not an object
                // of strings sends the whole map to the catch.
                json.decodeFromString<Map<String, Map<String, String>>>(jsonString)
            } catch (t: Throwable) {
                emptyMap()
            }
        }

    /**
     * Runs after the property initializers above. The ids are derived from the categories, so
     * categories must be assigned first.
     */
    init {
        mainScreenCategories = MAIN_SCREEN_CATEGORIES
        mainScreenCategoriesIds = mainScreenCategories.map { it.id }
    }

    fun getMainScreenCategories(): List<MainScreenCategory> = mainScreenCategories

    fun getMainScreenCategoriesIds(): List<String> = mainScreenCategoriesIds

    /**
     * Passes the remote long through unchanged; sign and range are not checked here.
     */
    fun getContactsTopScoreLimit(): Long {
        return serviceRemoteConfig.getLong(KEY_FIREBASE_CONTACTS_TOP_SCORE_LIMIT)
    }

    /**
     * Treats a zero or negative count as no limit.
     */
    fun getContactsTopCount(): Long {
        val topCount = serviceRemoteConfig.getLong(
            KEY_FIREBASE_CONTACTS_TOP_COUNT
        )

        // For a remote value of 5 this returns 5; for 0 or -1 it returns Long.MAX_VALUE, so a
        // take-style limit keeps every contact.
        return if (topCount > 0L) {
            topCount
        } else {
            Long.MAX_VALUE
        }
    }

    /**
     * Expects a JSON object of string keys to integers. Malformed JSON or a non-integer value
     * yields an empty map rather than a partial one.
     */
    fun getContactsScoreCriteria(): Map<String, Int> {
        return try {
            val jsonString = serviceRemoteConfig.getString(KEY_FIREBASE_CONTACTS_SCORE_CRITERIA)
            json.decodeFromString(jsonString)
        } catch (t: Throwable) {
            emptyMap()
        }
    }

    /**
     * Turns each configured phrase into a list of lowercased words, or an empty list if the JSON
     * fails to decode.
     */
    fun getContactsNameCostKeywords(): List<List<String>> {
        return try {
            val jsonString = serviceRemoteConfig.getString(KEY_FIREBASE_CONTACTS_NAME_COST_KEYWORD)
            // For ["Dear Mom", "boss"] the result is [["dear", "mom"], ["boss"]]. The split is on
            // single spaces, so "a  b" gives an empty string between the two words.
            json.decodeFromString<List<String>>(jsonString).map {
                // Lowercasing uses the device's default locale, so the same phrase can lowercase
                // differently under another locale.
                it.split(" ").map { lower -> lower.lowercase(Locale.getDefault()) }
            }
        } catch (t: Throwable) {
            emptyList()
        }
    }

    var isCameraMaskRescalingEnabled: Boolean = false
        private set

    fun getRecentStickersApplicationCount(): Long {
        return serviceRemoteConfig.getLong(KEY_FIREBASE_RECENT_STICKERS_APPLICATION_COUNT)
    }

    /**
     * Expects a JSON array of integers; one bad element empties the whole list.
     */
    fun getContactsScreenLaunchDays(): List<Int> {
        return try {
            val jsonString = serviceRemoteConfig.getString(KEY_FIREBASE_CONTACTS_SCREEN_LAUNCH_DAYS)
            json.decodeFromString<List<Int>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Parses the same key whose raw text getMonetizationOnboardingLaunchDaysJson returns.
     */
    fun getMonetizationOnboardingLaunchDays(): List<Int> {
        return try {
            val jsonString = serviceRemoteConfig.getString(
                KEY_MONETIZATION_ONBOARDING_LAUNCH_DAYS
            )
            json.decodeFromString<List<Int>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Returns a constant without reading remote config.
     */
    @Deprecated("Delete when possible.")
    fun getMonetizationOnboardingVersionV2(): Int {
        return 3
    }

    /**
     * Matches the remote string against each constant's value; an empty or unknown string falls
     * back to BASE.
     */
    fun getMonetizationOnboardingPaywallVersion(): MonetizationOnboardingPaywallVersion {
        val paywallStringValue = serviceRemoteConfig.getString(
            KEY_MONETIZATION_ONBOARDING_PAYWALL_VERSION_V3
        )
        return MonetizationOnboardingPaywallVersion.values().firstOrNull {
            it.value == paywallStringValue
        } ?: MonetizationOnboardingPaywallVersion.BASE
    }

    /**
     * Gives the unparsed JSON of the key that getMonetizationOnboardingLaunchDays decodes, for
     * callers that need the raw form.
     */
    fun getMonetizationOnboardingLaunchDaysJson(): String {
        return serviceRemoteConfig.getString(KEY_MONETIZATION_ONBOARDING_LAUNCH_DAYS)
    }

    /**
     * Expects a JSON array of strings; a failed decode gives an empty list.
     */
    fun getInviteFriendsShareItems(): List<String> {
        return try {
            val jsonString = serviceRemoteConfig.getString(
                KEY_FIREBASE_CONFIG_INVITE_FRIENDS_SHARE_ITEMS
            )
            json.decodeFromString<List<String>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Returns the raw string with no fallback of its own; whatever the service yields for this key
     * is passed on.
     */
    fun getInviteFriendsStickerId(): String {
        return serviceRemoteConfig.getString(KEY_FIREBASE_INVITE_FRIENDS_STICKER_ID)
    }

    /**
     * Returns the raw string from the service with no parsing or default.
     */
    fun getFaceSharingBranchLinkFeature(): String {
        return serviceRemoteConfig.getString(KEY_FIREBASE_FACE_SHARING_BRANCH_LINK_FEATURE)
    }

    fun getFaceSharingBranchLinkChannel(): String {
        return serviceRemoteConfig.getString(KEY_FIREBASE_FACE_SHARING_BRANCH_LINK_CHANNEL)
    }

    /**
     * On any failure it returns settings whose native and deeplink lists are both empty, so
     * callers can iterate without null checks.
     */
    fun getSharingChannelSettings(): SharingChannelsSettingsApplication {
        return try {
            val jsonString = serviceRemoteConfig.getString(
                KEY_FIREBASE_CONFIG_SHARING_CHANNEL_SETTINGS_APPLICATION
            )
            json.decodeFromString(jsonString)
        } catch (t: Throwable) {
            SharingChannelsSettingsApplication(
                native = emptyList(),
                deeplink = emptyList()
            )
        }
    }

    /**
     * Uses the same fallback pattern: all four channel lists are empty when the key fails to
     * decode.
     */
    fun getSharingChannelSettingsKeyboard(): SharingChannelsSettingsKeyboard {
        return try {
            val jsonString = serviceRemoteConfig.getString(
                KET_FIREBASE_SHARING_CHANNEL_SETTINGS_KEYBOARD
            )
            json.decodeFromString(jsonString)
        } catch (t: Throwable) {
            SharingChannelsSettingsKeyboard(
                native = listOf(),
                intent = emptyList(),
                deeplink = listOf(),
                deeplinkIntent = emptyList()
            )
        }
    }

    /**
     * Expects a JSON array of strings; a failed decode gives an empty list.
     */
    fun getStickerPackNameIds(): List<String> {
        return try {
            val jsonString = serviceRemoteConfig.getString(KEY_FIREBASE_STICKER_PACK_NAMES)
            json.decodeFromString<List<String>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * The first read triggers the lazy decode; later reads return the cached map.
     */
    private val localOnboardingNotificationIconFallbackEmotion: Map<String, String>
        get() = localOnboardingNotificationIconFallbackEmotionLazy.value

    /**
     * Looks up the fallback emotion for the face style stored in the profile right now. Returns
     * null when that style has no entry or the map failed to decode.
     */
    fun getLocalOnboardingNotificationIconFallbackEmotion_2(): String? {
        return localOnboardingNotificationIconFallbackEmotion[
            profileStorage.faceStyle.value
        ]
    }

    /**
     * The first read triggers the lazy decode of the per-icon map.
     */
    private val localOnboardingNotificationIconEmotions: Map<String, Map<String, String>>
        get() = localOnboardingNotificationIconEmotionsLazy.value

    /**
     * Looks up by style and then by iconId, falling back to that style's fallback emotion. With
     * icons {"anime": {"i1": "happy"}} and fallback {"anime": "calm"}, style "anime" gives "happy"
     * for "i1" and "calm" for "i2". The style is read from profileStorage on every call, so a
     * style change takes effect at once even though the maps are cached.
     */
    fun getLocalOnboardingNotificationIconEmotion(iconId: String): String? {
        return localOnboardingNotificationIconEmotions[
            profileStorage.faceStyle.value
        ]?.let { it[iconId] }
            ?: localOnboardingNotificationIconFallbackEmotion[
                profileStorage.faceStyle.value
            ]
    }


    /**
     * Unlike the lazy maps, this decodes on every call. A style absent from the map returns null
     * through the plain map lookup, not through the catch.
     */
    fun getLocalOnboardingNotificationFallbackImageUrl(faceStyle: FaceStyle): String? {
        return try {
            val jsonString = serviceRemoteConfig.getString(
                KEY_LOCAL_ONBOARDING_NOTIFICATION_FALLBACK_IMAGE_URL
            )
            json.decodeFromString<Map<String, String>>(jsonString)[faceStyle.value]
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Delegates to getDefaultFriendId, so both answers come from the same config key.
     */
    fun getLocalOnboardingNotificationFallbackFaceId(faceStyle: FaceStyle): String? {
        return getDefaultFriendId(faceStyle)
    }

    /**
     * Narrows the remote long with toInt; a value outside the Int range wraps instead of clamping.
     */
    fun getGridStickersPerRow(): Int {
        return serviceRemoteConfig.getLong(KEY_FIREBASE_GRID_STICKERS_PER_ROW).toInt()
    }

    /**
     * Returns the raw JSON of the key that getIsLocalOnboardingNotificationEnabled parses.
     */
    fun getLocalOnboardingNotificationIsEnabledJson(): String {
        return serviceRemoteConfig.getString(KEY_LOCAL_ONBOARDING_NOTIFICATION_IS_ENABLED)
    }

    /**
     * Reports whether the given notification is switched on in the remote map, and false on any
     * failure.
     */
    fun getIsLocalOnboardingNotificationEnabled(notificationId: String): Boolean {
        return try {
            val jsonString = serviceRemoteConfig.getString(
                KEY_LOCAL_ONBOARDING_NOTIFICATION_IS_ENABLED
            )
            // getValue throws for an id missing from the map, and the catch turns that into false,
            // so unknown notifications count as disabled.
            json.decodeFromString<Map<String, Boolean>>(jsonString).getValue(notificationId)
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Returns the raw URL string with no fallback.
     */
    fun getHowToAddStickerToStoryUrl(): String {
        return serviceRemoteConfig.getString(KEY_FIREBASE_HOW_TO_ADD_STICKER_TO_STORY_URL)
    }

    fun getHowToStickerPackExportUrl(): String {
        return serviceRemoteConfig.getString(KEY_FIREBASE_HOW_TO_ADD_STICKERS_TO_TELEGRAM_URL)
    }

    fun getHowToAddPairedStickersUrl(): String {
        return serviceRemoteConfig.getString(KEY_FIREBASE_HOW_TO_ADD_PAIRED_STICKERS_URL)
    }

    fun getTestDefaultFriend(): String {
        return serviceRemoteConfig.getString(KEY_FIREBASE_TEST_DEFAULT_FRIEND)
    }

    /**
     * True only when the remote string is exactly "test"; any other value, including "Test", gives
     * false.
     */
    fun getShouldAddDefaultFace(): Boolean {
        return getTestDefaultFriend() == "test"
    }

    /**
     * Returns the friend id configured for the given style, or null when there is none.
     */
    fun getDefaultFriendId(style: FaceStyle): String? {
        return try {
            val jsonString = serviceRemoteConfig.getString(KEY_FIREBASE_DEFAULT_FRIEND_ID)
            // A style missing from the map makes getValue throw; the catch then returns null, the
            // same as for a decode failure.
            json.decodeFromString<Map<String, String>>(jsonString).getValue(style.value)
        } catch (t: Throwable) {
            null
        }
    }

    fun getTestShowConstructorAfterCamera(): String {
        return serviceRemoteConfig.getString(KEY_FIREBASE_TEST_SHOW_CONSTRUCTOR_AFTER_CAMERA)
    }

    fun getShouldDisplayConstructorWithStickers(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_FIREBASE_SHOULD_DISPLAY_CONSTRUCTOR_WITH_STICKERS)
    }

    /**
     * Computed property: every access re-reads and re-decodes the key, unlike the lazy
     * notification maps.
     */
    private val assetsIcons: Map<String, String>
        get() = try {
            val jsonString = serviceRemoteConfig.getString(KEY_FIREBASE_ASSETS_ICONS)
            json.decodeFromString(jsonString)
        } catch (t: Throwable) {
            emptyMap()
        }

    /**
     * Each call decodes the whole icon map for a single lookup; null when the id is absent or the
     * JSON is bad.
     */
    fun getAssetsIcon(iconId: String): String? {
        return assetsIcons[iconId]
    }

    /**
     * isOblik takes precedence over remote config.
     */
    fun getDefaultFaceStyle(): FaceStyle {
        if (isOblik) return FaceStyle.ANIME
        val styleString = serviceRemoteConfig.getString(KEY_FIREBASE_DEFAULT_FACE_STYLE)
            ?: return FaceStyle.KENGA

        // Matches the remote string against each style's value; an unknown string such as "foo"
        // falls back to KENGA.
        return FaceStyle.values().firstOrNull {
            it.value == styleString
        } ?: FaceStyle.KENGA
    }

    fun getShouldDisplayStickerFeedback(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_FIREBASE_SHOULD_DISPLAY_STICKER_FEEDBACK)
    }

    /**
     * Decodes a map from face-style value to a pack list and keeps the list for the requested
     * style. A missing style makes getValue throw, which gives an empty list. The dedupe keeps the
     * position of a suggestion's first pack but the contents of its last: [A(s1), B(s2), C(s1)]
     * yields [C, B].
     */
    fun getStickerPacks(faceStyle: FaceStyle): List<RemoteStickerPack> {
        return try {
            val jsonString = serviceRemoteConfig.getString(KEY_STICKER_PACKS)

            // One pack per suggestion; a later pack replaces an earlier one with the same suggestion.
            json.decodeFromString<Map<String, List<RemoteStickerPack>>>(jsonString)
                .getValue(faceStyle.value)
                .associateBy { it.suggestion }
                .values
                .toList()
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Uses the same style-keyed map shape as getStickerPacks; a missing style or bad JSON yields
     * an empty list.
     */
    fun getFirstStartFaceIds(style: FaceStyle): List<String> {
        return try {
            val jsonString = serviceRemoteConfig.getString(FIRST_START_FACE_IDS)
            json.decodeFromString<Map<String, List<String>>>(jsonString).getValue(style.value)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Passes the remote long through unchanged.
     */
    fun getStoryImageSize(): Long = serviceRemoteConfig.getLong(KEY_STORY_IMAGE_SIZE)

    fun getShowRateDialog(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_SHOW_RATE_DIALOG)
    }

    /**
     * Passes the remote long through unchanged; no range is enforced here.
     */
    fun getKeyboardOnboardingNumberOfOutputsAfterResumeMax(): Long {
        return serviceRemoteConfig.getLong(
            KEY_KEYBOARD_ONBOARDING_NUMBER_OF_OUTPUTS_AFTER_RESUME_MAX
        )
    }

    /**
     * True only for the exact string "test".
     */
    fun getShouldUseActionUnitsInsteadOfFaceIconUrl(): Boolean {
        return serviceRemoteConfig.getString(KEY_TEST_ACTION_UNITS) == "test"
    }
    
    /**
     * Computed on each access, so each emoji built below uses the current remote id.
     */
    private val actionUnitsAnimeStickerId: String
        get() = serviceRemoteConfig.getString(KEY_ACTION_UNITS_ANIME_STICKER_ID)

    /**
     * Builds a new EmojiData on every call from the remote sticker id and the language code of the
     * current default locale, so a locale change shows up on the next call. The remaining
     * arguments are fixed literals.
     */
    fun getActionUnitsAnimeEmoji(): Emoji {
        return EmojiData(
            actionUnitsAnimeStickerId,
            String(),
            Locale.getDefault().language,
            null,
            false,
            false,
            false
        )
    }

    private val actionUnitsKengaStickerId: String
        get() = serviceRemoteConfig.getString(KEY_ACTION_UNITS_KENGA_STICKER_ID)

    /**
     * Built the same way as getActionUnitsAnimeEmoji, but from the kenga sticker id key.
     */
    fun getActionUnitsKengaEmoji(): Emoji {
        return EmojiData(
            actionUnitsKengaStickerId,
            String(),
            Locale.getDefault().language,
            null,
            false,
            false,
            false
        )
    }

    private val actionUnitsAnimeSystemStickerId: String
        get() = serviceRemoteConfig.getString(KEY_ACTION_UNITS_ANIME_SYSTEM_STICKER_ID)

    /**
     * Built the same way as the anime emoji, but from the system sticker id and with the fixed
     * string "action_units_anime_system" as the second argument.
     */
    fun getActionUnitsAnimeSystemEmoji(): Emoji {
        return EmojiData(
            actionUnitsAnimeSystemStickerId,
            "action_units_anime_system",
            Locale.getDefault().language,
            null,
            false,
            false,
            false
        )
    }

    private val actionUnitsKengaSystemStickerId: String
        get() = serviceRemoteConfig.getString(KEY_ACTION_UNITS_KENGA_SYSTEM_STICKER_ID)

    /**
     * Built the same way as the anime system emoji, with the kenga system id and the fixed string
     * "action_units_system".
     */
    fun getActionUnitsKengaSystemEmoji(): Emoji {
        return EmojiData(
            actionUnitsKengaSystemStickerId,
            "action_units_system",
            Locale.getDefault().language,
            null,
            false,
            false,
            false
        )
    }

    /**
     * first throws NoSuchElementException when no constant matches, and the catch turns that into
     * TOP_OF_SCREEN.
     */
    fun getMonetizationOnboardingSkipButtonPosition(): MonetizationOnboardingSkipButtonPosition {
        return try {
            // getString runs inside the predicate, so the key is read once for each constant
            // checked in a single call.
            MonetizationOnboardingSkipButtonPosition.values().first {
                it.value == serviceRemoteConfig.getString(
                    KEY_FIREBASE_MONETIZATION_ONBOARDING_SKIP_BUTTON_POSITION
                )
            }
        } catch (t: Throwable) {
            MonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN
        }
    }

    /**
     * Uses the same match-or-catch pattern as the skip button position; an unmatched value gives
     * AFTER_CAMERA.
     */
    fun getMonetizationOnboardingFirstStartLocation(): MonetizationOnboardingFirstStartLocation {
        return try {
            MonetizationOnboardingFirstStartLocation.values().first {
                it.value == serviceRemoteConfig.getString(
                    KEY_MONETIZATION_ONBOARDING_FIRST_START_LOCATION
                )
            }
        } catch (t: Throwable) {
            MonetizationOnboardingFirstStartLocation.AFTER_CAMERA
        }
    }

    /**
     * Uses the same match-or-catch pattern; an unmatched value gives WHITE_ICON.
     */
    fun getMonetizationIcon(): MonetizationIcon {
        return try {
            MonetizationIcon.values().first {
                it.value == serviceRemoteConfig.getString(KEY_MONETIZATION_ICON)
            }
        } catch (t: Throwable) {
            MonetizationIcon.WHITE_ICON
        }
    }

    fun isKeyboardMonetizationEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_KEYBOARD_MONETIZATION_ENABLED)
    }

    fun isSingleTapPurchaseEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_SINGLE_TAP_PURCHASE_ENABLED)
    }

    /**
     * Expects a JSON array of integers; any failure empties the whole list.
     */
    fun getFaceRatePeriod(): List<Int> {
        return try {
            val jsonString = serviceRemoteConfig.getString(KEY_FACE_RATE_PERIOD)
            json.decodeFromString<List<Int>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    fun isDecideWheelEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_IS_DECIDE_WHEEL_ENABLED)
    }

    fun getShouldDisplayKeyboardOnboardingOnStart(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_SHOULD_DISPLAY_KEYBOARD_ONBOARDING_ON_START)
    }

    /**
     * Narrows the remote long with toInt, as getGridStickersPerRow does.
     */
    fun getAppRateRemindIntervalDays(): Int {
        return serviceRemoteConfig.getLong(APP_RATE_REMIND_INTERVAL_DAYS).toInt()
    }

    fun getAppRateSharesToDisplayAfter(): Long {
        return serviceRemoteConfig.getLong(APP_RATE_SHARES_TO_DISPLAY_AFTER)
    }

    fun isMonetizationButtonAnimationEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_IS_MONETIZATION_BUTTON_ANIMATION_ENABLED)
    }

    /**
     * Expects a JSON array of profile ids; a decode failure yields an empty list, so no user is
     * forced to premium.
     */
    fun getUsersWithForcedPremiumByProfileId(): List<String> {
        return try {
            val jsonString = serviceRemoteConfig.getString(KEY_PROFILE_ID_FORCED_PREMIUM)
            json.decodeFromString<List<String>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Same as the profile-id list, but keyed by device id.
     */
    fun getUsersWithForcedPremiumByDeviceId(): List<String> {
        return try {
            val jsonString = serviceRemoteConfig.getString(KEY_DEVICE_ID_FORCED_PREMIUM)
            json.decodeFromString<List<String>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Decoded as a Set, so duplicate names in the JSON array collapse into one entry.
     */
    fun getStoriesPremiumBackgrounds(): Set<String> {
        return try {
            val jsonString = serviceRemoteConfig.getString(KEY_STORIES_PREMIUM_BACKGROUNDS)
            json.decodeFromString<Set<String>>(jsonString)
        } catch (t: Throwable) {
            emptySet()
        }
    }

    /**
     * Returns the raw endpoint string with no default or validation.
     */
    fun getApiEndpoint(): String {
        return serviceRemoteConfig.getString(KEY_API_ENDPOINT)
    }

    fun isOnDeviceRenderEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_IS_ON_DEVICE_RENDER_ENABLED)
    }

    fun getShouldDisplayGdpr(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_SHOULD_DISPLAY_GDPR)
    }

    fun getShouldLockStickerShare(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_SHOULD_LOCK_STICKER_SHARE)
    }

    /**
     * Expects a JSON array of strings; a failed decode gives an empty list.
     */
    fun getShareTargetsWithoutTransparentBackground(): List<String> {
        return try {
            val jsonString = serviceRemoteConfig.getString(
                KEY_SHARE_TARGETS_WITHOUT_TRANSPARENT_BACKGROUND
            )
            json.decodeFromString<List<String>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * A failure anywhere returns a PaidFaceParts whose three style sections are all empty.
     */
    fun getPaidFaceParts(): PaidFaceParts {
        return try {
            val jsonString = serviceRemoteConfig.getString(PAID_FACE_PARTS)
            json.decodeFromString<PaidFaceParts>(jsonString)
        } catch (t: Throwable) {
            PaidFaceParts()
        }
    }

    /**
     * Keeps only the products whose type is recognized.
     */
    fun getPremiumProducts(): List<PremiumProductFrc> {
        return try {
            val jsonString = serviceRemoteConfig.getString(PREMIUM_PRODUCTS)
            // mapNotNull drops entries with an unknown type one by one, but a single malformed
            // entry fails the whole decode and gives an empty list. For
            // [{"id":"a","type":"subscription"},{"id":"b","type":"gift"}] the result is [a as
            // SUBSCRIPTION].
            json
                .decodeFromString<List<RemoteConfigPremiumProduct>>(jsonString)
                .mapNotNull { remoteProductFromRemoteConfigPremiumProduct(it) }
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * The type is always SUBSCRIPTION, and the remote id is passed on without any check, so it may
     * be empty.
     */
    fun getMonetizationOnboardingOneSubscription(): PremiumProductFrc {
        return PremiumProductFrc(
            productId = serviceRemoteConfig.getString(MONETIZATION_ONBOARDING_ONE_SUBSCRIPTION),
            productType = PremiumProductType.SUBSCRIPTION
        )
    }

    /**
     * Returns null both when the JSON fails to decode and when the product type is not recognized.
     */
    fun getPromoProduct(): PremiumProductFrc? {
        return try {
            val jsonString = serviceRemoteConfig.getString(PROMO_PRODUCT)
            remoteProductFromRemoteConfigPremiumProduct(
                json.decodeFromString<RemoteConfigPremiumProduct>(jsonString)
            )
        } catch (t: Throwable) {
            null
        }
    }

    fun getPromoPaywallId(): String {
        return serviceRemoteConfig.getString(PROMO_PAYWALL_ID)
    }

    /**
     * Shared by getPremiumProducts and getPromoProduct, so both accept the same type strings.
     */
    private fun remoteProductFromRemoteConfigPremiumProduct(
        remoteConfigPremiumProduct: RemoteConfigPremiumProduct
    ): PremiumProductFrc? {
        // Only the exact strings "subscription" and "onetime" are accepted; anything else,
        // including a different case, makes the function return null.
        val type = when (remoteConfigPremiumProduct.type) {
            REMOTE_PRODUCT_TYPE_SUBSCRIPTION -> PremiumProductType.SUBSCRIPTION
            REMOTE_PRODUCT_TYPE_ONETIME -> PremiumProductType.ONETIME
            else -> return null
        }

        return PremiumProductFrc(
            productId = remoteConfigPremiumProduct.id,
            productType = type
        )
    }

    /**
     * Re-reads and re-decodes the full product list on every call. True when any accepted
     * product's id equals SKU_HALF_YEARLY_SUBSCRIPTION.
     */
    fun isHalfYearlySubscriptionEnabled(): Boolean {
        return getPremiumProducts().any { it.productId == SKU_HALF_YEARLY_SUBSCRIPTION }
    }

    fun isMerchEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_MERCH_ENABLED)
    }

    /**
     * Decoded as a nullable type, so a JSON literal null yields null without reaching the catch.
     */
    fun getRandomFaces(): RandomFaces? {
        return try {
            val jsonString = serviceRemoteConfig.getString(RANDOM_FACES)
            json.decodeFromString<RandomFaces?>(jsonString)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Picks one random face of the given sex, or null when none is available.
     */
    fun getRandomFace(sex: Sex): RandomFaces.RandomFace? {
        return try {
            // Throwing here lets a missing config reach the same catch as a decode error, so both
            // give null.
            val randomFaces = getRandomFaces()
                ?: throw IllegalArgumentException("Error while reading random faces.")

            when (sex) {
                // random() throws on an empty list, which the catch also turns into null. Each
                // call picks independently, so two calls can return different faces.
                Sex.MALE -> randomFaces.male.random()
                Sex.FEMALE -> randomFaces.female.random()
            }
        } catch (t: Throwable) {
            null
        }
    }

    fun isOneTimePurchaseHackEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(IS_ONE_TIME_PURCHASE_HACK_ENABLED)
    }

    fun isZazzleDiscountBannerEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(IS_ZAZZLE_DISCOUNT_BANNER_ENABLED)
    }

    fun getZazzleImageUrlTemplate(): String {
        return serviceRemoteConfig.getString(ZAZZLE_IMAGE_URL_TEMPLATE)
    }

    fun getZazzleStoreUrlTemplate(): String {
        return serviceRemoteConfig.getString(ZAZZLE_STORE_URL_TEMPLATE)
    }

    fun isSkipFlowEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(IS_SKIP_FLOW_ENABLED)
    }

    /**
     * Expects a JSON array of notification objects; one bad entry empties the whole list.
     */
    fun getTimeBasedLocalNotifications(): List<TimeBasedLocalNotification> {
        return try {
            val jsonString = serviceRemoteConfig.getString(LOCAL_NOTIFICATIONS_TIME_BASED)
            json.decodeFromString<List<TimeBasedLocalNotification>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Decoded as nullable, so a JSON null gives null without an exception.
     */
    fun getZazzlePromocode(): ZazzlePromocode? {
        return try {
            val jsonString = serviceRemoteConfig.getString(ZAZZLE_PROMOCODE)
            json.decodeFromString<ZazzlePromocode?>(jsonString)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Decodes a tree of categories; a failure returns an empty list.
     */
    fun getCharacterConstructorCategories(): List<CharacterConstructorCategory> {
        return try {
            val jsonString = serviceRemoteConfig.getString(CHARACTER_CONSTRUCTOR_CATEGORIES)
            json.decodeFromString<List<CharacterConstructorCategory>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Expects a JSON array of strings; a failed decode gives an empty list.
     */
    fun getCreateItems(): List<String> {
        return try {
            val jsonString = serviceRemoteConfig.getString(CREATE_ITEMS)
            json.decodeFromString<List<String>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Expects a JSON array of strings, read from a key separate from getCreateItems.
     */
    fun getCreateButtonItems(): List<String> {
        return try {
            val jsonString = serviceRemoteConfig.getString(CREATE_BUTTON_ITEMS)
            json.decodeFromString<List<String>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Expects a JSON array of strings; a failed decode gives an empty list.
     */
    fun getRoomPremiumBackgrounds(): List<String> {
        return try {
            val jsonString = serviceRemoteConfig.getString(ROOM_PREMIUM_BACKGROUNDS)
            json.decodeFromString<List<String>>(jsonString)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    fun isMauStyleEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(KEY_MAU_STYLE_ENABLED)
    }

    fun getShouldDisplayMonetizationOnboarding(): Boolean {
        return serviceRemoteConfig.getBoolean(SHOULD_DISPLAY_MONETIZATION_ONBOARDING)
    }

    fun isExtendedFacepickerEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(IS_EXTENDED_FACEPICKER_ENABLED)
    }

    fun isDeveloperOptionsEnabled(): Boolean {
        return serviceRemoteConfig.getBoolean(IS_DEVELOPER_OPTIONS_ENABLED)
    }

    /**
     * Serializable, though the categories used here come from the companion list, not from JSON.
     */
    @Serializable
    data class MainScreenCategory(
        val id: String
    )

    /**
     * Private wire shape of a product entry; its type string is checked by
     * remoteProductFromRemoteConfigPremiumProduct before any PremiumProductFrc is built.
     */
    @Serializable
    private data class RemoteConfigPremiumProduct(
        val id: String,
        val type: String
    )

    /**
     * Not serializable; instances are built only in code, after the type string has been mapped to
     * PremiumProductType.
     */
    data class PremiumProductFrc(
        val productId: String,
        val productType: PremiumProductType
    )

    /**
     * Each style section has a default, so JSON that leaves out a style decodes to an empty
     * StylePaidParts for it.
     */
    @Serializable
    data class PaidFaceParts(
        val kenga: StylePaidParts = StylePaidParts(),
        val anime: StylePaidParts = StylePaidParts(),
        val mau: StylePaidParts = StylePaidParts()
    ) {
        /**
         * The when has no else branch, so a new FaceStyle constant needs both a new property and a
         * branch here to compile.
         */
        fun getPaidFaceParts(faceStyle: FaceStyle): StylePaidParts {
            return when (faceStyle) {
                FaceStyle.KENGA -> kenga
                FaceStyle.ANIME -> anime
                FaceStyle.MAU -> mau
            }
        }

        /**
         * Maps a part key to a set of integers for faces and for clothes; both maps are empty by
         * default.
         */
        @Serializable
        data class StylePaidParts(
            val face: Map<String, Set<Int>> = emptyMap(),
            val clothes: Map<String, Set<Int>> = emptyMap()
        )
    }

    /**
     * The JSON key launch_url is mapped to launchUrl; emotion may be null.
     */
    @Serializable
    data class TimeBasedLocalNotification(
        val id: String,
        val day: Long,
        val hour: Int,
        val emotion: Emotion?,
        @SerialName("launch_url") val launchUrl: String
    ) {
        /**
         * Holds one nullable emotion string per face style.
         */
        @Serializable
        data class Emotion(
            val kenga: String?,
            val anime: String?,
            val mau: String?
        )
    }

    /**
     * Both lists must be present in the JSON; getRandomFace picks from one of them by sex.
     */
    @Serializable
    data class RandomFaces(
        val male: List<RandomFace>,
        val female: List<RandomFace>
    ) {
        /**
         * The JSON keys kenga, anime and mau hold the base data; the Face properties below are
         * derived from it.
         */
        @Serializable
        data class RandomFace(
            @SerialName("kenga") val kengaBase: BaseRandomFace,
            @SerialName("anime") val animeBase: BaseRandomFace,
            @SerialName("mau") val mauBase: BaseRandomFace
        ) {
            /**
             * Transient, so it is skipped by serialization and built while the object is
             * constructed from the decoded base. Each Face is created once per RandomFace.
             */
            @Transient
            val kenga: Face =
                FaceWithStyleData(
                    kengaBase.id,
                    kengaBase.iconUrl,
                    kengaBase.version,
                    null,
                    0,
                    FaceStyle.KENGA,
                    true,
                    false,
                    false
                )

            /**
             * Built the same way as kenga, from animeBase with the ANIME style.
             */
            @Transient
            val anime: Face =
                FaceWithStyleData(
                    animeBase.id,
                    animeBase.iconUrl,
                    animeBase.version,
                    null,
                    0,
                    FaceStyle.ANIME,
                    true,
                    false,
                    false
                )

            /**
             * Built the same way as kenga, from mauBase with the MAU style.
             */
            @Transient
            val mau: Face =
                FaceWithStyleData(
                    mauBase.id,
                    mauBase.iconUrl,
                    mauBase.version,
                    null,
                    0,
                    FaceStyle.MAU,
                    true,
                    false,
                    false
                )

            /**
             * Maps the snake_case JSON keys face_id, face_version and icon_url.
             */
            @Serializable
            data class BaseRandomFace(
                @SerialName("face_id") val id: String,
                @SerialName("face_version") val version: String,
                @SerialName("icon_url") val iconUrl: String
            )
        }
    }

    /**
     * Both fields are required strings; a missing one fails the decode, and getZazzlePromocode
     * then returns null.
     */
    @Serializable
    data class ZazzlePromocode(
        val promocode: String,
        val discount: String
    )

    /**
     * Recursive: children is null by default, which marks a leaf category.
     */
    @Serializable
    data class CharacterConstructorCategory(
        val id: String,
        val children: List<CharacterConstructorCategory>? = null
    )

    /**
     * Key strings are read through the remote config service; the other constants are compared
     * against decoded values.
     */
    companion object {
        private const val KEY_FIREBASE_CONTACTS_TOP_SCORE_LIMIT = "contacts_top_score_limit"
        private const val KEY_FIREBASE_CONTACTS_TOP_COUNT = "contacts_top_count"
        private const val KEY_FIREBASE_CONTACTS_SCORE_CRITERIA = "contacts_score_criteria"
        private const val KEY_FIREBASE_CONTACTS_NAME_COST_KEYWORD = "contact_name_cost_keyword"
        private const val KEY_FIREBASE_RECENT_STICKERS_APPLICATION_COUNT =
            "recent_stickers_application_count"
        private const val KEY_FIREBASE_CONTACTS_SCREEN_LAUNCH_DAYS =
            "contacts_screen_launch_days"
        private const val KEY_MONETIZATION_ONBOARDING_LAUNCH_DAYS =
            "monetization_onboarding_launch_days"
        private const val KEY_MONETIZATION_ONBOARDING_PAYWALL_VERSION_V3 =
            "monetization_onboarding_version_v3"
        private const val KEY_FIREBASE_CONFIG_INVITE_FRIENDS_SHARE_ITEMS =
            "invite_friends_share_items"
        private const val KEY_FIREBASE_INVITE_FRIENDS_STICKER_ID = "invite_friends_sticker_id"
        private const val KEY_FIREBASE_FACE_SHARING_BRANCH_LINK_FEATURE =
            "face_sharing_branch_link_feature"
        private const val KEY_FIREBASE_FACE_SHARING_BRANCH_LINK_CHANNEL =
            "face_sharing_branch_link_channel"
        private const val KEY_FIREBASE_CONFIG_SHARING_CHANNEL_SETTINGS_APPLICATION =
            "sharing_channels_settings"
        private const val KET_FIREBASE_SHARING_CHANNEL_SETTINGS_KEYBOARD =
            "sharing_channels_settings_keyboard"
        private const val KEY_FIREBASE_STICKER_PACK_NAMES = "sticker_pack_names"
        private const val KEY_LOCAL_ONBOARDING_NOTIFICATION_ICON_FALLBACK_EMOTION =
            "local_onboarding_notification_icon_fallback_emotion_v2"
        private const val KEY_LOCAL_ONBOARDING_NOTIFICATION_ICON_EMOTIONS =
            "local_onboarding_notification_icon_emotions_v2"
        private const val KEY_LOCAL_ONBOARDING_NOTIFICATION_FALLBACK_IMAGE_URL =
            "local_onboarding_notification_fallback_image_url_v2"
        private const val FIRST_START_FACE_IDS = "first_start_face_ids_v2"
        private const val KEY_LOCAL_ONBOARDING_NOTIFICATION_IS_ENABLED =
            "local_onboarding_notification_is_enabled"
        private const val KEY_FIREBASE_GRID_STICKERS_PER_ROW =
            "grid_stickers_per_row"
        private const val KEY_FIREBASE_TEST_DEFAULT_FRIEND =
            "test_default_friend"
        private const val KEY_FIREBASE_DEFAULT_FRIEND_ID =
            "default_friend_id_v2"
        private const val KEY_FIREBASE_HOW_TO_ADD_STICKER_TO_STORY_URL =
            "how_to_add_sticker_to_story_url"
        private const val KEY_FIREBASE_HOW_TO_ADD_STICKERS_TO_TELEGRAM_URL =
            "how_to_add_stickers_to_telegram_url"
        private const val KEY_FIREBASE_HOW_TO_ADD_PAIRED_STICKERS_URL =
            "how_to_add_paired_stickers_url"
        private const val KEY_FIREBASE_TEST_SHOW_CONSTRUCTOR_AFTER_CAMERA =
            "test_show_constructor_after_camera"
        private const val KEY_FIREBASE_SHOULD_DISPLAY_CONSTRUCTOR_WITH_STICKERS =
            "should_display_constructor_with_stickers"
        private const val KEY_FIREBASE_ASSETS_ICONS =
            "assets_icons"
        private const val KEY_FIREBASE_DEFAULT_FACE_STYLE =
            "default_face_style"
        private const val KEY_FIREBASE_SHOULD_DISPLAY_STICKER_FEEDBACK =
            "should_display_sticker_feedback"
        private const val KEY_STICKER_PACKS = "sticker_packs"
        private const val KEY_STORY_IMAGE_SIZE = "story_image_size"
        private const val KEY_SHOW_RATE_DIALOG = "show_rate_dialog"
        private const val KEY_KEYBOARD_ONBOARDING_NUMBER_OF_OUTPUTS_AFTER_RESUME_MAX =
            "keyboard_onboarding_number_of_outputs_after_resume_max"
        private const val KEY_TEST_ACTION_UNITS = "test_action_units"
        private const val KEY_ACTION_UNITS_ANIME_STICKER_ID = "action_units_anime_sticker_id"
        private const val KEY_ACTION_UNITS_KENGA_STICKER_ID = "action_units_kenga_sticker_id"
        private const val KEY_ACTION_UNITS_ANIME_SYSTEM_STICKER_ID =
            "action_units_anime_system_sticker_id"
        private const val KEY_ACTION_UNITS_KENGA_SYSTEM_STICKER_ID =
            "action_units_kenga_system_sticker_id"
        private const val KEY_FIREBASE_MONETIZATION_ONBOARDING_SKIP_BUTTON_POSITION =
            "monetization_onboarding_skip_button_position"
        private const val KEY_MONETIZATION_ONBOARDING_FIRST_START_LOCATION =
            "monetization_onboarding_first_start_location"
        private const val KEY_KEYBOARD_MONETIZATION_ENABLED = "keyboard_monetization_enabled"
        private const val KEY_SINGLE_TAP_PURCHASE_ENABLED = "single_tap_purchase_enabled"
        private const val KEY_FACE_RATE_PERIOD = "face_rate_period"
        private const val KEY_IS_DECIDE_WHEEL_ENABLED = "is_decide_wheel_enabled"
        private const val KEY_SHOULD_DISPLAY_KEYBOARD_ONBOARDING_ON_START =
            "should_display_keyboard_onboarding_on_start"
        private const val APP_RATE_REMIND_INTERVAL_DAYS = "app_rate_remind_interval_days"
        private const val APP_RATE_SHARES_TO_DISPLAY_AFTER = "app_rate_shares_to_display_after"
        private const val KEY_IS_MONETIZATION_BUTTON_ANIMATION_ENABLED =
            "is_monetization_button_animation_enabled"
        private const val KEY_PROFILE_ID_FORCED_PREMIUM =
            "users_with_forced_premium_by_profile_id"
        private const val KEY_DEVICE_ID_FORCED_PREMIUM =
            "users_with_forced_premium_by_device_id"
        private const val KEY_STORIES_PREMIUM_BACKGROUNDS =
            "stories_premium_backgrounds"
        private const val KEY_API_ENDPOINT = "api_endpoint"
        private const val KEY_IS_ON_DEVICE_RENDER_ENABLED = "is_on_device_render_enabled"
        private const val KEY_SHOULD_DISPLAY_GDPR = "should_display_gdpr"
        private const val KEY_SHOULD_LOCK_STICKER_SHARE = "should_lock_sticker_share"
        private const val KEY_SHARE_TARGETS_WITHOUT_TRANSPARENT_BACKGROUND =
            "share_targets_without_transparent_background"
        /**
         * Compared against product ids by isHalfYearlySubscriptionEnabled.
         */
        private const val SKU_HALF_YEARLY_SUBSCRIPTION = "6monpremium"
        private const val KEY_MERCH_ENABLED = "is_merch_enabled"
        private const val RANDOM_FACES = "random_faces"
        private const val IS_ONE_TIME_PURCHASE_HACK_ENABLED =
            "is_onetime_purchase_hack_enabled"
        private const val IS_ZAZZLE_DISCOUNT_BANNER_ENABLED = "is_zazzle_discount_banner_enabled"
        private const val ZAZZLE_IMAGE_URL_TEMPLATE = "zazzle_image_url_template"
        private const val ZAZZLE_STORE_URL_TEMPLATE = "zazzle_store_url_template"
        private const val IS_SKIP_FLOW_ENABLED = "is_skip_flow_enabled"
        private const val LOCAL_NOTIFICATIONS_TIME_BASED = "local_notifications_time_based"
        private const val ZAZZLE_PROMOCODE = "zazzle_promocode"
        private const val CHARACTER_CONSTRUCTOR_CATEGORIES =
            "character_constructor_categories"
        private const val CREATE_ITEMS = "create_items"
        private const val CREATE_BUTTON_ITEMS = "create_buttons_items"
        private const val ROOM_PREMIUM_BACKGROUNDS = "room_premium_backgrounds"
        private const val MONETIZATION_ONBOARDING_ONE_SUBSCRIPTION =
            "monetization_onboarding_one_subscription"
        private const val PROMO_PAYWALL_ID = "promo_paywall"
        private const val PROMO_PRODUCT = "promo_product"
        private const val PAID_FACE_PARTS = "paid_face_parts_v2"
        private const val PREMIUM_PRODUCTS = "premium_products"
        /**
         * Together with the next constant, these are the only product type strings that are
         * accepted.
         */
        private const val REMOTE_PRODUCT_TYPE_SUBSCRIPTION = "subscription"
        private const val REMOTE_PRODUCT_TYPE_ONETIME = "onetime"
        private const val KEY_MONETIZATION_ICON = "monetization_icon"
        private const val KEY_MAU_STYLE_ENABLED = "is_mau_style_enabled"
        private const val SHOULD_DISPLAY_MONETIZATION_ONBOARDING =
            "should_display_monetization_onboarding"
        private const val IS_EXTENDED_FACEPICKER_ENABLED = "is_extended_facepicker_enabled"
        private const val IS_DEVELOPER_OPTIONS_ENABLED = "is_developer_options_enabled"

        /**
         * This fixed order drives both getMainScreenCategories and getMainScreenCategoriesIds.
         */
        private val MAIN_SCREEN_CATEGORIES =
            listOf(
                MainScreenCategory("hi"),
                MainScreenCategory("love"),
                MainScreenCategory("premium"),
                MainScreenCategory("positive"),
                MainScreenCategory("negative"),
                MainScreenCategory("celebration")
            )
    }
}
