/*
 * Persists per-install profile data in one private SharedPreferences file: auth tokens and login
 * flag, face and profile ids, one-time onboarding flags, sticker counters and share timestamps,
 * and A/B test assignments with their probabilities. Every setter writes through the single shared
 * Editor and then calls apply, so the next read sees the new value at once while the disk write
 * happens in the background. Dates are stored as epoch milliseconds with 0 meaning unset, and the
 * testing-type getters lazily assign and persist a case on first read. logout wipes every key at
 * once.
 */
package com.velralia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.velralia.app.analytics.MirrorAnalytics;
import com.velralia.app.utils.ABTestUtils;

import java.util.Date;

public class ProfileStorage {

    /**
     * Name of the preferences file; changing it orphans every value already stored under the old
     * name.
     */
    private static final String SHARED_PREFERENCES_NAME = "7cbbc127-b069-4717-8465-eeac7c13b7f3";

    /**
     * The key strings are the identifiers stored on disk; changing a string, not the constant,
     * makes existing installs read the default value instead.
     */
    private static final String KEY_SESSION_TOKEN = "session_token";
    private static final String KEY_EXTERNAL_TOKEN = "external_token";
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";

    private static final String KEY_FACE_ID = "face_id";

    private static final String KEY_PROFILE_ID = "profile_id";

    private static final String KEY_IS_FIRST_LAUNCH = "is_first_launch";
    private static final String KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_FRIENDMOJI_DISPLAYED_ONCE = "is_keyboard_onboarding_longtap_friendmoji_displayed_once";
    private static final String KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_MEMOJI_DISPLAYED_ONCE = "is_keyboard_onboarding_longtap_memoji_displayed_once";

    private static final String KEY_IS_APP_SHARED_ONCE = "is_app_shared_once";

    private static final String KEY_IS_ONBOARDING_KEYBOARD_DISPLAYED_ONCE = "is_keyboard_onboarding_displayed_once";

    private static final String KEY_IS_CONSTRUCTOR_DISPLAYED_ONCE = "is_constructor_displayed_once";

    private static final String KEY_IS_GDPR_ACCEPTED = "key_is_gdpr_accepted";

    /**
     * The stored key text differs from the constant name; keep the text as is or existing counts
     * restart at 0.
     */
    private static final String KEY_SENT_LOCAL_NOTIFICATIONS_COUNT = "key_notifications_first_share_generic_count";

    private static final String KEY_HAS_EMOJIS = "has_emojis";

    private static final String KEY_STICKERS_SENT_TOTAL = "stickers_sent_total";
    private static final String KEY_STICKERS_SENT_KEYBOARD = "stickers_sent_keyboard";

    /**
     * These keys hold epoch milliseconds from Date.getTime(); 0, the read default, stands for
     * never set.
     */
    private static final String KEY_MEMOJI_STICKER_SHARE_DATE_FIRST = "sticker_share_date_first";
    private static final String KEY_FRIENDMOJI_STICKER_SHARE_DATE_FIRST = "friendmoji_sticker_share_date_first";
    private static final String KEY_STICKERS_SHARE_DATE_LAST = "sticker_share_date_last";

    /**
     * Each test pairs a float probability, read with a default of 0.5f, with the string case
     * chosen for this install.
     */
    private static final String KEY_SHOW_CONSTRUCTOR_TEST_TYPE_PROBABILITY = "show_constructor_test_type_probability";
    private static final String KEY_SHOW_CONSTRUCTOR_TESTING_TYPE = "show_constructor_testing_type";

    private static final String KEY_GIF_TEST_TYPE_PROBABILITY = "gif_test_type_probability";
    private static final String KEY_GIF_TESTING_TYPE = "gif_testing_type";

    private static final String KEY_BANNERS_ABOVE_STICKERS_TEST_TYPE_PROBABILITY = "banners_above_stickers_test_type_probability";
    private static final String KEY_BANNERS_ABOVE_STICKERS_TESTING_TYPE = "banners_above_stickers_testing_type";

    private static final String KEY_STICKER_SHARE_TO_VIBER_DATE_LAST = "sticker_share_to_viber_date_last";
    private static final String KEY_STICKER_SHARE_TO_KAKAO_DATE_LAST = "sticker_share_to_kakao_date_last";

