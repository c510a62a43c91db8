/*
 * Decides what the main screen shows at launch and turns incoming deeplinks into navigation. start
 * first checks whether GDPR consent is still needed. If it is, the user goes to the consent screen
 * along with the deeplink, and onGdprAccepted later resumes the same path. navigateAfterGdpr picks
 * a starting tab from stored profile dates and remote-config day lists. It then either opens that
 * tab or hands the link to handleDeeplink, and afterwards may open the monetization onboarding.
 * Links are classified by a UriMatcher built on first use, and the face-generation callbacks run
 * selection and rating on the shared coroutine scope.
 */
package com.velralia.app.fragments.main

import android.app.Activity
import android.content.UriMatcher
import android.content.res.Resources
import android.net.Uri
import com.velralia.app.MainNavigator
import com.velralia.app.MainTab
import com.velralia.app.MirrorNavigator
import com.velralia.app.R
import com.velralia.app.gdpr.GdprRepository
import com.velralia.core.ActivityNavigator
import com.velralia.core.DynamicLinksService
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.core.monetization.hasPremium
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The three dynamic-link values feed only the matcher. The domain is matched with the prefix
 * followed by one more path segment, and the compat domain with any single segment.
 */
class MainNavigationInteractor(
    private val resources: Resources,
    private val dynamicLinksPrefix: String,
    private val dynamicLinksDomain: String,
    private val dynamicLinksDomainCompat: String,
    private val repositoryGdpr: GdprRepository,
    private val navigatorMain: MainNavigator,
    private val profileStorage: ProfileStorage,
    private val repositoryBilling: BillingRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val mira: Mira,
    private val serviceDynamicLinks: DynamicLinksService,
    private val repositorySuggestionStickerPack: StickerPackSuggestionRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val repositoryCategory: CategoryRepository,
    private val repositorySticker: StickerRepository,
    private val managerProgressBar: ProgressBarManager,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val managerErrorDialog: ErrorDialogManager,
    private val navigatorActivity: ActivityNavigator,
    private val navigatorMirror: MirrorNavigator,
    private val repositoryString: StringRepository
) {
    /**
     * These are the result codes returned by uriMatcher.match, and each case in handleDeeplink
     * switches on one of them. None equals UriMatcher.NO_MATCH (-1), so a link that fits no
     * pattern falls to the else branch.
     */
    companion object {
        private const val DEEPLINK_MATCHER_CODE_SEARCH = 1
        private const val DEEPLINK_MATCHER_CODE_MEMOJI = 2
        private const val DEEPLINK_MATCHER_CODE_FRIENDMOJI = 3
        private const val DEEPLINK_MATCHER_CODE_STICKER_PACKS = 4
        private const val DEEPLINK_MATCHER_CODE_STICKER_PACK = 5
        private const val DEEPLINK_MATCHER_CODE_KEYBOARD_SETTINGS = 7
        private const val DEEPLINK_MATCHER_CODE_SHARE_APP = 8
        private const val DEEPLINK_MATCHER_CODE_STICKERS_WITH_CATEGORY = 9
        private const val DEEPLINK_MATCHER_CODE_SHARE_STICKER_WITH_EMOTION = 10
        private const val DEEPLINK_MATCHER_CODE_ADD_FACE = 11
        private const val DEEPLINK_MATCHER_CODE_FIREBASE_DYNAMIC_LINKS = 12
        private const val DEEPLINK_MATCHER_CODE_CREATE_FRIENDMOJI = 13
        private const val DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING = 14
        private const val DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_WITH_CODE = 15
        private const val DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_FROM_KEYBOARD = 16
        private const val DEEPLINK_MATCHER_CODE_STICKER_CONSTRUCTOR = 17
        private const val DEEPLINK_MATCHER_CODE_SHARED_STICKER_PACK = 18
        private const val DEEPLINK_STORY = 19
        private const val DEEPLINK_MATCHER_CODE_PROMO = 20
    }

    private val uriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("search", "/*", DEEPLINK_MATCHER_CODE_SEARCH)
            addURI("promo", "/*", DEEPLINK_MATCHER_CODE_PROMO)
            addURI("memoji", null, DEEPLINK_MATCHER_CODE_MEMOJI)
            addURI("friendmoji", null, DEEPLINK_MATCHER_CODE_FRIENDMOJI)
            addURI("createFriendmoji", null, DEEPLINK_MATCHER_CODE_CREATE_FRIENDMOJI)
            addURI("whatsappPacks", null, DEEPLINK_MATCHER_CODE_STICKER_PACKS)
            addURI("stickerPacks", "/*", DEEPLINK_MATCHER_CODE_STICKER_PACK)
            addURI("stickerPacks", null, DEEPLINK_MATCHER_CODE_STICKER_PACKS)
            addURI("keyboardSettings", null, DEEPLINK_MATCHER_CODE_KEYBOARD_SETTINGS)
            addURI("shareApp", null, DEEPLINK_MATCHER_CODE_SHARE_APP)
            addURI("stickers", "/category/*", DEEPLINK_MATCHER_CODE_STICKERS_WITH_CATEGORY)
            addURI("stickers", "/emotion/*/share", DEEPLINK_MATCHER_CODE_SHARE_STICKER_WITH_EMOTION)
            addURI("purchase", "/keyboard", DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_FROM_KEYBOARD)
            addURI("purchase", "/*", DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_WITH_CODE)
            addURI("purchase", null, DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING)
            addURI("stickerConstructor", null, DEEPLINK_MATCHER_CODE_STICKER_CONSTRUCTOR)
            addURI("story", null, DEEPLINK_STORY)

            // The path comes from a string resource. Matching links are later read only for their
            // face_id and image_url query parameters.
            addURI(
                "mirror-ai.com",
                repositoryString.getString(R.string.internal_deeplink_face_add_path),
                DEEPLINK_MATCHER_CODE_ADD_FACE
            )

            // Shared sticker pack links are registered only when this boolean resource is true.
            // Otherwise such links fall through to the default branch and open just the fallback
            // tab.
            if (resources.getBoolean(R.bool.has_shared_sticker_pack_deeplink)) {
                addURI("sp.mirror-ai.com", "/*", DEEPLINK_MATCHER_CODE_SHARED_STICKER_PACK)
            }

            // Both dynamic-link hosts map to the same code. The link is resolved by the service,
            // and the result is routed again.
            addURI(
                dynamicLinksDomain,
                "$dynamicLinksPrefix/*",
                DEEPLINK_MATCHER_CODE_FIREBASE_DYNAMIC_LINKS
            )

            addURI(
                dynamicLinksDomainCompat,
                "/*",
                DEEPLINK_MATCHER_CODE_FIREBASE_DYNAMIC_LINKS
            )
        }
    }

    /**
     * Read on every access, so it reflects the billing state at the moment of the check.
     */
    private val hasSubscription: Boolean
        get() = repositoryBilling.hasPremium

    /**
     * SupervisorJob lets one failed launch end without cancelling the others. Work starts on the
     * Default dispatcher and switches to Main or IO where a step needs it.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Returns the launched Job. When consent is still required, the deeplink is handed to the
     * consent screen so it can come back through onGdprAccepted, and nothing else runs here.
     */
    fun start(activity: Activity, deeplink: Uri?) = coroutineScope.launch {
        if (repositoryGdpr.shouldAcceptGdpr) {
            navigatorMain.navigateToGdpr(deeplink)
        } else {
            navigateAfterGdpr(activity, deeplink)
        }
    }

    fun onGdprAccepted(activity: Activity, deeplink: Uri?) = coroutineScope.launch {
        navigateAfterGdpr(activity, deeplink)
    }

    /**
     * The order of the when sets priority. The friendmoji tab wins whenever showFriendmojiTab
     * returns true, which also records that it was shown. The room tab appears only while
     * isRoomShowedOnce is false and sets it on that launch, so later launches without a friendmoji
     * day open memoji. Onboarding is checked only after the first screen is chosen.
     */
    private suspend fun navigateAfterGdpr(activity: Activity, deeplink: Uri?) {
        val initialFragmentTab = when {
            showFriendmojiTab() -> MainTab.TAB_FRIENDMOJI
            profileStorage.isRoomShowedOnce -> MainTab.TAB_MEMOJI
            else -> {
                profileStorage.isRoomShowedOnce = true
                MainTab.TAB_ROOM
            }
        }

        showInitialFragment(activity, deeplink, initialFragmentTab)
        showMonetizationOnboardingAtLaunch()
    }

    /**
     * With a link, handling moves to the Main dispatcher; without one, the chosen tab opens
     * directly.
     */
    private suspend fun showInitialFragment(
        activity: Activity,
        deeplink: Uri?,
        initialFragmentTab: MainTab
    ) {
        if (deeplink != null) {
            withContext(Dispatchers.Main) {
                handleDeeplink(activity, deeplink, initialFragmentTab)
            }
        } else {
            navigatorMain.navigateToInitialFragment(initialFragmentTab)
        }
    }

    /**
     * Requires no premium and at least one sticker list opening. Days are counted from 1: if the
     * first opening was 2 full days ago, daysBetween is 3, and the onboarding opens only if the
     * remote-config list contains 3.
     */
    private fun showMonetizationOnboardingAtLaunch() {
        if (!hasSubscription && profileStorage.isStickerListOpenedOnce) {
            profileStorage.setStickerListOpenedFirstForMonetizationDateCompat()

            val daysBetween =
                getDaysBetween(profileStorage.stickerListFirstOpenedForMonetizationDate) + 1

            if (repositoryRemoteConfig.getMonetizationOnboardingLaunchDays().contains(daysBetween)) {
                // Limits the onboarding to once per full day. A stored date less than a full day
                // old gives 0 and blocks it, while a missing date lets it through. The date is
                // written before navigating, so another launch within that day is blocked.
                if (profileStorage.monetizationOnboardingDisplayedDate == null ||
                    getDaysBetween(profileStorage.monetizationOnboardingDisplayedDate) != 0
                ) {
                    profileStorage.monetizationOnboardingDisplayedDate = ZonedDateTime.now()

                    navigatorMirror.navigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.MAIN)
                }
            }
        }
    }

    /**
     * Every branch opens a base tab first. That way a screen pushed afterwards has something
     * beneath it, and an unmatched or failed link still leaves the user on a tab.
     */
    private suspend fun handleDeeplink(
        activity: Activity,
        deeplink: Uri,
        initialFragmentTab: MainTab
    ) {
        when (uriMatcher.match(deeplink)) {
            // Opens memoji first, then resolves the link on IO. Any exception becomes null, which
            // leaves the user on that tab. A resolved Uri is fed back into this method, so it is
            // routed by its own pattern with the same fallback tab.
            DEEPLINK_MATCHER_CODE_FIREBASE_DYNAMIC_LINKS -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_MEMOJI)

                val dynamicLink = withContext(Dispatchers.IO) {
                    try {
                        serviceDynamicLinks.getDynamicLink(activity, deeplink)
                    } catch (e: Throwable) {
                        null
                    }
                }

                if (dynamicLink != null) {
                    handleDeeplink(activity, dynamicLink, initialFragmentTab)
                }
            }
            DEEPLINK_MATCHER_CODE_STICKER_PACKS -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_EXPORT_STICKERPACK)
            }
            DEEPLINK_MATCHER_CODE_MEMOJI -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_MEMOJI)
            }
            DEEPLINK_MATCHER_CODE_FRIENDMOJI -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_FRIENDMOJI)
            }
            // The pattern guarantees one path segment, which is used as the shared pack id.
            // Download, import and navigation run as one unit: any failure shows the error dialog,
            // and finally hides the progress bar either way.
            DEEPLINK_MATCHER_CODE_SHARED_STICKER_PACK -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_EXPORT_STICKERPACK)

                val progress = managerProgressBar.show()
                try {
                    val stickerPackSharedDetails =
                        repositoryMirrorApi.getSharedStickerPack(deeplink.lastPathSegment!!)

                    repositoryStickerPackExternal.importStickerPack(stickerPackSharedDetails)

                    navigatorMain.navigateToExternalStickerPackDetails(
                        stickerPackSharedDetails.stickerPackId
                    )
                } catch (e: Throwable) {
                    managerErrorDialog.showErrorDialog(e)
                } finally {
                    managerProgressBar.hide(progress)
                }
            }
            // Looks for the suggestion pack locally first. If it is missing, packs are fetched for
            // the stored face style, with a failed request yielding an empty list. They are then
            // stored and checked once more, and if the pack is still missing the user stays on the
            // export tab.
            DEEPLINK_MATCHER_CODE_STICKER_PACK -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_EXPORT_STICKERPACK)

                val suggestionStickerPackId = deeplink.lastPathSegment

                if (suggestionStickerPackId != null) {
                    if (repositorySuggestionStickerPack.hasStickerPackWithSuggestion(
                            suggestionStickerPackId
                        )
                    ) {
                        navigatorMain.navigateToSuggestionStickerPackDetails(
                            suggestionStickerPackId
                        )
                    } else {
                        val stickerPacks = try {
                            repositoryMirrorApi.getStickerPacks(
                                style = profileStorage.faceStyle
                            )
                        } catch (e: Throwable) {
                            listOf()
                        }

                        repositorySuggestionStickerPack.insertLiveSettingsStickerPacks(stickerPacks)

                        if (repositorySuggestionStickerPack.hasStickerPackWithSuggestion(
                                suggestionStickerPackId
                            )
                        ) {
                            navigatorMain.navigateToSuggestionStickerPackDetails(
                                suggestionStickerPackId
                            )
                        }
                    }
                }
            }
            // Opens the fallback tab, then keyboard settings on top of it.
            DEEPLINK_MATCHER_CODE_KEYBOARD_SETTINGS -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)
                navigatorActivity.navigateToKeyboardSettings()
            }
            DEEPLINK_MATCHER_CODE_SHARE_APP -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)
                navigatorMain.navigateToShareApplication()
            }
            DEEPLINK_MATCHER_CODE_SEARCH -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)
                // The search pattern allows exactly one segment after the host, and that segment
                // is the query.
                navigatorMain.navigateToStickerSearch(deeplink.lastPathSegment!!)
            }
            DEEPLINK_MATCHER_CODE_ADD_FACE -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)

                // Both query parameters are required; if either is absent, only the fallback tab
                // is shown.
                val faceId = deeplink.getQueryParameter("face_id")
                val imageUrl = deeplink.getQueryParameter("image_url")

                if (faceId != null && imageUrl != null) {
                    navigatorMain.navigateToAddFace(faceId, imageUrl)
                }
            }
            DEEPLINK_MATCHER_CODE_STICKERS_WITH_CATEGORY -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)

                // For stickers/category/42 the last segment is 42. The lookup runs on IO, and an
                // unknown id leaves the fallback tab in place.
                val categoryId = deeplink.lastPathSegment!!

                val category = withContext(Dispatchers.IO) {
                    repositoryCategory.getCategoryWithId(categoryId)
                }

                if (category != null) {
                    navigatorMain.navigateToCategory(category)
                }
            }
            DEEPLINK_MATCHER_CODE_SHARE_STICKER_WITH_EMOTION -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)

                val segments = deeplink.pathSegments
                val emotionId = segments[segments.lastIndex - 1]

                val stickerToShare =
                    repositorySticker.getStickerToShareFromDeeplinkEmojiEmotion(emotion = emotionId)

                // Nothing is shared when no sticker is found for the emotion.
                if (stickerToShare != null) {
                    navigatorMain.navigateToShareSticker(
                        stickerToShare, MiraStickerSource.LOCAL_ONBOARDING_NOTIFICATION
                    )
                }
            }
            DEEPLINK_MATCHER_CODE_CREATE_FRIENDMOJI -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)
                // Opens the camera in friendmoji mode with STICKERS as its source.
                takePhoto(true, MiraCameraOpenedFrom.STICKERS)
            }
            DEEPLINK_MATCHER_CODE_PROMO -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)

                // Promo screens are skipped for premium users. The single path segment names the
                // screen.
                if (!repositoryBilling.hasPremium) {
                    val promoteScreenId = deeplink.lastPathSegment!!

                    navigatorMain.navigateToPromo(promoteScreenId)
                }
            }
            DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)

                if (!repositoryBilling.hasPremium) {
                    navigatorMirror.navigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.DEEPLINK)
                }
            }
            DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_WITH_CODE -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)

                if (!repositoryBilling.hasPremium) {
                    val paywallVersionValue = deeplink.lastPathSegment

                    if (paywallVersionValue != null) {
                        // Compares the segment with each enum entry's value. An unknown value
                        // opens nothing beyond the fallback tab.
                        val paywallVersion = MonetizationOnboardingPaywallVersion.values()
                            .find { it.value == paywallVersionValue }

                        if (paywallVersion != null) {
                            navigatorMirror.navigateToMonetizationOnboarding(
                                MiraMonetizationOnboardingSource.DEEPLINK,
                                paywallVersion
                            )
                        }
                    }
                }
            }
            DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_FROM_KEYBOARD -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)

                if (!repositoryBilling.hasPremium) {
                    // Same paywall as the plain purchase link, but recorded with the keyboard
                    // source.
                    navigatorMirror.navigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.KEYBOARD)
                }
            }
            DEEPLINK_MATCHER_CODE_STICKER_CONSTRUCTOR -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)

                navigatorMain.navigateToStickerConstructor()
            }
            DEEPLINK_STORY -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)

                navigatorMain.navigateToStoriesConstructor()
            }
            else -> {
                navigatorMain.navigateToInitialFragment(initialFragmentTab)
            }
        }
    }

    /**
     * Uses the same day counting as the monetization check, so a first opening 0 full days ago
     * counts as day 1. A missing date gives -1, so the list is then checked for day 0. Returning
     * true stores now as the last shown date, which allows at most one true per full day.
     */
    private fun showFriendmojiTab(): Boolean {
        if (profileStorage.isStickerListOpenedOnce) {
            profileStorage.setStickerListOpenedFirstDateCompat()

            val daysBetween = getDaysBetween(profileStorage.stickerListFirstOpenedDate)

            // Launch days are counted from 1: the day of the first sticker list opening is day 1.
            if (repositoryRemoteConfig.getContactsScreenLaunchDays().contains(daysBetween + 1)) {
                if (profileStorage.contactsTabShowedLastDate == null ||
                    getDaysBetween(profileStorage.contactsTabShowedLastDate) != 0
                ) {
                    profileStorage.contactsTabShowedLastDate = ZonedDateTime.now()

                    return true
                }
            }
        }

        return false
    }

    /**
     * Counts complete days between the date and now: 23 hours gives 0 and 30 hours gives 1. A null
     * date yields -1.
     */
    private fun getDaysBetween(dateFirstShowed: ZonedDateTime?): Int {
        return if (dateFirstShowed != null) {
            ChronoUnit.DAYS.between(
                dateFirstShowed,
                ZonedDateTime.now()
            ).toInt()
        } else {
            -1
        }
    }

    /**
     * Public entry to the camera; the create-friendmoji deeplink calls it with isFriendmoji set to
     * true.
     */
    fun takePhoto(
        isFriendmoji: Boolean,
        source: MiraCameraOpenedFrom,
    ) {
        navigatorMain.navigateToCamera(source, isFriendmoji)
    }

    /**
     * Runs on the shared scope behind a progress bar. The face is selected and its data fetched
     * before its editable flag is stored. The event is logged only for a non-null source, and
     * rating opens on Main. Any failure is logged and shown as an error dialog, and the progress
     * bar is hidden in every case.
     */
    private fun selectFaceAndShowFaceRating(
        face: Face,
        isFriendmoji: Boolean,
        source: String?
    ) {
        coroutineScope.launch {
            val progress = managerProgressBar.show()

            try {
                repositoryFace.selectFaceAndFetchData(faceId = face.id, isFriendmoji = isFriendmoji)
                repositoryFace.setIsEditable(faceId = face.id, editable = face.isEditable)

                if (source != null) {
                    mira.logEventFaceAdded(isMemoji = !isFriendmoji, source = source)
                }

                withContext(Dispatchers.Main) {
                    navigatorMain.navigateToRateFace(face)
                }
            } catch (t: Throwable) {
                Timber.e(t)
                managerErrorDialog.showErrorDialog(t)
            } finally {
                managerProgressBar.hide(progress)
            }
        }
    }

    /**
     * Passes the enum's value as the source string that gets logged.
     */
    fun onFacesGenerated(
        face: Face,
        isFriendmoji: Boolean,
        source: MiraCameraOpenedFrom
    ) {
        selectFaceAndShowFaceRating(face, isFriendmoji, source.value)
    }

    /**
     * Lets callers test a Uri against the same patterns handleDeeplink uses, without navigating.
     */
    fun hasMatch(uri: Uri) = uriMatcher.match(uri) != UriMatcher.NO_MATCH
}
