/*
 * Turns typed calls into analytics payloads. Each public method fixes an event or property key,
 * converts enum arguments to their value strings and passes every other argument through
 * unchanged. It then hands the result, with one of two sender lists, to sendEvent,
 * sendUserProperty or sendUserProperties inherited from MiraBase. Event methods go through event
 * and single properties go through property, while setDisplayMetrics and setCameraParameters pass
 * a whole map in one call. Both sender lists are fixed at construction. The mutable properties at
 * the end keep the last written value in their backing field as well as sending it.
 */
package com.velralia.mira

/**
 * The typed analytics front. Each logEvent call sends one event, named as the method less its
 * "logEvent" prefix in snake case, to Amplitude, Firebase and YandexMetrica; each set call or
 * property write sends one user property, named as the method less "set" ("ABTest" becomes
 * "test_"), to those and OneSignal. Senders the configuration leaves out are skipped.
 */
class Mira(configuration: MiraConfiguration) : MiraBase() {

    /**
     * Read once from the configuration at construction, so the senders stay fixed for the life of
     * the instance. listOfNotNull drops absent senders: with only senderAmplitude set this list
     * has one element, and with none set it is empty and sendEvent receives an empty list.
     */
    private val eventSenders = listOfNotNull<com.velralia.mira.senders.EventSender>(
        configuration.senderAmplitude, configuration.senderFirebase, configuration.senderYandexMetrica
    )

    /**
     * Built the same way for user properties. The type arguments require senderAmplitude,
     * senderFirebase and senderYandexMetrica to be both EventSender and UserPropertiesSender, so
     * one configured object can sit in both lists.
     */
    private val userPropertiesSenders = listOfNotNull<com.velralia.mira.senders.UserPropertiesSender>(
        configuration.senderAmplitude, configuration.senderOneSignal,
        configuration.senderFirebase, configuration.senderYandexMetrica
    )

    /**
     * Packs the pairs into a map with mapOf, so a repeated key would keep only its last value and
     * a call with no pairs sends an empty map. Null values stay as entries rather than being
     * dropped. For example, logEventFaceAdded(true, null) sends is_memoji=true and source=null.
     */
    private fun event(eventType: String, vararg properties: Pair<String, Any?>) =
        sendEvent(eventSenders, eventType, mapOf(*properties))

    /**
     * One key and one value per call. The value is not converted, so null, numbers, booleans and
     * lists reach sendUserProperty as given.
     */
    private fun property(key: String, value: Any?) = sendUserProperty(userPropertiesSenders, key, value)

    // App lifecycle and permissions

    fun logEventAppStarted() = event("app_started")
    fun logEventAppEnterForeground() = event("app_enter_foreground")
    fun logEventAppResignActive() = event("app_resign_active")
    /**
     * Grant and denial are two separate event names rather than one event with a flag.
     */
    fun logEventAppGrantAccessToCamera() = event("app_grant_access_to_camera")
    fun logEventAppDeniedAccessToCamera() = event("app_denied_access_to_camera")

    // Camera and face creation

    fun logEventCameraScreenOpened(source: MiraCameraSource, openedFrom: MiraCameraOpenedFrom, isFriendmoji: Boolean) =
        event("camera_screen_opened", "source" to source.value, "opened_from" to openedFrom.value, "is_friendmoji" to isFriendmoji)

    /**
     * This overload and the next send the same event name. This one leaves out
     * is_front_camera_flash_required entirely rather than sending false, so its events carry three
     * properties and the next overload's carry four.
     */
    fun logEventCameraPhotoTaken(source: MiraCameraSource, isFriendmoji: Boolean, destination: MiraDestination) =
        event("camera_photo_taken", "source" to source.value, "is_friendmoji" to isFriendmoji, "destination" to destination.value)

    fun logEventCameraPhotoTaken(
        source: MiraCameraSource, isFriendmoji: Boolean, destination: MiraDestination, isFrontCameraFlashRequired: Boolean
    ) = event(
        "camera_photo_taken", "source" to source.value, "is_friendmoji" to isFriendmoji,
        "destination" to destination.value, "is_front_camera_flash_required" to isFrontCameraFlashRequired
    )

    fun logEventCameraToggle(source: MiraCameraSource, isFriendmoji: Boolean, destination: MiraDestination) =
        event("camera_toggle", "source" to source.value, "is_friendmoji" to isFriendmoji, "destination" to destination.value)

    fun logEventCameraShowLogin() = event("camera_show_login")
    fun logEventCameraSkipButtonTapped() = event("camera_skip_button_tapped")
    fun logEventNoCameraSkipButtonTapped() = event("no_camera_skip_button_tapped")

    /**
     * Two overloads send emoji_generation_result: this one adds time and the next adds
     * error_message, so no event carries both. Because time is a non-null Long, a null literal as
     * the fourth argument resolves to the error_message overload.
     */
    fun logEventEmojiGenerationResult(source: MiraGenerateSource, isFriendmoji: Boolean, isOk: Boolean, time: Long) =
        event("emoji_generation_result", "source" to source.value, "is_friendmoji" to isFriendmoji, "is_ok" to isOk, "time" to time)

