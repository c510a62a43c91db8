/*
 * Forwards the app's analytics calls to the Amplitude SDK through one shared client. Setter
 * methods record user properties with setUserProperties. Each one builds a JSONObject from a
 * Kotlin map with fixed keys. The logEvent methods send a named event, sometimes with a JSONObject
 * of event properties. Arguments with a value field go out as that value, not as the object.
 * Camera methods put a facing-derived prefix on their keys, so each camera's data sits under its
 * own keys. The class holds no state besides the client, so its methods have no required call
 * order.
 */
package com.velralia.app.analytics

import android.hardware.Camera
import android.util.DisplayMetrics
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.velralia.app.CameraMaskScaleMethod
import com.velralia.app.GenerateEmojiSource
import com.velralia.app.utils.CameraUtils
import org.json.JSONObject
import java.util.Date

/**
 * Callers talk to MirrorAnalyticsSource. Replacing this class changes the analytics backend
 * without touching call sites.
 */
class AmplitudeMirrorAnalyticsSource : MirrorAnalyticsSource {
    /**
     * Amplitude.getInstance() returns the SDK's default instance. Every object of this class, and
     * any other code calling getInstance(), shares its user id and properties.
     */
    val amplitude: AmplitudeClient = Amplitude.getInstance()

    override fun setCpuAbi(cpuAbi: String?) {
        // Each setter sends a small JSON object that Amplitude merges into the user's properties.
        // A later call with the same key replaces the earlier value, and other keys are left as
        // they were.
        amplitude.setUserProperties(JSONObject(mapOf("cpu_abi" to cpuAbi)))
    }

    override fun setProfileId(profileId: String?) {
        // This is the user id, not a user property. A null profileId is handed to the SDK
        // unchanged. Events logged after this call are tied to the new id.
        amplitude.userId = profileId
    }

    override fun setFaceId(faceId: String?) {
        amplitude.setUserProperties(JSONObject(mapOf("face_id" to faceId)))
    }

    override fun setGifTestingType(testType: String) {
        // The test variant is stored as a user property, so every later event from this user can
        // be grouped by variant.
        amplitude.setUserProperties(JSONObject(mapOf("test_gif" to testType)))
    }

    override fun setBannersAboveStickersTestingType(testType: String) {
        amplitude.setUserProperties(JSONObject(mapOf("test_banners_above_stickers" to testType)))
    }

    override fun setKeyboardInstalled(isInstalled: Boolean) {
        // Booleans go into the JSON as booleans, not strings.
        amplitude.setUserProperties(JSONObject(mapOf("keyboard_installed" to isInstalled)))
    }