    /**
     * Shared by all getters; reads reflect apply() calls immediately because apply updates the
     * in-memory values before writing to disk.
     */
    private final SharedPreferences sharedPreferences;
    /**
     * One editor reused by every write method; each put is followed by apply, so no change is left
     * pending between calls.
     */
    private final SharedPreferences.Editor sharedPreferencesEditor;

    public ProfileStorage(Context context) {
        this.sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.sharedPreferencesEditor = sharedPreferences.edit();
    }

    /**
     * Clears every key, including A/B assignments, counters and the first-launch flag, so
     * afterwards getIsFirstLaunch returns true and testing types are drawn again on their next
     * read. The analytics face id is reset before the wipe.
     */
    public void logout() {
        MirrorAnalytics.INSTANCE.setFaceId(null);
        sharedPreferencesEditor.clear().apply();
    }

    /**
     * Checks key presence, not value; since putString with null removes the key,
     * setSessionToken(null) makes this return false.
     */
    public boolean hasSessionToken() {
        return sharedPreferences.contains(KEY_SESSION_TOKEN);
    }

    public String getSessionToken() {
        return sharedPreferences.getString(KEY_SESSION_TOKEN, null);
    }

    public void setSessionToken(String sessionToken) {
        sharedPreferencesEditor.putString(KEY_SESSION_TOKEN, sessionToken);
        sharedPreferencesEditor.apply();
    }

    /**
     * Same presence rule as hasSessionToken: true only while a non-null external token is stored.
     */
    public boolean hasExternalToken() {
        return sharedPreferences.contains(KEY_EXTERNAL_TOKEN);
    }

    @Nullable
    public String getExternalToken() {
        return sharedPreferences.getString(KEY_EXTERNAL_TOKEN, null);
    }

    /**
     * Passing null removes the key, so getExternalToken then returns null and hasExternalToken
     * returns false.
     */
    public void setExternalToken(@Nullable String externalToken) {
        sharedPreferencesEditor.putString(KEY_EXTERNAL_TOKEN, externalToken);
        sharedPreferencesEditor.apply();
    }

    public boolean getLoggedIn() {
        return sharedPreferences.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        sharedPreferencesEditor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
        sharedPreferencesEditor.apply();
    }

    /**
     * Private twin of getHasEmojis, used by isAllowedMoveToMainScreen; both return false when the
     * flag was never set.
     */
    private boolean hasEmojis() {
        return sharedPreferences.getBoolean(KEY_HAS_EMOJIS, false);
    }

    public boolean getHasEmojis() {
        return sharedPreferences.getBoolean(KEY_HAS_EMOJIS, false);
    }

    public void setHasEmojis(boolean hasEmojis) {
        sharedPreferencesEditor.putBoolean(KEY_HAS_EMOJIS, hasEmojis);
        sharedPreferencesEditor.apply();
    }

    /**
     * True only when the emojis flag is true and a session token key exists; a fresh install or a
     * logout gives false.
     */
    public boolean isAllowedMoveToMainScreen() {
        return hasEmojis() && hasSessionToken();
    }

    public void setFaceId(@Nullable String faceId) {
        sharedPreferencesEditor.putString(KEY_FACE_ID, faceId);
        sharedPreferencesEditor.apply();
    }

    @Nullable
    public String getFaceId() {
        return sharedPreferences.getString(KEY_FACE_ID, null);
    }

    public void setProfileId(String profileId) {
        sharedPreferencesEditor.putString(KEY_PROFILE_ID, profileId);
        sharedPreferencesEditor.apply();
    }

    /**
     * Returns null until setProfileId stores a value, and again after logout.
     */
    public String getProfileId() {
        return sharedPreferences.getString(KEY_PROFILE_ID, null);
    }

    public void setIsFirstLaunch(boolean isFirstLaunch) {
        sharedPreferencesEditor.putBoolean(KEY_IS_FIRST_LAUNCH, isFirstLaunch);
        sharedPreferencesEditor.apply();
    }

    /**
     * Defaults to true, so an install that never called setIsFirstLaunch(false) is treated as a
     * first launch.
     */
    public boolean getIsFirstLaunch() {
        return sharedPreferences.getBoolean(KEY_IS_FIRST_LAUNCH, true);
    }

    public void setIsKeyboardOnboardingLongtapMemojiDisplayedOnce(boolean isDisplayed) {
        sharedPreferencesEditor.putBoolean(KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_MEMOJI_DISPLAYED_ONCE, isDisplayed);
        sharedPreferencesEditor.apply();
    }