    fun logEventEmojiGenerationResult(source: MiraGenerateSource, isFriendmoji: Boolean, isOk: Boolean, errorMessage: String?) =
        event(
            "emoji_generation_result", "source" to source.value, "is_friendmoji" to isFriendmoji, "is_ok" to isOk,
            "error_message" to errorMessage
        )

    fun logEventFaceAdded(isMemoji: Boolean, source: String?) = event("face_added", "is_memoji" to isMemoji, "source" to source)
    /**
     * source is a plain String here, so no enum value mapping applies.
     */
    fun logEventContactFaceCreated(source: String) = event("contact_face_created", "source" to source)
    /**
     * A null source becomes a null value through the safe call, so the source key is still
     * present.
     */
    fun logEventConstructorScreenOpened(source: MiraConstructorSource?) = event("constructor_screen_opened", "source" to source?.value)

    fun logEventChooseStyleButtonTapped(style: MiraFaceStyle, source: MiraChangeStyleSource) =
        event("choose_style_button_tapped", "style" to style.value, "source" to source.value)

    /**
     * Every argument is sent as given except type, which goes out as its value string.
     */
    fun logEventFaceUpdated(faceId: String, type: MiraFaceUpdateType, tabId: String, value: String) =
        event("face_updated", "face_id" to faceId, "type" to type.value, "tab_id" to tabId, "value" to value)

    fun logEventWantToChangeCatButtonTapped() = event("want_to_change_cat_button_tapped")

    /**
     * stars and text may be null and are still sent as keys. The style enum goes out under
     * face_style here, while the sharing events use style for the same enum.
     */
    fun logEventFaceRated(faceId: String, stars: Int?, text: String?, faceStyle: MiraFaceStyle, reaction: Boolean) = event(
        "face_rated", "face_id" to faceId, "stars" to stars, "text" to text, "face_style" to faceStyle.value, "reaction" to reaction
    )

    fun logEventFaceLinkDialogOpened(faceId: String) = event("face_link_dialog_opened", "face_id" to faceId)
    fun logEventFaceLinkDialogYesTapped(faceId: String) = event("face_link_dialog_yes_tapped", "face_id" to faceId)
    fun logEventFaceLinkDialogNoTapped(faceId: String) = event("face_link_dialog_no_tapped", "face_id" to faceId)
    fun logEventFacePickerFaceTapped(destination: MiraDestination) = event("face_picker_face_tapped", "destination" to destination.value)

    /**
     * Sends the same style and source enums as face_shared, which additionally carries
     * face_position and app_package.
     */
    fun logEventShareFaceButtonTapped(faceId: String, style: MiraFaceStyle, source: MiraFaceSharedSource) =
        event("share_face_button_tapped", "face_id" to faceId, "style" to style.value, "source" to source.value)

    fun logEventFaceShared(faceId: String, facePosition: Int?, appPackage: String?, source: MiraFaceSharedSource, style: MiraFaceStyle) =
        event(
            "face_shared", "face_id" to faceId, "face_position" to facePosition, "app_package" to appPackage,
            "source" to source.value, "style" to style.value
        )

    // Main screen, stickers, search and sharing

    fun logEventMainScreenCreated(isFirstLaunch: Boolean) = event("main_screen_created", "is_first_launch" to isFirstLaunch)
    /**
     * Carries the same is_first_launch key as main_screen_created; the two events differ only in
     * name.
     */
    fun logEventMainScreenOpened(isFirstLaunch: Boolean) = event("main_screen_opened", "is_first_launch" to isFirstLaunch)

    fun logEventMainScreenTabChanged(destination: MiraMainScreenDestination) =
        event("main_screen_tab_changed", "destination" to destination.value)

    fun logEventMainScreenFacePickerTapped(source: MiraFacepickerSource) =
        event("main_screen_face_picker_tapped", "source" to source.value)

    /**
     * This overload and the next send main_screen_category_tab_changed. This one identifies the
     * tab by destination and the next by category_id, so each event carries one of the two keys.
     */
    fun logEventMainScreenCategoryTabChanged(
        destination: MiraCategoryTabDestination, event: MiraCategoryTabEvent, source: MiraCategoryTabChangedSource
    ) = event("main_screen_category_tab_changed", "destination" to destination.value, "event" to event.value, "source" to source.value)

    fun logEventMainScreenCategoryTabChanged(categoryId: String, event: MiraCategoryTabEvent, source: MiraCategoryTabChangedSource) =
        event("main_screen_category_tab_changed", "category_id" to categoryId, "event" to event.value, "source" to source.value)

