/*
 * Declares the analytics contract that the app codes against, with no bodies here. One group of
 * methods records events and the other sets user properties. Most source, destination and update
 * arguments are the enums of this package, but the constructor and face-added events take a plain
 * String. Sticker events carry emotion, host, position and a nullable language, so taps, long taps
 * and shares can be compared between the main screen and the keyboard. The device setters at the
 * end take Android Camera and DisplayMetrics objects whole and leave what is read from them to the
 * implementation.
 */
package com.velralia.app.analytics

import android.hardware.Camera
import android.util.DisplayMetrics
import com.velralia.app.CameraMaskScaleMethod
import com.velralia.app.GenerateEmojiSource

interface MirrorAnalyticsSource {
    /**
     * Sits outside both regions, and the interface sets no order between it and the logging calls.
     */
    fun setCameraEnabled(isEnabled: Boolean)

    //region Events
    fun logEventAppStarted()
    fun logEventAppResignActive()
    fun logEventAppEnterForeground()
    fun logEventAppCameraAccess(isGranted: Boolean)
    fun logEventAppPhotosAccess(isGranted: Boolean)

    fun logEventPushReceived(notificationId: String)
    fun logEventPushOpened(notificationId: String)

    /**
     * Created, opened and cancelled all take the same id string, so the events of one local
     * notification share a key.
     */
    fun logEventLocalPushCreated(notificationId: String)
    fun logEventLocalPushOpened(notificationId: String)
    fun logEventLocalPushCancelled(notificationId: String)

    fun logEventGdprScreenOpened()
    fun logEventGdprSubmitButtonClicked()

    fun logEventLoginScreenOpened()
    fun logEventLoginStarted(source: MirrorAnalyticsLoginSource)
    fun logEventLoginSuccess(source: MirrorAnalyticsLoginSource)
    fun logEventLoginFailed(source: MirrorAnalyticsLoginSource, errorMessage: String)

    fun logEventOnboardingKeyboardHowScreenOpened()
    fun logEventOnboardingKeyboardWhyScreenOpened()
    fun logEventOnboardingKeyboardSystemSettingsOpened()
    fun logEventOnboardingKeyboardSwitchPressed()
    fun logEventOnboardingKeyboardTickPressed()

    fun logEventOnboardingFriendmojiScreenOpened()
    fun logEventOnboardingFriendmojiShowCamera()

    fun logEventMainScreenCreated(isFirstTime: Boolean)
    fun logEventMainScreenOpened(isFirstTime: Boolean)

    /**
     * Language is nullable in these three, so a sticker with no language can still be logged.
     */
    fun logEventMainScreenTapped(emotion: String, isFriendmoji: Boolean, position: Int, language: String?)
    fun logEventMainScreenLongtapped(emotion: String, isFriendmoji: Boolean, position: Int, language: String?)
    fun logEventMainScreenStickerShared(isFriendmoji: Boolean, emotion: String, host: String, position: Int, language: String?)

    fun logEventMainScreenTabChanged(destination: MirrorAnalyticsMainScreenDestination)

    fun logEventMainScreenOpenProfile()
    fun logEventMainScreenAddFriendmoji()

    fun logEventMainScreenFacePickerTapped(destination: MirrorAnalyticsMainScreenDestination)

    fun logEventMainScreenFriendmojiBannerTapped()
    fun logEventMainScreenKeyboardBannerTapped()

    fun logEventSearchFieldBecameActive()
    fun logEventSearchShownStickersBySearchString(searchString: String)
    fun logEventSearchShownStickersByKeyword(keyword: String)
    fun logEventSearchShownStickersByHashtag(hashtag: String)

    fun logEventKeyboardOpened(host: String)
    fun logEventKeyboardClosed(host: String)
    /**
     * These three share one signature, and from names the part of the keyboard where the sticker
     * was reached, such as grid, search or prediction.
     */
    fun logEventKeyboardStickerTapped(stickerId: String, isFriendmoji: Boolean, emotion: String, host: String, position: Int, from: MirrorAnalyticsKeyboardStickerSharedSource, language: String?)
    fun logEventKeyboardStickerLongtapped(stickerId: String, isFriendmoji: Boolean, emotion: String, host: String, position: Int, from: MirrorAnalyticsKeyboardStickerSharedSource, language: String?)
    fun logEventKeyboardStickerShared(stickerId: String, isFriendmoji: Boolean, emotion: String, host: String, position: Int, from: MirrorAnalyticsKeyboardStickerSharedSource, language: String?)
    /**
     * Unlike in the sticker events, language here is non-null, and symbolsCount is a plain Int.
     */
    fun logEventKeyboardSymbolsEntered(symbolsCount: Int, host: String, language: String)
    fun logEventKeyboardTextSuggestionUsed()
    fun logEventKeyboardLocaleChanged(locale: String)
    fun logEventKeyboardToggleToEmoji()
    fun logEventKeyboardSearchFieldBecameActive()
    fun logEventKeyboardShownStickersBySearchString(searchString: String)
    fun logEventKeyboardShownStickersByKeyword(keyword: String)
    fun logEventKeyboardShownStickersByHashtag(hashtag: String)