    public boolean getIsKeyboardOnboardingLongtapMemojiDisplayedOnce() {
        return sharedPreferences.getBoolean(KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_MEMOJI_DISPLAYED_ONCE, false);
    }

    public void setIsKeyboardOnboardingLongtapFriendmojiDisplayedOnce(boolean isDisplayed) {
        sharedPreferencesEditor.putBoolean(KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_FRIENDMOJI_DISPLAYED_ONCE, isDisplayed);
        sharedPreferencesEditor.apply();
    }

    public boolean getIsKeyboardOnboardingLongtapFriendmojiDisplayedOnce() {
        return sharedPreferences.getBoolean(KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_FRIENDMOJI_DISPLAYED_ONCE, false);
    }

    public void setIsAppSharedOnce(boolean isShared) {
        sharedPreferencesEditor.putBoolean(KEY_IS_APP_SHARED_ONCE, isShared);
        sharedPreferencesEditor.apply();
    }

    public boolean getIsAppSharedOnce() {
        return sharedPreferences.getBoolean(KEY_IS_APP_SHARED_ONCE, false);
    }

    /**
     * Read-modify-write held under this instance's lock so concurrent calls on the same object do
     * not lose increments; an absent key counts from 0, so the first call stores 1 and a stored 4
     * becomes 5.
     */
    public synchronized void incrementStickersSentTotal() {
        long stickersSentTotal = sharedPreferences.getLong(KEY_STICKERS_SENT_TOTAL, 0);
        sharedPreferencesEditor.putLong(KEY_STICKERS_SENT_TOTAL, stickersSentTotal + 1);
        sharedPreferencesEditor.apply();
    }

    public synchronized long getStickersSentTotal() {
        return sharedPreferences.getLong(KEY_STICKERS_SENT_TOTAL, 0);
    }

    /**
     * Counts keyboard sends under its own key; it does not touch the total, so callers bump each
     * counter they need.
     */
    public synchronized void incrementStickersSentKeyboard() {
        long stickersSentKeyboard = sharedPreferences.getLong(KEY_STICKERS_SENT_KEYBOARD, 0);
        sharedPreferencesEditor.putLong(KEY_STICKERS_SENT_KEYBOARD, stickersSentKeyboard + 1);
        sharedPreferencesEditor.apply();
    }

    public synchronized long getStickersSentKeyboard() {
        return sharedPreferences.getLong(KEY_STICKERS_SENT_KEYBOARD, 0);
    }

    /**
     * Write-once: the current time is stored only while the key is absent or 0, so later calls
     * keep the earliest timestamp. For example a first share at time T stores T, and a second
     * share leaves T in place.
     */
    public synchronized void setMemojiStickerShareDateFirst() {
        long stickerShareDateFirst = sharedPreferences.getLong(KEY_MEMOJI_STICKER_SHARE_DATE_FIRST, 0);

        if (stickerShareDateFirst == 0) {
            sharedPreferencesEditor.putLong(KEY_MEMOJI_STICKER_SHARE_DATE_FIRST, new Date().getTime());
            sharedPreferencesEditor.apply();
        }
    }

    /**
     * Maps the 0 sentinel to null, so callers can test for never shared without knowing the
     * encoding.
     */
    @Nullable
    public synchronized Date getMemojiStickerShareDateFirst() {
        long stickerShareDateFirst = sharedPreferences.getLong(KEY_MEMOJI_STICKER_SHARE_DATE_FIRST, 0);

        if (stickerShareDateFirst == 0) {
            return null;
        }

        return new Date(stickerShareDateFirst);
    }

    /**
     * Same write-once rule as the memoji date, kept under its own key so the two first-share times
     * are independent.
     */
    public synchronized void setFriendmojiStickerShareDateFirst() {
        long stickerShareDateFirst = sharedPreferences.getLong(KEY_FRIENDMOJI_STICKER_SHARE_DATE_FIRST, 0);

        if (stickerShareDateFirst == 0) {
            sharedPreferencesEditor.putLong(KEY_FRIENDMOJI_STICKER_SHARE_DATE_FIRST, new Date().getTime());
            sharedPreferencesEditor.apply();
        }
    }