    /**
     * Three overloads send main_sticker_tapped with the same shared keys plus one distinguishing
     * key: category_id here, whatsapp_pack_name in the next, category_source in the third. This
     * one and the third differ only in the type of the seventh parameter, String against
     * MiraCategorySource, which is how the compiler chooses between them.
     */
    fun logEventMainStickerTapped(
        emotion: String, isFriendmoji: Boolean, position: Int, language: String?, isPaid: Boolean, style: MiraFaceStyle,
        categoryId: String, source: MiraStickerSource, subscriptionStatus: MiraSubscriptionStatus
    ) = event(
        "main_sticker_tapped", "emotion" to emotion, "is_friendmoji" to isFriendmoji, "position" to position, "language" to language,
        "is_paid" to isPaid, "style" to style.value, "category_id" to categoryId, "source" to source.value,
        "subscription_status" to subscriptionStatus.value
    )

    /**
     * This overload has no category key; whatsappPackName is nullable and is still sent when null.
     */
    fun logEventMainStickerTapped(
        emotion: String, isFriendmoji: Boolean, position: Int, language: String?, isPaid: Boolean, style: MiraFaceStyle,
        source: MiraStickerSource, whatsappPackName: String?, subscriptionStatus: MiraSubscriptionStatus
    ) = event(
        "main_sticker_tapped", "emotion" to emotion, "is_friendmoji" to isFriendmoji, "position" to position, "language" to language,
        "is_paid" to isPaid, "style" to style.value, "source" to source.value, "whatsapp_pack_name" to whatsappPackName,
        "subscription_status" to subscriptionStatus.value
    )

    fun logEventMainStickerTapped(
        emotion: String, isFriendmoji: Boolean, position: Int, language: String?, isPaid: Boolean, style: MiraFaceStyle,
        categorySource: MiraCategorySource, source: MiraStickerSource, subscriptionStatus: MiraSubscriptionStatus
    ) = event(
        "main_sticker_tapped", "emotion" to emotion, "is_friendmoji" to isFriendmoji, "position" to position, "language" to language,
        "is_paid" to isPaid, "style" to style.value, "category_source" to categorySource.value, "source" to source.value,
        "subscription_status" to subscriptionStatus.value
    )

    /**
     * Three overloads send main_sticker_shared. This first one and the third differ only in the
     * type of the ninth parameter, categoryId String against categorySource. Only the second adds
     * whatsapp_pack_name.
     */
    fun logEventMainStickerShared(
        host: String, hostPosition: Int, isFriendmoji: Boolean, emotion: String, position: Int, language: String?, isPaid: Boolean,
        style: MiraFaceStyle, categoryId: String, shareType: MiraStickerShareType
    ) = event(
        "main_sticker_shared", "host" to host, "host_position" to hostPosition, "is_friendmoji" to isFriendmoji, "emotion" to emotion,
        "position" to position, "language" to language, "is_paid" to isPaid, "style" to style.value, "category_id" to categoryId,
        "share_type" to shareType.value
    )

    /**
     * The sticker source goes out under the key from, not source, using the same MiraStickerSource
     * strings that main_sticker_tapped sends under source.
     */
    fun logEventMainStickerShared(
        host: String, hostPosition: Int, isFriendmoji: Boolean, emotion: String, position: Int, language: String?, isPaid: Boolean,
        style: MiraFaceStyle, from: MiraStickerSource, shareType: MiraStickerShareType, whatsappPackName: String?
    ) = event(
        "main_sticker_shared", "host" to host, "host_position" to hostPosition, "is_friendmoji" to isFriendmoji, "emotion" to emotion,
        "position" to position, "language" to language, "is_paid" to isPaid, "style" to style.value, "from" to from.value,
        "share_type" to shareType.value, "whatsapp_pack_name" to whatsappPackName
    )

    fun logEventMainStickerShared(
        host: String, hostPosition: Int, isFriendmoji: Boolean, emotion: String, position: Int, language: String?, isPaid: Boolean,
        style: MiraFaceStyle, categorySource: MiraCategorySource, shareType: MiraStickerShareType
    ) = event(
        "main_sticker_shared", "host" to host, "host_position" to hostPosition, "is_friendmoji" to isFriendmoji, "emotion" to emotion,
        "position" to position, "language" to language, "is_paid" to isPaid, "style" to style.value,
        "category_source" to categorySource.value, "share_type" to shareType.value
    )

    /**
     * appPackage is non-null here, unlike the nullable appPackage of face_shared; both use the key
     * app_package.
     */
    fun logEventKeyboardStickerShared(
        appPackage: String, isFriendmoji: Boolean, emotion: String, isRecent: Boolean, isPaid: Boolean, position: Int, language: String?,
        style: MiraFaceStyle, source: MiraKeyboardStickerSharedSource, shareType: MiraStickerShareType
    ) = event(
        "keyboard_sticker_shared", "app_package" to appPackage, "is_friendmoji" to isFriendmoji, "emotion" to emotion,
        "is_recent" to isRecent, "is_paid" to isPaid, "position" to position, "language" to language, "style" to style.value,
        "source" to source.value, "share_type" to shareType.value
    )