    fun logEventShareAppDialogShare(host: String)

    fun logEventProfileScreenOpened()
    fun logEventProfileInstallKeyboard()
    fun logEventProfileUpdateMemoji()
    fun logEventProfileAppReview()
    fun logEventProfileShareApp()
    fun logEventProfileLogout()

    /**
     * The source enum includes GALLERY, so these events cover picked photos as well as photos
     * taken with a camera.
     */
    fun logEventCameraScreenOpened(source: MirrorAnalyticsCameraSource, isFriendmoji: Boolean)
    fun logEventCameraToggle(source: MirrorAnalyticsCameraSource, isFriendmoji: Boolean)
    fun logEventCameraPhotoTaken(source: MirrorAnalyticsCameraSource, isFriendmoji: Boolean)
    fun logEventCameraShowConfigurator(isFriendmoji: Boolean)
    fun logEventCameraShowLogin()
    fun logEventCameraSubmitTapped()
    fun logEventCameraPreviewTapped()

    /**
     * Takes a String rather than the constructor source enum, so callers pass that enum's value or
     * any other text.
     */
    fun logEventConstructorScreenOpened(from: String)
    fun logEventConstructorNextTapped()

    fun logEventFacePickerAddNewFaceTapped(isFriendmoji: Boolean)

    fun logEventTapOnStickerBanner(source: MirrorAnalyticsSharedStickerSource)
    fun logEventTapOnStickerBannerRetakePhoto()

    /**
     * Selection takes the face source enum, whereas face-added at the end of this group takes a
     * String.
     */
    fun logEventFaceSelected(isMe: Boolean, source: MirrorAnalyticsFaceSource)
    fun logEventFaceRemoved(faceId: String)
    /**
     * The type says whether a color or a part changed, while name and value are free strings.
     */
    fun logEventFaceUpdated(faceId: String, type: MirrorAnalyticsFaceUpdateType, name: String, value: String)

    fun logEventFaceAdded(isMe: Boolean, source: String)

    /**
     * executionTime is nullable, so a result can be logged when no timing was taken.
     */
    fun logEventEmojiGenerationResult(source: GenerateEmojiSource, isFriendmoji: Boolean, isSuccess: Boolean, executionTime: Long?)
    //endregion

    // region User properties
    fun setProfileId(profileId: String?)

    fun setFaceId(faceId: String?)

    fun setIsPushNotificationsEnabled(isEnabled: Boolean)

    fun setFriendmojisCount(friendmojisCount: Int)

    fun setAtLeastOneLikeSet(isSet: Boolean)
    fun setAtLeastOneDislikeSet(isSet: Boolean)

    fun setAtLeastOneShareDone(isDone: Boolean)
    fun setAtLeastOneAppShare(isDone: Boolean)

    fun setKeyboardInstalled(isInstalled: Boolean)
    /**
     * The count is passed separately from the locales list, so nothing here ties it to that list's
     * size.
     */
    fun setKeyboardSubtypeLocalesCount(count: Int)
    fun setKeyboardSubtypeCurrent(locale: String)
    fun setKeyboardSubtypeLocales(locales: List<String>)
    fun setKeyboardTextSuggestionUsedOnce(value: Boolean)

    fun setGifTestingType(testType: String)
    fun setBannersAboveStickersTestingType(testType: String)

    fun setCpuAbi(cpuAbi: String?)
    fun setDisplayMetrics(displayMetrics: DisplayMetrics)
    fun setCameraExistsBack(isExists: Boolean)
    fun setCameraExistsFront(isExists: Boolean)
    fun setCameraInfo(cameraInfo: Camera.CameraInfo)
    /**
     * cameraFacing is an Int, the type Camera.CameraInfo uses for its facing field, so each camera
     * can hold its own scale method, factor and parameters.
     */
    fun setCameraMaskScaleMethod(cameraFacing: Int, method: CameraMaskScaleMethod)
    fun setCameraMaskScaleFactor(cameraFacing: Int, scaleFactor: Double)
    /**
     * Camera.Parameters is nullable, so a facing can be recorded even when its parameters were not
     * obtained.
     */
    fun setCameraParameters(cameraFacing: Int, cameraParameters: Camera.Parameters?)
    // endregion
}