    @Nullable
    public synchronized Date getFriendmojiStickerShareDateFirst() {
        long stickerShareDateFirst = sharedPreferences.getLong(KEY_FRIENDMOJI_STICKER_SHARE_DATE_FIRST, 0);

        if (stickerShareDateFirst == 0) {
            return null;
        }

        return new Date(stickerShareDateFirst);
    }

    /**
     * Unlike the first-share setters, this overwrites on every call, so it always holds the most
     * recent share.
     */
    public synchronized void setStickersShareDateLast() {
        sharedPreferencesEditor.putLong(KEY_STICKERS_SHARE_DATE_LAST, new Date().getTime());
        sharedPreferencesEditor.apply();
    }

    @Nullable
    public synchronized Date getStickersShareDateLast() {
        long stickerShareDateLast = sharedPreferences.getLong(KEY_STICKERS_SHARE_DATE_LAST, 0);

        if (stickerShareDateLast == 0) {
            return null;
        }

        return new Date(stickerShareDateLast);
    }

    /**
     * Stored, but getShowConstructorTestingType does not read it and assigns a fixed case instead.
     */
    public float getShowConstructorTestTypeProbability() {
        return sharedPreferences.getFloat(KEY_SHOW_CONSTRUCTOR_TEST_TYPE_PROBABILITY, 0.5f);
    }

    public void setShowConstructorTestTypeProbability(float probability) {
        sharedPreferencesEditor.putFloat(KEY_SHOW_CONSTRUCTOR_TEST_TYPE_PROBABILITY, probability);
        sharedPreferencesEditor.apply();
    }

    /**
     * The value is read again from preferences after the setter rather than kept in a local, which
     * works because apply updates memory synchronously; once a case is stored, that case is
     * returned on every call.
     */
    public synchronized String getShowConstructorTestingType() {
        String testingType = sharedPreferences.getString(KEY_SHOW_CONSTRUCTOR_TESTING_TYPE, null);

        if (testingType == null) {
            // Unlike the other tests, this one is not randomized: it always defaults to "control".
            setShowConstructorTestingType("control");
        }

        return sharedPreferences.getString(KEY_SHOW_CONSTRUCTOR_TESTING_TYPE, null);
    }

    public void setShowConstructorTestingType(String testingType) {
        sharedPreferencesEditor.putString(KEY_SHOW_CONSTRUCTOR_TESTING_TYPE, testingType);
        sharedPreferencesEditor.apply();
    }

    /**
     * Only consulted when no gif case is stored yet; changing it later does not reassign an
     * install that already has a case.
     */
    public float getGifTestTypeProbability() {
        return sharedPreferences.getFloat(KEY_GIF_TEST_TYPE_PROBABILITY, 0.5f);
    }

    public void setGifTestTypeProbability(float probability) {
        sharedPreferencesEditor.putFloat(KEY_GIF_TEST_TYPE_PROBABILITY, probability);
        sharedPreferencesEditor.apply();
    }

    /**
     * On the first read, draws a case from ABTestUtils.getRandomCase with the stored probability
     * and persists it, so later calls return the same case until logout clears it.
     */
    public synchronized String getGifTestingType() {
        String testingType = sharedPreferences.getString(KEY_GIF_TESTING_TYPE, null);

        if (testingType == null) {
            setGifTestingType(ABTestUtils.getRandomCase(getGifTestTypeProbability()));
        }

        return sharedPreferences.getString(KEY_GIF_TESTING_TYPE, null);
    }

    public void setGifTestingType(String testingType) {
        sharedPreferencesEditor.putString(KEY_GIF_TESTING_TYPE, testingType);
        sharedPreferencesEditor.apply();
    }

    public float getBannersAboveStickersTestTypeProbability() {
        return sharedPreferences.getFloat(KEY_BANNERS_ABOVE_STICKERS_TEST_TYPE_PROBABILITY, 0.5f);
    }

    public void setBannersAboveStickersTestTypeProbability(float probability) {
        sharedPreferencesEditor.putFloat(KEY_BANNERS_ABOVE_STICKERS_TEST_TYPE_PROBABILITY, probability);
        sharedPreferencesEditor.apply();
    }

    /**
     * Same lazy assign-once pattern as getGifTestingType, using the banners probability.
     */
    public synchronized String getBannersAboveStickersTestingType() {
        String testingType = sharedPreferences.getString(KEY_BANNERS_ABOVE_STICKERS_TESTING_TYPE, null);

        if (testingType == null) {
            setBannersAboveStickersTestingType(ABTestUtils.getRandomCase(getBannersAboveStickersTestTypeProbability()));
        }

        return sharedPreferences.getString(KEY_BANNERS_ABOVE_STICKERS_TESTING_TYPE, null);
    }