    fun logEventKeyboardFirstLaunchPerDay(host: String) = event("keyboard_first_launch_per_day", "host" to host)
    fun logEventSearchFieldBecameActive() = event("search_field_became_active")
    fun logEventSearchShownStickersByKeyword(keyword: String) = event("search_shown_stickers_by_keyword", "keyword" to keyword)

    fun logEventSearchShownStickersByCategoryId(categoryId: String) =
        event("search_shown_stickers_by_category_id", "category_id" to categoryId)

    /**
     * checkedItems goes into the map as the Set itself, not joined into a string.
     */
    fun logEventStickerShareFeedback(emoji: String, checkedItems: Set<String>, text: String?) =
        event("sticker_share_feedback", "emoji" to emoji, "checked_items" to checkedItems, "text" to text)

    fun logEventStickersRenderedAndDownloaded(renderedStickersCount: Int, downloadedStickersCount: Int) = event(
        "stickers_rendered_and_downloaded",
        "rendered_stickers_count" to renderedStickersCount, "downloaded_stickers_count" to downloadedStickersCount
    )

    // Sticker editor and sticker packs

    fun logEventStickerEditorOpened(source: MiraStickerEditorSource) = event("sticker_editor_opened", "source" to source.value)

    fun logEventStickerEditorKeyboardOpened(source: MiraStickerEditorSource) =
        event("sticker_editor_keyboard_opened", "source" to source.value)

    fun logEventStickerEditorStickerUpdated(type: MiraStickerEditorType, content: String) =
        event("sticker_editor_sticker_updated", "type" to type.value, "content" to content)

    /**
     * host and hostPosition mirror the pair sent by main_sticker_shared; customText may be null.
     */
    fun logEventStickerEditorStickerShared(
        host: String, hostPosition: Int, customText: String?, style: MiraFaceStyle, shareType: MiraStickerShareType
    ) = event(
        "sticker_editor_sticker_shared", "host" to host, "host_position" to hostPosition, "custom_text" to customText,
        "style" to style.value, "share_type" to shareType.value
    )

    /**
     * Two overloads of create_sticker_pack_sticker_selected. This one sends destination as its
     * enum value string and the next sends a raw category_id string; the other four keys are
     * identical.
     */
    fun logEventCreateStickerPackStickerSelected(
        emotion: String, isFriendmoji: Boolean, isPaid: Boolean, position: Int, destination: MiraCategoryTabDestination
    ) = event(
        "create_sticker_pack_sticker_selected", "emotion" to emotion, "is_friendmoji" to isFriendmoji, "is_paid" to isPaid,
        "position" to position, "destination" to destination.value
    )

    fun logEventCreateStickerPackStickerSelected(emotion: String, isFriendmoji: Boolean, isPaid: Boolean, position: Int, categoryId: String) =
        event(
            "create_sticker_pack_sticker_selected", "emotion" to emotion, "is_friendmoji" to isFriendmoji, "is_paid" to isPaid,
            "position" to position, "category_id" to categoryId
        )

    fun logEventCreateStickerPackCreateTapped(name: String, count: Int) =
        event("create_sticker_pack_create_tapped", "name" to name, "count" to count)

    fun logEventStickerPackFriendFaceTapped(faceId: String) = event("sticker_pack_friend_face_tapped", "face_id" to faceId)

    fun logEventStickerPackExportTapped(name: String?, source: MiraExportStickerPackSource, isCustom: Boolean) =
        event("sticker_pack_export_tapped", "name" to name, "source" to source.value, "is_custom" to isCustom)

    // Friendmoji, contacts and invites

    fun logEventFriendmojiAccessToContactsAllowed(isAllowed: Boolean) =
        event("friendmoji_access_to_contacts_allowed", "is_allowed" to isAllowed)

    fun logEventFriendmojiBannerOpenContactsTapped() = event("friendmoji_banner_open_contacts_tapped")
    fun logEventFriendmojiContactAddFriendTapped(faceId: String?) = event("friendmoji_contact_add_friend_tapped", "face_id" to faceId)
    fun logEventFriendmojiContactShareTapped(faceId: String?) = event("friendmoji_contact_share_tapped", "face_id" to faceId)
    fun logEventFriendmojiFriendAvatarTapped(faceId: String) = event("friendmoji_friend_avatar_tapped", "face_id" to faceId)

    fun logEventFriendmojiContactAvatarTapped(isContact: Boolean, faceId: String?) =
        event("friendmoji_contact_avatar_tapped", "is_contact" to isContact, "face_id" to faceId)

    fun logEventFriendmojiContactItemTapped(isContact: Boolean, faceId: String?) =
        event("friendmoji_contact_item_tapped", "is_contact" to isContact, "face_id" to faceId)