    override fun setCameraEnabled(isEnabled: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf("camera_enabled" to isEnabled)))
    }

    override fun setCameraExistsFront(isExists: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf("camera_exists_front" to isExists)))
    }

    override fun setCameraExistsBack(isExists: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf("camera_exists_back" to isExists)))
    }

    override fun setAtLeastOneLikeSet(isSet: Boolean) {
        // The like, dislike and share flags below each have their own key, so setting one leaves
        // the others untouched.
        amplitude.setUserProperties(JSONObject(mapOf("at_least_one_like" to isSet)))
    }

    override fun setAtLeastOneDislikeSet(isSet: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf("at_least_one_dislike" to isSet)))
    }

    override fun setAtLeastOneShareDone(isDone: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf("at_least_one_share" to isDone)))
    }

    override fun setAtLeastOneAppShare(isDone: Boolean) {
        // This user property key is spelled the same as the share_app_dialog_share event. One is a
        // property and the other an event, so they do not collide.
        amplitude.setUserProperties(JSONObject(mapOf("share_app_dialog_share" to isDone)))
    }

    override fun setFriendmojisCount(friendmojisCount: Int) {
        // Stored under friends_count, so queries must use that key rather than one named after the
        // parameter.
        amplitude.setUserProperties(JSONObject(mapOf("friends_count" to friendmojisCount)))
    }

    override fun setDisplayMetrics(displayMetrics: DisplayMetrics) {
        // All six display values go in one call, so they arrive together. Widths, heights and
        // densityDpi are ints; xdpi, ydpi and density are floats. For example, a density of 2.75
        // would be sent next to a densityDpi of 440.
        amplitude.setUserProperties(JSONObject(mapOf(
                "screen_width" to displayMetrics.widthPixels,
                "screen_height" to displayMetrics.heightPixels,
                "screen_xdpi" to displayMetrics.xdpi,
                "screen_ydpi" to displayMetrics.ydpi,
                "screen_density" to displayMetrics.density,
                "screen_density_dpi" to displayMetrics.densityDpi
        )))
    }

    override fun setIsPushNotificationsEnabled(isEnabled: Boolean) {
        // The flag is sent as given; whether notifications are really enabled is decided by the
        // caller.
        amplitude.setUserProperties(JSONObject(mapOf(
                "is_push_notifications_enabled" to isEnabled
        )))
    }

    override fun setCameraParameters(cameraFacing: Int, cameraParameters: Camera.Parameters?) {
        // Every key below starts with this prefix. If cameraFacingToString returned s, the first
        // key would read camera_s_preview_sizes, keeping front and back camera data apart.
        val prefix = "camera_" + CameraUtils.cameraFacingToString(cameraFacing)
        // With null parameters nothing is sent, and any values stored earlier for this camera
        // remain.
        if (cameraParameters != null) {
            // joinToString's default separator is a comma and a space. Sizes 1920x1080 and
            // 1280x720 become "1920x1080, 1280x720", one string rather than a JSON array.
            val supportedPreviewSizes = cameraParameters.supportedPreviewSizes.joinToString {
                "${it.width}x${it.height}"
            }
            val previewSize = cameraParameters.previewSize
            val supportedPictureSizes = cameraParameters.supportedPictureSizes.joinToString {
                "${it.width}x${it.height}"
            }
            val pictureSize = cameraParameters.pictureSize
            // All eight camera keys go in a single call. previewFormat is sent as the raw int the
            // Camera API returns, and focal length and view angles as floats.
            amplitude.setUserProperties(JSONObject(mapOf(
                    prefix + "_preview_sizes" to supportedPreviewSizes,
                    prefix + "_preview_size" to "${previewSize.width}x${previewSize.height}",
                    prefix + "_picture_sizes" to supportedPictureSizes,
                    prefix + "_picture_size" to "${pictureSize.width}x${pictureSize.height}",
                    prefix + "_preview_format" to cameraParameters.previewFormat,
                    prefix + "_focal_length" to cameraParameters.focalLength,
                    prefix + "_horizontal_view_angle" to cameraParameters.horizontalViewAngle,
                    prefix + "_vertical_view_angle" to cameraParameters.verticalViewAngle
            )))
        }
    }

    override fun setCameraMaskScaleFactor(cameraFacing: Int, scaleFactor: Double) {
        // Built the same way as in setCameraParameters, so the scale factor sits next to the other
        // data for the same camera.
        val prefix = "camera_" + CameraUtils.cameraFacingToString(cameraFacing)
        amplitude.setUserProperties(JSONObject(mapOf(
                prefix + "_mask_scale_factor" to scaleFactor
        )))
    }

    override fun setCameraMaskScaleMethod(cameraFacing: Int, method: CameraMaskScaleMethod) {
        val prefix = "camera_" + CameraUtils.cameraFacingToString(cameraFacing)
        // Only method.value is sent, so the stored value follows that field, not the Kotlin name
        // of the method constant.
        amplitude.setUserProperties(JSONObject(mapOf(
                prefix + "_mask_scale_method" to method.value
        )))
    }

    override fun setCameraInfo(cameraInfo: Camera.CameraInfo) {
        // The facing comes from the CameraInfo itself, so no separate facing argument can disagree
        // with it. The Camera API gives orientation in degrees, one of 0, 90, 180 or 270.
        val prefix = "camera_" + CameraUtils.cameraFacingToString(cameraInfo.facing)
        amplitude.setUserProperties(JSONObject(mapOf(
                prefix + "_orientation" to cameraInfo.orientation
        )))
    }

    override fun setKeyboardTextSuggestionUsedOnce(value: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
                "keyboard_text_suggestion_used_once" to value
        )))
    }

    override fun setKeyboardSubtypeLocalesCount(count: Int) {
        // The count and the list go under separate keys. A caller can update one without the
        // other, so they may differ if only one is sent.
        amplitude.setUserProperties(JSONObject(mapOf("keyboard_locales_count" to count)))
    }

    override fun setKeyboardSubtypeLocales(locales: List<String>) {
        // JSONObject wraps a List as a JSON array, so locales arrive as an array of strings.
        amplitude.setUserProperties(JSONObject(mapOf("keyboard_locales" to locales)))
    }

    override fun setKeyboardSubtypeCurrent(locale: String) {
        amplitude.setUserProperties(JSONObject(mapOf("keyboard_locale_current" to locale)))
    }

    override fun logEventAppStarted() {
        // Events sent without properties use the single-argument logEvent.
        amplitude.logEvent("app_started")
    }

    override fun logEventAppCameraAccess(isGranted: Boolean) {
        // The flag picks one of two event names, so each call sends exactly one event, never a
        // property carrying the flag.
        if (isGranted) {
            amplitude.logEvent("app_grant_access_to_camera")
        } else if (!isGranted) {
            amplitude.logEvent("app_denied_access_to_camera")
        }
    }

    override fun logEventAppPhotosAccess(isGranted: Boolean) {
        if (isGranted) {
            amplitude.logEvent("app_grant_access_to_photos")
        } else if (!isGranted) {
            amplitude.logEvent("app_denied_access_to_photos")
        }
    }

    override fun logEventAppEnterForeground() {
        amplitude.logEvent("app_enter_foreground")
    }

    override fun logEventAppResignActive() {
        amplitude.logEvent("app_resign_active")
    }

    override fun logEventLoginScreenOpened() {
        amplitude.logEvent("login_screen_opened")
    }

    override fun logEventLoginStarted(source: MirrorAnalyticsLoginSource) {
        // source.value goes under source_type. The same key is used by the login success and
        // failure events, so the three can be joined on it.
        amplitude.logEvent("login_screen_started", JSONObject(mapOf("source_type" to source.value)))
    }

    override fun logEventLoginSuccess(source: MirrorAnalyticsLoginSource) {
        amplitude.logEvent("login_success", JSONObject(mapOf("source_type" to source.value)))
    }

    override fun logEventLoginFailed(source: MirrorAnalyticsLoginSource, errorMessage: String) {
        // The error message is sent as given, so its text appears verbatim in the event.
        amplitude.logEvent("login_failed", JSONObject(mapOf("source_type" to source.value,
                "error" to errorMessage)))
    }

    override fun logEventCameraScreenOpened(source: MirrorAnalyticsCameraSource, isFriendmoji: Boolean) {
        // The props object is built once, before the branch, and passed with whichever of the two
        // event names is chosen.
        val props = JSONObject(mapOf("source_type" to source.value))
        if (isFriendmoji) {
            amplitude.logEvent("friendmoji_camera_screen_opened", props)
        } else if (!isFriendmoji) {
            amplitude.logEvent("memoji_camera_screen_opened", props)
        }
    }

    override fun logEventCameraToggle(source: MirrorAnalyticsCameraSource, isFriendmoji: Boolean) {
        val props = JSONObject(mapOf("source_type" to source.value))
        if (isFriendmoji) {
            amplitude.logEvent("friendmoji_camera_toggle", props)
        } else if (!isFriendmoji) {
            amplitude.logEvent("memoji_camera_toggle", props)
        }
    }

    /**
     * Unlike the other camera events, this one has no friendmoji variant and always uses the
     * memoji name.
     */
    override fun logEventCameraShowLogin() {
        amplitude.logEvent("memoji_camera_show_login")
    }

    override fun logEventCameraShowConfigurator(isFriendmoji: Boolean) {
        if (isFriendmoji) {
            amplitude.logEvent("friendmoji_camera_show_configurator")
        } else if (!isFriendmoji) {
            amplitude.logEvent("memoji_camera_show_configurator")
        }
    }

    override fun logEventCameraPhotoTaken(source: MirrorAnalyticsCameraSource, isFriendmoji: Boolean) {
        val props = JSONObject(mapOf("source_type" to source.value))
        if (isFriendmoji) {
            amplitude.logEvent("friendmoji_camera_photo_taken", props)
        } else if (!isFriendmoji) {
            amplitude.logEvent("memoji_camera_photo_taken", props)
        }
    }

    override fun logEventEmojiGenerationResult(source: GenerateEmojiSource, isFriendmoji: Boolean, isSuccess: Boolean, executionTime: Long?) {
        // source_type is always present. external_execution_time is added only when a time is
        // given, so a null time leaves the key out rather than sending null.
        val props = JSONObject(mapOf("source_type" to source.value))
        if (executionTime != null) {
            props.put("external_execution_time", executionTime)
        }

        // The two flags pick one of four event names. For example, isSuccess true, isFriendmoji
        // false and executionTime 1200 send memoji_camera_emoji_generated with source_type and
        // external_execution_time 1200.
        if (isSuccess) {
            if (isFriendmoji) {
                amplitude.logEvent("friendmoji_camera_emoji_generated", props)
            } else if (!isFriendmoji) {
                amplitude.logEvent("memoji_camera_emoji_generated", props)
            }
        } else if (!isSuccess) {
            if (isFriendmoji) {
                amplitude.logEvent("friendmoji_camera_failed_to_generate", props)
            } else if (!isFriendmoji) {
                amplitude.logEvent("memoji_camera_failed_to_generate", props)
            }
        }
    }

    override fun logEventMainScreenCreated(isFirstTime: Boolean) {
        // The created and opened events carry the same first_time key, so the two can be compared
        // per user.
        amplitude.logEvent("main_screen_created", JSONObject(mapOf("first_time" to isFirstTime)))
    }

    override fun logEventMainScreenOpened(isFirstTime: Boolean) {
        amplitude.logEvent("main_screen_opened", JSONObject(mapOf("first_time" to isFirstTime)))
    }

    override fun logEventMainScreenTapped(emotion: String, isFriendmoji: Boolean, position: Int, language: String?) {
        // language is nullable and goes into the map unchanged. The other three values are always
        // present.
        val props = JSONObject(mapOf(
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "position" to position,
                "language" to language
        ))
        amplitude.logEvent("main_sticker_tapped", props)
    }

    override fun logEventMainScreenLongtapped(emotion: String, isFriendmoji: Boolean, position: Int, language: String?) {
        // Same four properties as the tap event; only the event name tells a long tap from a tap.
        val props = JSONObject(mapOf(
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "position" to position,
                "language" to language
        ))
        amplitude.logEvent("main_sticker_longtapped", props)
    }

    override fun logEventMainScreenAddFriendmoji() {
        amplitude.logEvent("main_add_friendmoji")
    }

    override fun logEventMainScreenOpenProfile() {
        amplitude.logEvent("main_open_profile")
    }

    override fun logEventMainScreenFriendmojiBannerTapped() {
        amplitude.logEvent("main_friendmoji_banner_tapped")
    }

    override fun logEventMainScreenKeyboardBannerTapped() {
        amplitude.logEvent("main_keyboard_banner_tapped")
    }

    override fun logEventMainScreenStickerShared(isFriendmoji: Boolean, emotion: String, host: String, position: Int, language: String?) {
        // The parameter order differs from the tap events, with isFriendmoji first. The map uses
        // named keys, so the JSON sent is unaffected. Callers must still pass arguments in this
        // order.
        val props = JSONObject(mapOf(
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "host" to host,
                "position" to position,
                "language" to language
        ))
        amplitude.logEvent("main_sticker_shared", props)
    }

    override fun logEventMainScreenTabChanged(destination: MirrorAnalyticsMainScreenDestination) {
        // destination.value is sent, so tab changes and face picker taps share the same
        // destination values.
        val props = JSONObject(mapOf(
                "destination" to destination.value
        ))
        amplitude.logEvent("main_screen_tab_changed", props)
    }

    override fun logEventMainScreenFacePickerTapped(destination: MirrorAnalyticsMainScreenDestination) {
        val props = JSONObject(mapOf(
                "destination" to destination.value
        ))
        amplitude.logEvent("main_screen_face_picker_tapped", props)
    }

    override fun logEventFacePickerAddNewFaceTapped(isFriendmoji: Boolean) {
        // Only the friendmoji flag is sent; which face picker opened it is not recorded here.
        val props = JSONObject(mapOf(
                "is_friendmoji" to isFriendmoji
        ))
        amplitude.logEvent("face_picker_add_new_face_tappedd", props)
    }

    override fun logEventProfileScreenOpened() {
        amplitude.logEvent("profile_screen_opened")
    }

    override fun logEventProfileUpdateMemoji() {
        amplitude.logEvent("profile_update_memoji")
    }

    override fun logEventProfileLogout() {
        amplitude.logEvent("profile_logout")
    }

    override fun logEventProfileInstallKeyboard() {
        // The event name describes the screen opened, not the method name. This method, for
        // example, sends profile_open_keyboard_onboarding.
        amplitude.logEvent("profile_open_keyboard_onboarding")
    }

    override fun logEventProfileShareApp() {
        amplitude.logEvent("profile_open_share_app_dialog")
    }

    override fun logEventProfileAppReview() {
        amplitude.logEvent("profile_open_store_review")
    }

    override fun logEventOnboardingKeyboardWhyScreenOpened() {
        // The onboarding events below carry no properties. Their order in a user's stream shows
        // how far onboarding went.
        amplitude.logEvent("onboarding_keyboard_why_screen_opened")
    }

    override fun logEventOnboardingKeyboardHowScreenOpened() {
        amplitude.logEvent("onboarding_keyboard_how_screen_opened")
    }

    override fun logEventOnboardingKeyboardSystemSettingsOpened() {
        amplitude.logEvent("onboarding_keyboard_show_system_settings")
    }

    override fun logEventOnboardingKeyboardTickPressed() {
        amplitude.logEvent("onboarding_keyboard_tick_pressed")
    }

    override fun logEventOnboardingKeyboardSwitchPressed() {
        amplitude.logEvent("onboarding_keyboard_switch_pressed")
    }

    override fun logEventOnboardingFriendmojiScreenOpened() {
        amplitude.logEvent("onboarding_friendmoji_screen_opened")
    }

    override fun logEventOnboardingFriendmojiShowCamera() {
        amplitude.logEvent("onboarding_friendmoji_show_camera")
    }

    override fun logEventKeyboardOpened(host: String) {
        // host is the string the caller passes for the app the keyboard appears in.
        // logEventKeyboardClosed uses the same key, so open and close can be paired per host.
        amplitude.logEvent("keyboard_opened", JSONObject(mapOf(
                "host" to host
        )))
    }

    override fun logEventKeyboardStickerTapped(stickerId: String, isFriendmoji: Boolean, emotion: String, host: String, position: Int, from: MirrorAnalyticsKeyboardStickerSharedSource, language: String?) {
        // Each key appears once in the map, so "emotion" ends up in the props once.
        val props = JSONObject(mapOf(
                "from" to from.value,
                "sticker_id" to stickerId,
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "host" to host,
                "position" to position,
                "language" to language
        ))
        amplitude.logEvent("keyboard_sticker_tapped", props)
    }

    override fun logEventKeyboardStickerLongtapped(stickerId: String, isFriendmoji: Boolean, emotion: String, host: String, position: Int, from: MirrorAnalyticsKeyboardStickerSharedSource, language: String?) {
        // The props match logEventKeyboardStickerTapped key for key; only the event name differs.
        val props = JSONObject(mapOf(
                "from" to from.value,
                "sticker_id" to stickerId,
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "host" to host,
                "position" to position,
                "language" to language
        ))
        amplitude.logEvent("keyboard_sticker_longtapped", props)
    }

    override fun logEventKeyboardStickerShared(stickerId: String, isFriendmoji: Boolean, emotion: String, host: String, position: Int, from: MirrorAnalyticsKeyboardStickerSharedSource, language: String?) {
        // The share event uses the same seven keys as the tap and long-tap events, so the three
        // can be joined on sticker_id and position.
        val props = JSONObject(mapOf(
                "from" to from.value,
                "sticker_id" to stickerId,
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "host" to host,
                "position" to position,
                "language" to language
        ))
        amplitude.logEvent("keyboard_sticker_shared", props)
    }

    override fun logEventKeyboardClosed(host: String) {
        amplitude.logEvent("keyboard_closed", JSONObject(mapOf(
                "host" to host
        )))
    }

    override fun logEventKeyboardTextSuggestionUsed() {
        amplitude.logEvent("keyboard_text_suggestion_used")
    }

    override fun logEventKeyboardSymbolsEntered(symbolsCount: Int, host: String, language: String) {
        // datetime is a Date taken from the device clock when this method runs. JSONObject
        // converts it, so it arrives as a formatted value, not as a number.
        amplitude.logEvent("keyboard_symbols_entered", JSONObject(mapOf(
                "symbols_count" to symbolsCount,
                "host" to host,
                "datetime" to Date(),
                "language" to language
        )))
    }

    override fun logEventKeyboardLocaleChanged(locale: String) {
        // This event records each switch. The user property from setKeyboardSubtypeCurrent holds
        // only the latest locale.
        amplitude.logEvent("keyboard_locale_changed", JSONObject(mapOf(
                "locale" to locale
        )))
    }

    override fun logEventKeyboardToggleToEmoji() {
        amplitude.logEvent("keyboard_toggle_to_emoji")
    }

    override fun logEventShareAppDialogShare(host: String) {
        // host is sent as an event property here, separate from the share_app_dialog_share user
        // property set elsewhere.
        amplitude.logEvent("share_app_dialog_share", JSONObject(mapOf(
                "host" to host
        )))
    }

    override fun logEventSearchShownStickersByHashtag(hashtag: String) {
        // The three search events each send one key: hashtag, keyword, or the camelCase
        // searchString. Queries must use these spellings.
        amplitude.logEvent("search_shown_stickers_by_hashtag", JSONObject(mapOf(
                "hashtag" to hashtag
        )))
    }

    override fun logEventSearchShownStickersByKeyword(keyword: String) {
        amplitude.logEvent("search_shown_stickers_by_keyword", JSONObject(mapOf(
                "keyword" to keyword
        )))
    }

    override fun logEventSearchShownStickersBySearchString(searchString: String) {
        amplitude.logEvent("search_shown_stickers_by_search_string", JSONObject(mapOf(
                "searchString" to searchString
        )))
    }

    override fun logEventSearchFieldBecameActive() {
        amplitude.logEvent("search_field_became_active")
    }

    override fun logEventKeyboardShownStickersByHashtag(hashtag: String) {
        // The keyboard_ prefix separates searches in the keyboard from the in-app search_ events
        // above, which use the same property keys.
        amplitude.logEvent("keyboard_shown_stickers_by_hashtag", JSONObject(mapOf(
                "hashtag" to hashtag
        )))
    }

    override fun logEventKeyboardShownStickersByKeyword(keyword: String) {
        amplitude.logEvent("keyboard_shown_stickers_by_keyword", JSONObject(mapOf(
                "keyword" to keyword
        )))
    }

    override fun logEventKeyboardShownStickersBySearchString(searchString: String) {
        amplitude.logEvent("keyboard_shown_stickers_by_search_string", JSONObject(mapOf(
                "searchString" to searchString
        )))
    }

    override fun logEventKeyboardSearchFieldBecameActive() {
        amplitude.logEvent("keyboard_search_field_became_active")
    }

    override fun logEventFaceAdded(isMemoji: Boolean, source: String) {
        // source is a free string here, while logEventFaceSelected sends an enum's value. The two
        // source fields may hold different sets of values.
        amplitude.logEvent("face_added", JSONObject(mapOf(
                "is_memoji" to isMemoji,
                "source" to source
        )))
    }

    override fun logEventFaceSelected(isMemoji: Boolean, source: MirrorAnalyticsFaceSource) {
        amplitude.logEvent("face_selected", JSONObject(mapOf(
                "is_memoji" to isMemoji,
                "source" to source.value
        )))
    }

    override fun logEventFaceUpdated(faceId: String, type: MirrorAnalyticsFaceUpdateType, name: String, value: String) {
        // Four properties let one event name cover every kind of face edit. type.value says which
        // kind, and name and value carry the changed field and its new value as strings.
        amplitude.logEvent("face_updated", JSONObject(mapOf(
                "face_id" to faceId,
                "type" to type.value,
                "name" to name,
                "value" to value
        )))
    }

    override fun logEventFaceRemoved(faceId: String) {
        // Only the face id is sent, so the face's other details are not recorded with the removal.
        amplitude.logEvent("face_removed", JSONObject(mapOf(
                "face_id" to faceId
        )))
    }

    override fun logEventPushOpened(notificationId: String) {
        // Remote push events are keyed by notification_id, matching the local push events below.
        amplitude.logEvent("push_opened", JSONObject(mapOf(
                "notification_id" to notificationId
        )))
    }

    override fun logEventPushReceived(notificationId: String) {
        amplitude.logEvent("push_received", JSONObject(mapOf(
                "notification_id" to notificationId
        )))
    }

    override fun logEventTapOnStickerBanner(source: MirrorAnalyticsSharedStickerSource) {
        // Only source.value is sent, with no sticker id.
        amplitude.logEvent("main_sticker_banner_sticker_tapped", JSONObject(mapOf(
                "source" to source.value
        )))
    }

    override fun logEventLocalPushCreated(notificationId: String) {
        // The created, opened and cancelled events share notification_id, so one local
        // notification can be traced from creation to its outcome.
        amplitude.logEvent("local_push_created", JSONObject(mapOf(
                "notification_id" to notificationId
        )))
    }

    override fun logEventLocalPushOpened(notificationId: String) {
        amplitude.logEvent("local_push_opened", JSONObject(mapOf(
                "notification_id" to notificationId
        )))
    }

    override fun logEventLocalPushCancelled(notificationId: String) {
        amplitude.logEvent("local_push_cancelled", JSONObject(mapOf(
                "notification_id" to notificationId
        )))
    }

    override fun logEventTapOnStickerBannerRetakePhoto() {
        amplitude.logEvent("main_sticker_banner_retake_tapped")
    }

    override fun logEventCameraPreviewTapped() {
        amplitude.logEvent("camera_preview_tapped")
    }

    override fun logEventCameraSubmitTapped() {
        amplitude.logEvent("camera_submit_tapped")
    }

    override fun logEventConstructorScreenOpened(from: String) {
        // from is a plain string chosen by the caller.
        val props = JSONObject(mapOf(
                "from" to from
        ))
        amplitude.logEvent("constructor_screen_opened", props)
    }

    override fun logEventConstructorNextTapped() {
        // This event has no properties; the preceding constructor_screen_opened event holds where
        // the user came from.
        amplitude.logEvent("constructor_next_button_tapped")
    }

    override fun logEventGdprScreenOpened() {
        // The consent screen events carry no properties; opened and submit can be compared per
        // user to see who finished it.
        amplitude.logEvent("gdpr_screen_opened")
    }

    override fun logEventGdprSubmitButtonClicked() {
        amplitude.logEvent("gdpr_submit_button_clicked")
    }

}