    public void setBannersAboveStickersTestingType(String testingType) {
        sharedPreferencesEditor.putString(KEY_BANNERS_ABOVE_STICKERS_TESTING_TYPE, testingType);
        sharedPreferencesEditor.apply();
    }

    public void setIsKeyboardOnboardingDisplayedOnce(boolean isDisplayed) {
        sharedPreferencesEditor.putBoolean(KEY_IS_ONBOARDING_KEYBOARD_DISPLAYED_ONCE, isDisplayed);
        sharedPreferencesEditor.apply();
    }

    /**
     * Boxed Boolean return, but never null because getBoolean falls back to false.
     */
    public Boolean getIsKeyboardOnboardingDisplayedOnce() {
        return sharedPreferences.getBoolean(KEY_IS_ONBOARDING_KEYBOARD_DISPLAYED_ONCE, false);
    }

    /**
     * Int counter incremented under the instance lock like the sticker counters; an absent key
     * starts from 0, so the first call stores 1.
     */
    public synchronized void incrementSentLocalNotificationsCount() {
        int sentLocalNotificationsCount = sharedPreferences.getInt(KEY_SENT_LOCAL_NOTIFICATIONS_COUNT, 0);
        sharedPreferencesEditor.putInt(KEY_SENT_LOCAL_NOTIFICATIONS_COUNT, sentLocalNotificationsCount + 1);
        sharedPreferencesEditor.apply();
    }

    public int getSentLocalNotificationsCount() {
        return sharedPreferences.getInt(KEY_SENT_LOCAL_NOTIFICATIONS_COUNT, 0);
    }

    public void setIsKeyGdprAccepted(boolean isGdprAccepted) {
        sharedPreferencesEditor.putBoolean(KEY_IS_GDPR_ACCEPTED, isGdprAccepted);
        sharedPreferencesEditor.apply();
    }

    /**
     * Defaults to false, so consent counts as not given until setIsKeyGdprAccepted(true) is
     * called.
     */
    public Boolean getIsKeyGdprAccepted() {
        return sharedPreferences.getBoolean(KEY_IS_GDPR_ACCEPTED, false);
    }

    /**
     * Overwrites with the current time on each call; the matching getter returns null until the
     * first call.
     */
    public synchronized void setStickerShareToViberDateLast() {
        sharedPreferencesEditor.putLong(KEY_STICKER_SHARE_TO_VIBER_DATE_LAST, new Date().getTime());
        sharedPreferencesEditor.apply();
    }

    @Nullable
    public synchronized Date getStickerShareToViberDateLast() {
        long stickerShareDateLast = sharedPreferences.getLong(KEY_STICKER_SHARE_TO_VIBER_DATE_LAST, 0);

        if (stickerShareDateLast == 0) {
            return null;
        }

        return new Date(stickerShareDateLast);
    }

    /**
     * Same last-share bookkeeping as the Viber pair, under a separate key.
     */
    public synchronized void setStickerShareToKakaoDateLast() {
        sharedPreferencesEditor.putLong(KEY_STICKER_SHARE_TO_KAKAO_DATE_LAST, new Date().getTime());
        sharedPreferencesEditor.apply();
    }

    @Nullable
    public synchronized Date getStickerShareToKakaoDateLast() {
        long stickerShareDateLast = sharedPreferences.getLong(KEY_STICKER_SHARE_TO_KAKAO_DATE_LAST, 0);

        if (stickerShareDateLast == 0) {
            return null;
        }

        return new Date(stickerShareDateLast);
    }

    /**
     * Plain flag written without the instance lock; the getter reads false until it is set.
     */
    public void setIsConstructorDisplayedOnce(boolean isDisplayed) {
        sharedPreferencesEditor.putBoolean(KEY_IS_CONSTRUCTOR_DISPLAYED_ONCE, isDisplayed);
        sharedPreferencesEditor.apply();
    }

    public Boolean getIsConstructorDisplayedOnce() {
        return sharedPreferences.getBoolean(KEY_IS_CONSTRUCTOR_DISPLAYED_ONCE, false);
    }
}