    fun logEventInviteFriendsScreenOpened() = event("invite_friends_screen_opened")
    fun logEventInviteFriendsItemTapped(appPackage: String) = event("invite_friends_item_tapped", "app_package" to appPackage)
    fun logEventInviteFriendsItemMoreTapped() = event("invite_friends_item_more_tapped")
    fun logEventInviteFriendsSkipTapped() = event("invite_friends_skip_tapped")

    // Stories, backgrounds, character room and merch

    fun logEventAddStoryTapped() = event("add_story_tapped")
    fun logEventAddStoryScreenOpened() = event("add_story_screen_opened")
    fun logEventAddStoryClosed() = event("add_story_closed")
    fun logEventAddStoryCameraPhotoTaken() = event("add_story_camera_photo_taken")
    fun logEventAddStoryCameraToggle(source: MiraCameraSource) = event("add_story_camera_toggle", "source" to source.value)
    fun logEventAddStoryPhotoLibraryOpened() = event("add_story_photo_library_opened")
    fun logEventAddStoryPhotoLibraryPhotoSelected() = event("add_story_photo_library_photo_selected")
    /**
     * color is passed as the given String; its format is not checked here.
     */
    fun logEventAddStoryBackgroundColorSelected(color: String) = event("add_story_background_color_selected", "color" to color)

    fun logEventAddStoryStickerSelected(emotion: String, isFriendmoji: Boolean, appPackage: String, position: Int, language: String?) =
        event(
            "add_story_sticker_selected", "emotion" to emotion, "is_friendmoji" to isFriendmoji, "app_package" to appPackage,
            "position" to position, "language" to language
        )

    /**
     * type is a raw String here, while the other type keys in this class take enum values.
     */
    fun logEventStoryStickerAdded(type: String, emotion: String) = event("story_sticker_added", "type" to type, "emotion" to emotion)

    fun logEventStoryItemTapped(remoteBackgroundId: String, itemPosition: Int, itemIsPremium: Boolean) = event(
        "story_item_tapped", "remote_background_id" to remoteBackgroundId, "item_position" to itemPosition,
        "item_is_premium" to itemIsPremium
    )

    fun logEventStoryBackgroundTemplateTapped(id: String, isPremium: Boolean) =
        event("story_background_template_tapped", "id" to id, "is_premium" to isPremium)

    fun logEventStoryShared(appEndpointName: String, backgroundType: String, trackingToken: String?, numberOfStickers: Int) = event(
        "story_shared", "app_endpoint_name" to appEndpointName, "background_type" to backgroundType,
        "tracking_token" to trackingToken, "number_of_stickers" to numberOfStickers
    )

    fun logEventStoryPredefinedShared(host: String, emotion: String, language: String?, isPaid: Boolean, style: MiraFaceStyle) = event(
        "story_predefined_shared", "host" to host, "emotion" to emotion, "language" to language, "is_paid" to isPaid,
        "style" to style.value
    )

    /**
     * Sends the keys of story_predefined_shared plus is_friendmoji.
     */
    fun logEventStoryUserCreatedShared(
        host: String, emotion: String, isFriendmoji: Boolean, language: String?, isPaid: Boolean, style: MiraFaceStyle
    ) = event(
        "story_user_created_shared", "host" to host, "emotion" to emotion, "is_friendmoji" to isFriendmoji, "language" to language,
        "is_paid" to isPaid, "style" to style.value
    )

    /**
     * background_type is the same key story_shared uses, again as a raw String.
     */
    fun logEventCharacterRoomImageShared(appPackage: String, backgroundType: String) =
        event("character_room_image_shared", "app_package" to appPackage, "background_type" to backgroundType)

    fun logEventMerchContinueButtonTapped(productUid: String, stickerId: String, productColorId: String) = event(
        "merch_continue_button_tapped", "product_uid" to productUid, "sticker_id" to stickerId, "product_color_id" to productColorId
    )

    fun logEventDecideWheelSpinStarted(questionStringId: String, style: MiraFaceStyle) =
        event("decide_wheel_spin_started", "question_string_id" to questionStringId, "style" to style.value)

    fun logEventDecideWheelSharePressed(emojiId: String, questionStringId: String, style: MiraFaceStyle) = event(
        "decide_wheel_share_pressed", "emoji_id" to emojiId, "question_string_id" to questionStringId, "style" to style.value
    )

    // Monetization

    fun logEventMonetizationOnboardingScreenOpenedV2(source: MiraMonetizationOnboardingFirstStartLocation, version: Int) =
        event("monetization_onboarding_screen_opened_v2", "source" to source.value, "version" to version)

    /**
     * Shares the event name and source key with the overload above but takes
     * MiraMonetizationOnboardingSource. The two enums have no strings in common, so a receiver can
     * tell which kind of source was passed: AFTER_GDPR sends after_gdpr, while ONBOARDING sends
     * onboarding.
     */
    fun logEventMonetizationOnboardingScreenOpenedV2(source: MiraMonetizationOnboardingSource, version: Int) =
        event("monetization_onboarding_screen_opened_v2", "source" to source.value, "version" to version)

    fun logEventMonetizationOnboardingSkipButtonTapped(position: MiraMonetizationOnboardingSkipButtonPosition) =
        event("monetization_onboarding_skip_button_tapped", "position" to position.value)

    fun logEventOfferMonetizationOnboardingScreenOpened(source: MiraOfferMonetizationOnboardingSource) =
        event("offer_monetization_onboarding_screen_opened", "source" to source.value)

    fun logEventSubscriptionPlanTapped(skuId: String) = event("subscription_plan_tapped", "sku_id" to skuId)
    fun logEventSubscriptionButtonTapped(skuId: String) = event("subscription_button_tapped", "sku_id" to skuId)
    /**
     * priceUsd is a String and is sent as text, not as a number.
     */
    fun logEventSubscriptionPurchased(sku: String, priceUsd: String) = event("subscription_purchased", "sku" to sku, "price_usd" to priceUsd)
    fun logEventGetPremiumButtonTapped() = event("get_premium_button_tapped")

    // Login, GDPR, onboarding, settings and local pushes

    fun logEventLoginScreenOpened() = event("login_screen_opened")
    fun logEventLoginStarted(source: MiraLoginSource) = event("login_started", "source" to source.value)
    fun logEventLoginSuccess(source: MiraLoginSource) = event("login_success", "source" to source.value)

    /**
     * errorMessage is non-null here, unlike the nullable error_message of emoji_generation_result.
     */
    fun logEventLoginFailed(source: MiraLoginSource, errorMessage: String) =
        event("login_failed", "source" to source.value, "error_message" to errorMessage)

    fun logEventGdprScreenOpened() = event("gdpr_screen_opened")
    fun logEventGdprSubmitButtonClicked() = event("gdpr_submit_button_clicked")
    fun logEventOnboardingKeyboardHowScreenOpened() = event("onboarding_keyboard_how_screen_opened")
    fun logEventOnboardingKeyboardInstallSkipped() = event("onboarding_keyboard_install_skipped")
    fun logEventOnboardingKeyboardSystemSettingsOpened() = event("onboarding_keyboard_system_settings_opened")
    fun logEventProfileAppReview() = event("profile_app_review")
    fun logEventProfileLogout() = event("profile_logout")
    fun logEventDeleteAccountButtonTapped() = event("delete_account_button_tapped")
    /**
     * id may be null. The opened and cancelled events below use the key notification_id, not id.
     */
    fun logEventLocalPushCreated(id: String?) = event("local_push_created", "id" to id)
    fun logEventLocalPushOpened(notificationId: String) = event("local_push_opened", "notification_id" to notificationId)
    fun logEventLocalPushCancelled(notificationId: String) = event("local_push_cancelled", "notification_id" to notificationId)

    // User properties: A/B tests and remote config

    fun setABTestActionUnits(type: MiraAbTestType) = property("test_action_units", type.value)
    fun setABTestBigEyed(type: MiraAbTestType) = property("test_big_eyed", type.value)
    /**
     * group is a raw String, unlike the two tests above that take MiraAbTestType.
     */
    fun setABTestGifSets(group: String) = property("test_gif_sets", group)
    fun setABTestGroupGridExpandedCategories(group: String) = property("test_group_grid_expanded_categories", group)
    fun setABTestShouldDisplayConstructorWithStickers(group: String) = property("test_should_display_constructor_with_stickers", group)
    fun setABTestShowConstructorAfterCamera(group: String) = property("test_show_constructor_after_camera", group)
    fun setABTestDefaultFriend(group: String) = property("test_default_friend", group)
    /**
     * The JSON arrives as a String and is sent as that string without being parsed;
     * setLocalOnboardingNotificationIsEnabled does the same.
     */
    fun setABTestMonetizationOnboardingLaunchDays(json: String) = property("test_monetization_onboarding_launch_days", json)
    fun setGridStickersPerRow(count: Int) = property("grid_stickers_per_row", count)
    fun setSubscriptionsCount(count: Int) = property("subscriptions_count", count)
    fun setLocalOnboardingNotificationIsEnabled(json: String) = property("local_onboarding_notification_is_enabled", json)
    fun setMonetizationIcon(icon: MiraMonetizationIcon) = property("monetization_icon", icon.value)

    /**
     * Writes the same key as the monetizationOnboardingFirstStartLocation property, but cannot
     * send null.
     */
    fun setMonetizationOnboardingFirstStartLocation(location: MiraMonetizationOnboardingFirstStartLocation) =
        property("monetization_onboarding_first_start_location", location.value)

    fun setMonetizationOnboardingSkipButtonPosition(position: MiraMonetizationOnboardingSkipButtonPosition) =
        property("monetization_onboarding_skip_button_position", position.value)

    fun setMonetizationOnboardingVersion(version: Int) = property("monetization_onboarding_version", version)
    fun setMonetizationOnboardingVersionV2(version: Int) = property("monetization_onboarding_version_v2", version)
    fun setIsHalfYearlySubscriptionEnabled(isEnabled: Boolean) = property("is_half_yearly_subscription_enabled", isEnabled)
    fun setKeyboardMonetizationEnabled(isEnabled: Boolean) = property("keyboard_monetization_enabled", isEnabled)
    fun setIsMonetizationButtonAnimationEnabled(isEnabled: Boolean) = property("is_monetization_button_animation_enabled", isEnabled)
    fun setIsSkipFlowEnabled(isEnabled: Boolean) = property("is_skip_flow_enabled", isEnabled)
    fun setSingleTapPurchaseEnabled(isEnabled: Boolean) = property("single_tap_purchase_enabled", isEnabled)

    fun setShouldDisplayKeyboardOnboardingOnStart(shouldDisplay: Boolean) =
        property("should_display_keyboard_onboarding_on_start", shouldDisplay)

    fun setIsDecideWheelEnabled(isEnabled: Boolean) = property("is_decide_wheel_enabled", isEnabled)
    fun setToolbarRightIcon(icon: MiraToolbarRightIcon) = property("toolbar_right_icon", icon.value)

    // User properties: device and install

    fun setAmplitudeDeviceId(deviceId: String?) = property("amplitude_device_id", deviceId)
    fun setCpuAbi(cpuAbi: String) = property("cpu_abi", cpuAbi)

    /**
     * Sends all six display keys in one sendUserProperties call instead of six property calls. For
     * example, a 1080 by 2340 screen at densityDpi 440 sends display_width_px=1080,
     * display_height_px=2340 and display_density_dpi=440, alongside the float values passed
     * unrounded.
     */
    fun setDisplayMetrics(widthPx: Int, heightPx: Int, xdpi: Float, ydpi: Float, density: Float, densityDpi: Int) =
        sendUserProperties(
            userPropertiesSenders, mapOf(
                "display_width_px" to widthPx, "display_height_px" to heightPx, "display_xdpi" to xdpi, "display_ydpi" to ydpi,
                "display_density" to density, "display_density_dpi" to densityDpi
            )
        )

    /**
     * status is nullable, and null is sent as the value rather than skipped.
     */
    fun setGooglePlayServicesStatus(status: Int?) = property("google_play_services_status", status)
    fun setStore(store: MiraStore) = property("store", store.value)
    /**
     * date arrives already formatted as a String; no formatting happens here.
     */
    fun setFirstLaunchDate(date: String) = property("first_launch_date", date)
    fun setIsPushNotificationsEnabled(isEnabled: Boolean) = property("is_push_notifications_enabled", isEnabled)
    fun setKeyboardInstalled(isInstalled: Boolean) = property("keyboard_installed", isInstalled)
    fun setWhatsAppInstalled(isInstalled: Boolean) = property("whats_app_installed", isInstalled)
    fun setCameraEnabled(isEnabled: Boolean) = property("camera_enabled", isEnabled)
    /**
     * The count and the list below are separate keys filled by separate calls, and nothing here
     * keeps keyboard_subtype_locales_count equal to the list's size.
     */
    fun setKeyboardSubtypeLocalesCount(count: Int) = property("keyboard_subtype_locales_count", count)
    fun setKeyboardSubtypeLocales(locales: List<String>) = property("keyboard_subtype_locales", locales)
    fun setKeyboardSubtypeCurrent(locale: String) = property("keyboard_subtype_current", locale)

    // User properties: camera hardware, one key per facing

    fun setCameraOrientation(facing: MiraCameraFacing, orientation: Int) = property("camera_orientation_${facing.value}", orientation)

    /**
     * One sendUserProperties call with eight keys, each suffixed with facing.value, so each facing
     * keeps its own set and a call for one facing leaves the other's keys alone here. The size
     * lists and MiraSize objects go into the map as objects, not formatted strings.
     */
    fun setCameraParameters(
        facing: MiraCameraFacing, previewSizes: List<MiraSize>, previewSize: MiraSize, pictureSizes: List<MiraSize>,
        pictureSize: MiraSize, previewFormat: Int, focalLength: Float, hViewAngle: Float, vViewAngle: Float
    ) = sendUserProperties(
        userPropertiesSenders, mapOf(
            "camera_preview_sizes_${facing.value}" to previewSizes, "camera_preview_size_${facing.value}" to previewSize,
            "camera_picture_sizes_${facing.value}" to pictureSizes, "camera_picture_size_${facing.value}" to pictureSize,
            "camera_preview_format_${facing.value}" to previewFormat, "camera_focal_length_${facing.value}" to focalLength,
            "camera_h_view_angle_${facing.value}" to hViewAngle, "camera_v_view_angle_${facing.value}" to vViewAngle
        )
    )

    /**
     * Uses the same per-facing suffix as setCameraParameters; factor is a Double passed unchanged.
     */
    fun setCameraMaskScaleFactor(facing: MiraCameraFacing, factor: Double) = property("camera_mask_scale_factor_${facing.value}", factor)

    fun setCameraMaskScaleMethod(facing: MiraCameraFacing, method: MiraCameraMaskScaleMethod) =
        property("camera_mask_scale_method_${facing.value}", method.value)

    // User properties: user state

    fun setLoggedIn(isLoggedIn: Boolean) = property("logged_in", isLoggedIn)
    /**
     * Also called by the faceId property setter, so both paths send face_id the same way.
     */
    fun setFaceId(faceId: String?) = property("face_id", faceId)
    /**
     * Shares face_style with the faceStyle property, which can also send null.
     */
    fun setFaceStyle(faceStyle: MiraFaceStyle) = property("face_style", faceStyle.value)
    fun setIsRandomFace(isRandomFace: Boolean) = property("is_random_face", isRandomFace)
    /**
     * Shares access_to_contacts_allowed with the accessToContactsAllowed and
     * isAccessToContactsAllowed properties.
     */
    fun setAccessToContactsAllowed(isAllowed: Boolean) = property("access_to_contacts_allowed", isAllowed)
    fun setAtLeastOneShareDone(isDone: Boolean) = property("at_least_one_share_done", isDone)
    fun setStickersSentTotal(count: Long) = property("stickers_sent_total", count)
    fun setHasUsedStickerConstructor(hasUsed: Boolean) = property("has_used_sticker_constructor", hasUsed)
    fun setSubscriptionStatus(status: MiraSubscriptionStatus) = property("subscription_status", status.value)

    // User properties written as properties. Nothing reads them back; each write sends the value,
    // under the same key as its set function where there is one.

    var faceStyle: MiraFaceStyle? = null
        @JvmName("setFaceStyleProperty") set(value) {
            field = value
            property("face_style", value?.value)
        }

    var faceId: String? = null
        /**
         * Unlike the other setters, this one delegates to setFaceId instead of calling property,
         * so a change to setFaceId's key also changes what this property sends.
         */
        @JvmName("setFaceIdProperty") set(value) {
            field = value
            setFaceId(value)
        }

    var accessToContactsAllowed: Boolean? = null
        /**
         * Shares its backing field with isAccessToContactsAllowed below, so a write through either
         * name stores the value here and sends access_to_contacts_allowed once.
         */
        @JvmName("setAccessToContactsAllowedProperty") set(value) {
            field = value
            property("access_to_contacts_allowed", value)
        }

    /**
     * Delegates to the accessToContactsAllowed property reference, so reading returns that
     * property's value and writing runs its setter. For a property whose name starts with is,
     * Kotlin names the JVM setter setAccessToContactsAllowed, the name of the set function above,
     * so this annotation renames it for Java callers.
     */
    @set:JvmName("setIsAccessToContactsAllowedProperty")
    var isAccessToContactsAllowed: Boolean? by ::accessToContactsAllowed

    /**
     * Boolean? here against Boolean in setHasUsedStickerConstructor, so only this path can send
     * null for has_used_sticker_constructor.
     */
    var hasUsedStickerConstructor: Boolean? = null
        @JvmName("setHasUsedStickerConstructorProperty") set(value) {
            field = value
            property("has_used_sticker_constructor", value)
        }

    /**
     * Same key as setMonetizationOnboardingFirstStartLocation. The setter's JVM name is changed
     * because both would otherwise compile to the same signature.
     */
    var monetizationOnboardingFirstStartLocation: MiraMonetizationOnboardingFirstStartLocation? = null
        @JvmName("setMonetizationOnboardingFirstStartLocationProperty") set(value) {
            field = value
            property("monetization_onboarding_first_start_location", value?.value)
        }

    var facesCount: Int? = null
        set(value) {
            field = value
            property("faces_count", value)
        }

    var friendmojisCount: Int? = null
        set(value) {
            field = value
            property("friendmojis_count", value)
        }

    var allContactsCount: Int? = null
        set(value) {
            field = value
            property("all_contacts_count", value)
        }

    var topContactsCount: Int? = null
        set(value) {
            field = value
            property("top_contacts_count", value)
        }

    var addressBookContactsWithPhotosCount: Int? = null
        set(value) {
            field = value
            property("address_book_contacts_with_photos_count", value)
        }

    /**
     * cameraExistsFront and cameraExistsBack use fixed keys rather than the facing.value suffix
     * that the camera set functions build.
     */
    var cameraExistsFront: Boolean? = null
        set(value) {
            field = value
            property("camera_exists_front", value)
        }

    var cameraExistsBack: Boolean? = null
        set(value) {
            field = value
            property("camera_exists_back", value)
        }
}

/**
 * Top-level factory equivalent to calling the constructor; each call makes a new instance with its
 * own sender lists.
 */
fun createMira(configuration: MiraConfiguration): Mira = Mira(configuration)
