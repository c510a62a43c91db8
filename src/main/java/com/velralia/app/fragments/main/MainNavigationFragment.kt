/*
 * Hosts the app's main screen as a container that swaps child screens in and out of one child
 * container. Navigation requests come from four event streams collected through
 * launchRepeatOnLifecycle at the RESUMED state, from fragment results posted by children, and from
 * the view model. Each screen-opening method builds a child fragment and commits an add or replace
 * transaction, usually onto the back stack. Many of them also register result listeners on that
 * child, which pass clicks back to the view model or to another screen method. Children given a
 * parentRequestCode report through onActivityResult, and the view model is built from the
 * fragment's arguments, so those must be set before onCreate.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import com.velralia.app.MainNavigator
import com.velralia.app.MainTab
import com.velralia.app.MirrorNavigator
import com.velralia.app.R
import com.velralia.app.camera.CameraFacing
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.friendmoji.CreateContactFaceNavigationFragment
import com.velralia.app.feature.friendmoji.FriendmojiFragment
import com.velralia.app.feature.friendmoji.SearchContactFragment
import com.velralia.app.feature.settings.SettingsApi
import com.velralia.app.feature.zazzle.ZazzleProduct
import com.velralia.app.feature.zazzle.ZazzleProductDetailsFragment
import com.velralia.app.feature.zazzle.ZazzleProductStickerSelectorFragment
import com.velralia.app.feature.zazzle.ZazzleProductsFragment
import com.velralia.app.fragments.dialogs.AddFaceDialogFragment
import com.velralia.app.fragments.dialogs.DeleteAccountDialogFragment
import com.velralia.app.fragments.emojimaker.GenerateFaceNavigationFragment
import com.velralia.app.fragments.emojimaker.RateFaceFragment
import com.velralia.app.fragments.emojimaker.navigation.EmojiUpdateNavigationFragment
import com.velralia.app.fragments.main.search.StickerSearchEmojisGridNavigationFragment
import com.velralia.app.fragments.main.search.StickerSearchNavigationFragment
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.gdpr.GdprApi
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.monetization.fragments.MonetizationPromoFragment
import com.velralia.app.signup.SignUpModule
import com.velralia.app.stickerconstructor.StickerConstructorApi
import com.velralia.app.stories.StoriesModule
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Category
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerCategoriesClickData
import com.velralia.core.data.StickerGridClickData
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.fragments.MirrorBottomSheetDialogFragment
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.feature.backgroundselector.BackgroundSelectorFragment
import com.velralia.feature.backgroundselector.BackgroundType
import com.velralia.feature.emojisgrid.EmojisGridFragment
import com.velralia.feature.facepicker.FacePickerDialogFragment
import com.velralia.feature.facepicker.FacePickerDialogV2Fragment
import com.velralia.feature.keyboard.KeyboardApi
import com.velralia.feature.keyboard.fragments.KeyboardInstallFragment
import com.velralia.feature.stickerpacks.CreateStickerPackNavHostFragment
import com.velralia.feature.stickerpacks.StickerPackFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import java.util.UUID

/**
 * Implements KeyEventDispatchable by handing key events to its current child, and DIAware so the
 * dependencies below resolve from the closest Kodein container.
 */
class MainNavigationFragment : MirrorContainerFragment(), KeyEventDispatchable, DIAware {

    /**
     * The request codes identify which child produced a result in onActivityResult, and each must
     * stay unique because the view model tells results apart by this code.
     */
    companion object {

        const val EXTRA_DEEPLINK = "deeplink"
        const val EXTRA_ALLOW_DISPLAY_KEYBOARD_ONBOARDING = "allow_display_keyboard_onboarding"

        // results after returning from different screens
        const val REQUEST_CODE_EMOJIS_NAVIGATION = 1
        const val REQUEST_CODE_SIGN_UP = 2
        const val REQUEST_CODE_SHARE_EMOJI = 3
        const val REQUEST_CODE_LOGOUT_CONFIRMATION = 4
        const val REQUEST_CODE_INSTALL_KEYBOARD = 5
        const val REQUEST_CODE_SELECT_LOCALE = 6
        const val REQUEST_CODE_CONSTRUCTOR = 7
        const val REQUEST_CODE_TAKING_PHOTO = 8
        const val REQUEST_CODE_SEARCH_STICKER = 9
        const val REQUEST_CODE_SUGGESTION_STICKERS = 10
        const val REQUEST_CODE_GDPR = 11
        const val REQUEST_CODE_STICKER_CONSTRUCTOR = 12
        const val REQUEST_CODE_RATE_FACE = 13
        const val REQUEST_CODE_FRIENDMOJI_GRID = 14
        const val REQUEST_CODE_CREATE_STICKERPACK = 16
        const val REQUEST_CODE_ADD_FACE_DIALOG = 17
        const val REQUEST_CODE_FACE_PICKER_DIALOG = 18
        const val REQUEST_CODE_FEEDBACK = 19
        const val REQUEST_CODE_STICKER_PACK_DETAILS = 20
        const val REQUEST_CODE_DELETE_ACCOUNT_DIALOG = 22
        const val REQUEST_CODE_TAKE_ACTION_UNITS = 24
    }

    /**
     * Nearest Kodein container. Every `by instance()` below resolves lazily from it on first
     * access, so none of them can be read before the fragment is attached.
     */
    override val di by closestDI()
    private val mira by instance<Mira>()
    private val profileStorage by instance<ProfileStorage>()
    private val moduleSignUp by instance<SignUpModule>()
    private val moduleStories by instance<StoriesModule>()
    private val apiSettings by instance<SettingsApi>()
    private val apiStickerConstructor by instance<StickerConstructorApi>()
    private val apiGdpr by instance<GdprApi>()
    /**
     * Unlike its neighbours this one is internal, so module code holding this fragment can read
     * the keyboard API.
     */
    internal val apiKeyboard by instance<KeyboardApi>()

    /**
     * Two app-wide navigators whose event flows are collected in onViewCreated.
     */
    private val navigatorMain by instance<MainNavigator>()
    private val navigatorMirror by instance<MirrorNavigator>()

    /**
     * Built on first access, which happens in onCreate. requireArguments throws
     * IllegalStateException if the fragment was created without an arguments bundle.
     * MainNavigationFragmentArgs parses that bundle for the factory.
     */
    private val viewModel: MainNavigationViewModel by viewModels {
        MainNavigationViewModel.Factory(
            di,
            MainNavigationFragmentArgs.fromBundle(requireArguments())
        )
    }

    /**
     * Remote configuration chooses the face picker variant and supplies the monetization
     * onboarding version that gets logged.
     */
    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()

    /**
     * Snackbar anchor, assigned in onCreateView. Calling showQuestion before the view exists
     * throws UninitializedPropertyAccessException. It is the same view as the child container, so
     * snackbars appear over the child screens.
     */
    private lateinit var viewContainer: FrameLayout

    /**
     * Every transaction and findFragmentById in this class targets this single container. Child
     * screens therefore stack inside it, and dispatchKeyEvent finds the current screen here.
     */
    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_main_child_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs the view model's startup with the host activity. This is also the call that first
        // builds the view model.
        viewModel.onCreate(requireActivity())
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = layoutInflater.inflate(R.layout.fragment_navigation_main, container, false)

        // store links to child views here...
        viewContainer = view.findViewById(R.id.fragment_navigation_main_child_container)

        return view
    }

    /**
     * Everything registered here is bound to the view lifecycle. It is torn down with the view and
     * set up again whenever the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // collect events from local view model
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.eventsFlow.collect(MainNavigationViewModelEventCollector(this@MainNavigationFragment))
        }

        // collect events from app flow
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            navigatorMain.eventsFlow.collect(MainNavigatorEventCollector(this@MainNavigationFragment))
        }

        // collect events from mirror flow
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            navigatorMirror.eventsFlow.collect(MirrorNavigatorEventCollector(this@MainNavigationFragment))
        }

        // collect events from settings
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            apiSettings.eventsReceiver.eventsSharedFlow
                .collect(SettingsEventCollector(this@MainNavigationFragment))
        }

        // Registered on this fragment's own child manager with the view lifecycle. Any child
        // posting this key to its parent manager reaches it, but only while the view is at least
        // STARTED. A result posted earlier is held until then.
        childFragmentManager.setFragmentResultListener(
            "com.velralia.app.fragments.main.EmojisNavigationFragment.CONSTRUCTOR",
            viewLifecycleOwner,
        ) { _, resultBundle ->
            val initialSection = BundleCompat.getSerializable(
                resultBundle,
                "section",
                CharacterSection::class.java,
            )
            val source = BundleCompat.getSerializable(
                resultBundle,
                "source",
                MiraConstructorSource::class.java,
            )

            // Both values must be present: a missing section or source throws
            // IllegalArgumentException before any navigation happens.
            requireNotNull(initialSection)
            requireNotNull(source)

            showConstructor(initialSection, source)
        }

        // This result carries no payload. The bundle is ignored and the room background selector
        // opens over the current screen.
        childFragmentManager.setFragmentResultListener(
            "com.velralia.app.fragments.main.EmojisNavigationFragment.EDIT_BACKGROUND",
            viewLifecycleOwner,
        ) { _, _ ->
            navigateToCharacterRoomBackgroundSelector()
        }
    }

    /**
     * Key events go only to the fragment currently found in the child container. The method
     * returns false, meaning the event was not consumed, when the container is empty or its
     * fragment cannot take key events.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        val childContainer = childFragmentManager.findFragmentById(childFragmentContainerId())

        return if (childContainer is KeyEventDispatchable) {
            childContainer.dispatchKeyEvent(keyEvent)
        } else {
            false
        }
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every request code is forwarded to the view model, including those from children that
        // set parentRequestCode, and the view model decides what each one means.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()

        // Checked on every start, not only on creation, so coming back to the app can also show
        // keyboard onboarding. The view model decides whether it is needed.
        viewModel.displayKeyboardOnboardingIfRequired()
    }

    /**
     * Sets the root screen with replace and no addToBackStack, so back-stack pops can never remove
     * it and popEntireBackStack returns to it. The listeners are registered right after commit on
     * the new child itself. They live as long as that child and only fire while it is at least
     * STARTED.
     */
    internal fun navigateToInitialFragment(initialTab: MainTab) {
        val fragment = EmojisNavigationFragment.newInstance(initialTab).apply {
            this.parentRequestCode = REQUEST_CODE_EMOJIS_NAVIGATION
        }

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        // Settings are added over the tabs, so the tabs keep their view underneath.
        fragment.setFragmentResultListener(
            EmojisNavigationFragment.RequestKey.NavigateToSettings.value
        ) { _, _ ->
            navigateToSettings()
        }

        // The click data is required. A missing value fails the !! with NullPointerException, and
        // a value of another type fails the cast with ClassCastException.
        fragment.setFragmentResultListener(
            EmojisNavigationFragment.RequestKey.StickerClick.value
        ) { _, resultBundle ->
            val stickerClickData =
                resultBundle.getParcelable<Parcelable>(EmojisNavigationFragment.RequestKeyStickerClickArguments.ClickData.value)!! as StickerCategoriesClickData

            viewModel.onStickerClickFromEmojisNavigation(stickerClickData)
        }

        // stickers
        fragment.setFragmentResultListener("com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_LOCAL") { _, resultBundle ->
            val stickerPackLocalId = resultBundle.getLong("id")

            // getLong returns 0 when the id key is absent, so a result without an id still opens a
            // local pack screen, with id 0.
            navigateToLocalStickerPackDetails(stickerPackLocalId)
        }
        // Suggestion and external packs are identified by strings that must be present; a missing
        // key throws on !!.
        fragment.setFragmentResultListener("com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_SUGGESTION") { _, resultBundle ->
            val stickerPackSuggestion =
                resultBundle.getString("suggestion")!!

            navigateToSuggestionStickerPackDetails(stickerPackSuggestion)
        }
        fragment.setFragmentResultListener("com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_EXTERNAL") { _, resultBundle ->
            val stickerPackId = resultBundle.getString("id")!!

            navigateToExternalStickerPackDetails(stickerPackId)
        }

        // friendmoji
        fragment.setFragmentResultListener(FriendmojiFragment.RequestKey.FaceClicked.value) { _, resultBundle ->
            val friendmojiFace = BundleCompat.getParcelable(
                resultBundle,
                FriendmojiFragment.ARGUMENT_FACE,
                Face::class.java,
            )

            // requireNotNull throws if the bundle holds no readable Face under the face argument
            // key.
            viewModel.navigateToFriendmojiStickersWithFriendmojiFace(requireNotNull(friendmojiFace))
        }
        // A contact that already has a face id goes straight to that face's stickers. Otherwise
        // the contact id is mandatory and the contact face creation flow opens.
        // navigateToContactSearch repeats this branch, so both places must change together.
        fragment.setFragmentResultListener(FriendmojiFragment.RequestKey.ContactClicked.value) { _, resultBundle ->
            val friendmojiFaceId =
                resultBundle.getString(SearchContactFragment.ARGUMENT_FACE_ID)

            if (friendmojiFaceId != null) {
                viewModel.navigateToFriendmojiStickersWithFriendmojiFaceId(friendmojiFaceId)
            } else {
                val contactId = resultBundle.getString(SearchContactFragment.ARGUMENT_CONTACT_ID)!!

                navigateToCreateContactFace(contactId, MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS)
            }
        }
        // If the result carries a face, the constructor opens on it for that contact. Without one,
        // the contact face creation flow starts instead, as in navigateToContactSearch.
        fragment.setFragmentResultListener(FriendmojiFragment.RequestKey.EditContactFaceClicked.value) { _, resultBundle ->
            val contactId = resultBundle.getString(SearchContactFragment.ARGUMENT_CONTACT_ID)!!
            val face = resultBundle.getParcelable<Face>(SearchContactFragment.ARGUMENT_FACE)

            if (face != null) {
                showConstructor(face, contactId)
            } else {
                navigateToCreateContactFace(contactId, MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS)
            }
        }
        fragment.setFragmentResultListener(FriendmojiFragment.RequestKey.SearchContact.value) { _, _ ->
            navigateToContactSearch()
        }

        // The camera source must be in the bundle as a MiraCameraOpenedFrom, or the cast fails.
        // The photo flow started here is always in friend mode.
        fragment.setFragmentResultListener(FriendmojiFragment.RequestKey.CreateFriendFace.value) { _, bundle ->
            val cameraSource =
                bundle.getSerializable(FriendmojiFragment.ARGUMENT_CAMERA_SOURCE) as MiraCameraOpenedFrom

            takePhoto(true, cameraSource)
        }
    }

    /**
     * Sign-up is added over the current screen with a back-stack entry, so back returns to the
     * screen beneath with its view intact. Its outcome arrives in onActivityResult under
     * REQUEST_CODE_SIGN_UP.
     */
    internal fun navigateToSignUp() {
        val fragment = moduleSignUp.createSignUpFragment().apply {
            parentRequestCode = REQUEST_CODE_SIGN_UP
        }
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The three overloads build the share screen from different data. They use the same
     * add-plus-back-stack pattern and the same request code, so their results cannot be told apart
     * by code.
     */
    internal fun showShareEmoji(
        sticker: Sticker,
        emojiSection: Int,
        emojiPosition: Int,
        source: MiraStickerSource,
        packName: String?,
        categorySource: MiraCategorySource?,
        categoryId: String?,
    ) {
        val fragment = ShareStickerFragment.newInstance(
            sticker = sticker,
            section = emojiSection,
            position = emojiPosition,
            shareSource = source,
            packName = packName,
            categorySource = categorySource,
            categoryId = categoryId,
        )
        fragment.parentRequestCode = REQUEST_CODE_SHARE_EMOJI
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    internal fun showShareEmoji(sticker: Sticker, source: MiraStickerSource) {
        val fragment = ShareStickerFragment.newInstance(sticker, source)
        fragment.parentRequestCode = REQUEST_CODE_SHARE_EMOJI
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    internal fun showShareEmoji(sticker: Sticker, customText: String) {
        val fragment = ShareStickerFragment.newInstance(sticker, customText)
        fragment.parentRequestCode = REQUEST_CODE_SHARE_EMOJI
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Pops every back-stack entry at once. The root set by navigateToInitialFragment or
     * navigateToGdpr stays, because neither was pushed onto the stack.
     */
    internal fun popEntireBackStack() {
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Pops only the top entry, asynchronously. Result listeners in this class use it to close the
     * screen that just reported.
     */
    internal fun popBackStack() {
        childFragmentManager.popBackStack()
    }

    /**
     * Pops down to the named entry and keeps it, because the flag is 0 rather than
     * POP_BACK_STACK_INCLUSIVE. The only named entry pushed in this class is the product details
     * screen.
     */
    internal fun popBackStackTo(mainTab: String) {
        childFragmentManager.popBackStack(mainTab, 0)
    }

    /**
     * Private, so it is reached only through the settings result from the root screen.
     */
    private fun navigateToSettings() {
        val fragment = apiSettings.createSettingsFragment()
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The GDPR screen replaces the container without a back-stack entry, so it becomes the root
     * and back cannot return past it.
     */
    internal fun navigateToGdpr(deeplink: Uri?) {
        val fragment = apiGdpr.createGdprFragment().apply {
            parentRequestCode = REQUEST_CODE_GDPR
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        // The deeplink is captured by this listener and handed to the view model, together with
        // the activity, once the user accepts.
        fragment.setFragmentResultListener("com.velralia.app.gdpr.GdprFragment.REQUEST_KEY_ACCEPT") { _, _ ->
            viewModel.onGdprAccepted(requireActivity(), deeplink)
        }
    }

    /**
     * Added over the current screen, with no request code set.
     */
    internal fun navigateToShareApplication() {
        val fragment = InviteFriendsFragment.newInstance()
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Uses replace, unlike sign-up, so the screen below loses its view until back pops this entry.
     * isSkipVisible is passed straight to the install screen.
     */
    internal fun installKeyboard(isSkipVisible: Boolean) {
        val fragment = KeyboardInstallFragment.newInstance(isSkipVisible).apply {
            parentRequestCode = REQUEST_CODE_INSTALL_KEYBOARD
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Added over the current screen. The answer comes back under REQUEST_CODE_LOGOUT_CONFIRMATION.
     */
    internal fun showLogoutConfirmation() {
        val fragment = LogoutConfirmationFragment.newInstance().apply {
            parentRequestCode = REQUEST_CODE_LOGOUT_CONFIRMATION
        }
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Camera flow that replaces the current screen, starts on the front camera and may be
     * cancelled. The face it returns closes the flow (the rating then shows over the screen
     * below) and goes to the view model together with the caller's friendmoji flag and source.
     */
    internal fun takePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom) {
        val fragment = GenerateFaceNavigationFragment.newInstance(
            faceStyle = profileStorage.faceStyle,
            shouldDisplayConstructorAfterPhoto = false,
            shouldDisplayConstructorAfterSkipPhoto = false,
            isSkipFromCameraLockedAllowed = false,
            cameraFacing = CameraFacing.FRONT,
            isFriendmoji = isFriendmoji,
            source = source,
            isAllowedToMoveOnLogin = false,
            isSkipFromCameraAllowed = false,
            isCancelAllowed = true
        ).apply {
            parentRequestCode = REQUEST_CODE_TAKING_PHOTO
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        fragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.FaceWithStyle.value) { _, resultBundle ->
            val face =
                resultBundle.getParcelable<Parcelable>(GenerateFaceNavigationFragment.RequestKeyFaceWithStyleArguments.Face.value)!! as Face

            // The pop is asynchronous but queued first, so anything the view model opens next is
            // committed after the camera entry is gone.
            popBackStack()
            viewModel.onFacesGenerated(
                face = face,
                isFriendmoji = isFriendmoji,
                source = source,
            )
        }

        // This local source shadows the method parameter. The payment flow's own monetization
        // source from the bundle drives the onboarding, not the camera source.
        fragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.Payment.value) { _, bundle ->
            val source =
                bundle.getSerializable(GenerateFaceNavigationFragment.RequestKeyPaymentArguments.Source.value) as MiraMonetizationOnboardingSource

            showMonetizationOnboarding(source)
        }
    }

    /**
     * Replaces the current screen; its result is reported under REQUEST_CODE_SELECT_LOCALE.
     */
    internal fun selectLocale() {
        val fragment = SelectLocaleFragment.newInstance().apply {
            parentRequestCode = REQUEST_CODE_SELECT_LOCALE
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Public entry, used by the constructor result in onViewCreated; from may be null. Because it
     * uses replace, the screen below is rebuilt when the constructor is popped.
     */
    internal fun showConstructor(initialSection: CharacterSection, from: MiraConstructorSource?) {
        val fragment = EmojiUpdateNavigationFragment.newInstance(
            section = initialSection,
            from = from,
        ).apply {
            parentRequestCode = REQUEST_CODE_CONSTRUCTOR
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens the constructor on a contact's existing face. The source is always MAIN, and both
     * overloads share REQUEST_CODE_CONSTRUCTOR.
     */
    private fun showConstructor(
        face: Face,
        contactId: String,
    ) {
        val fragment = EmojiUpdateNavigationFragment.newInstance(
            face = face,
            contactId = contactId,
            from = MiraConstructorSource.MAIN,
        ).apply {
            parentRequestCode = REQUEST_CODE_CONSTRUCTOR
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    internal fun navigateToStickerConstructor() {
        // The request code goes to the factory instead of parentRequestCode, so results still
        // reach onActivityResult.
        val fragment = apiStickerConstructor.createStickerConstructorFragment(REQUEST_CODE_STICKER_CONSTRUCTOR)
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * A null query is passed through unchanged to the search screen.
     */
    internal fun navigateToSearch(query: String?) {
        val fragment = StickerSearchNavigationFragment.newInstance(query).apply {
            parentRequestCode = REQUEST_CODE_SEARCH_STICKER
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens contact search with replace. It wires its two results with the same branching as the
     * friendmoji listeners in navigateToInitialFragment, but under the search screen's own request
     * keys.
     */
    internal fun navigateToContactSearch() {
        val fragment = SearchContactFragment()
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        fragment.setFragmentResultListener(SearchContactFragment.REQUEST_KEY_CONTACT_CLICKED) { _, resultBundle ->
            val friendmojiFaceId =
                resultBundle.getString(SearchContactFragment.ARGUMENT_FACE_ID)

            if (friendmojiFaceId != null) {
                viewModel.navigateToFriendmojiStickersWithFriendmojiFaceId(friendmojiFaceId)
            } else {
                val contactId = resultBundle.getString(SearchContactFragment.ARGUMENT_CONTACT_ID)!!

                navigateToCreateContactFace(contactId, MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS)
            }
        }
        fragment.setFragmentResultListener(SearchContactFragment.REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED) { _, resultBundle ->
            val contactId = resultBundle.getString(SearchContactFragment.ARGUMENT_CONTACT_ID)!!
            val face = resultBundle.getParcelable<Face>(SearchContactFragment.ARGUMENT_FACE)

            if (face != null) {
                showConstructor(face, contactId)
            } else {
                navigateToCreateContactFace(contactId, MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS)
            }
        }
    }

    /**
     * Requires a Hashtag despite the Category parameter: any other category fails the cast with
     * ClassCastException before a transaction starts. Grid sticker clicks go to
     * onStickerClickFromSearchGrid, as in both navigateToHashtag overloads and
     * navigateToPairedStickes.
     */
    internal fun navigateToCategory(category: Category) {
        val fragment = StickerSearchEmojisGridNavigationFragment.newInstance(category as Hashtag).apply {
            parentRequestCode = REQUEST_CODE_SUGGESTION_STICKERS
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        fragment.setFragmentResultListener(StickerSearchEmojisGridNavigationFragment.RequestKey.StickerClick.value) { _, resultBundle ->
            val stickerClickData =
                resultBundle.getParcelable<Parcelable>(StickerSearchEmojisGridNavigationFragment.RequestKeyStickerClickArguments.ClickData.value)!! as StickerGridClickData

            viewModel.onStickerClickFromSearchGrid(stickerClickData)
        }
    }

    /**
     * Both flags are passed to the grid exactly as given.
     */
    internal fun navigateToHashtag(
        hashtag: Hashtag,
        shouldDisplayMemoji: Boolean,
        shouldDisplayFriendmoji: Boolean
    ) {
        val fragment = StickerSearchEmojisGridNavigationFragment.newInstance(
            hashtag,
            shouldDisplayMemoji,
            shouldDisplayFriendmoji
        ).apply {
            parentRequestCode = REQUEST_CODE_SUGGESTION_STICKERS
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        fragment.setFragmentResultListener(StickerSearchEmojisGridNavigationFragment.RequestKey.StickerClick.value) { _, resultBundle ->
            val stickerClickData =
                resultBundle.getParcelable<Parcelable>(StickerSearchEmojisGridNavigationFragment.RequestKeyStickerClickArguments.ClickData.value)!! as StickerGridClickData

            viewModel.onStickerClickFromSearchGrid(stickerClickData)
        }
    }

    /**
     * The factory overload is chosen by argument order: (face, hashtag) here and (hashtag,
     * friendFace) in navigateToPairedStickes. Swapping the arguments selects a different grid
     * factory.
     */
    internal fun navigateToHashtag(face: Face, hashtag: Hashtag) {
        val fragment = StickerSearchEmojisGridNavigationFragment.newInstance(face, hashtag).apply {
            parentRequestCode = REQUEST_CODE_SUGGESTION_STICKERS
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        fragment.setFragmentResultListener(StickerSearchEmojisGridNavigationFragment.RequestKey.StickerClick.value) { _, resultBundle ->
            val stickerClickData =
                resultBundle.getParcelable<Parcelable>(StickerSearchEmojisGridNavigationFragment.RequestKeyStickerClickArguments.ClickData.value)!! as StickerGridClickData

            viewModel.onStickerClickFromSearchGrid(stickerClickData)
        }
    }

    internal fun navigateToPairedStickes(hashtag: Hashtag, friendFace: Face) {
        val fragment = StickerSearchEmojisGridNavigationFragment.newInstance(hashtag, friendFace).apply {
            parentRequestCode = REQUEST_CODE_SUGGESTION_STICKERS
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        fragment.setFragmentResultListener(StickerSearchEmojisGridNavigationFragment.RequestKey.StickerClick.value) { _, resultBundle ->
            val stickerClickData =
                resultBundle.getParcelable<Parcelable>(StickerSearchEmojisGridNavigationFragment.RequestKeyStickerClickArguments.ClickData.value)!! as StickerGridClickData

            viewModel.onStickerClickFromSearchGrid(stickerClickData)
        }
    }

    /**
     * The stories screen replaces the current one, with no request code.
     */
    internal fun navigateToStoriesConstructor() {
        val fragment = moduleStories.createStoriesFragment()

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The contact flow is added rather than replaced, so it keeps its view and state underneath
     * the camera screen.
     */
    internal fun navigateToCreateContactFace(
        contactId: String,
        source: MiraCameraOpenedFrom,
    ) {
        val fragment = CreateContactFaceNavigationFragment.newInstance(
            contactId = contactId,
            source = source,
        )

        // A random tag lets the face listener find this exact instance later, even when several
        // contact flows are stacked.
        val fragmentTag = UUID.randomUUID().toString()

        childFragmentManager.beginTransaction()
            .add(
                childFragmentContainerId(),
                fragment,
                fragmentTag,
            )
            .addToBackStack(null)
            .commit()

        // Each GenerateFace request adds a new camera fragment above the contact fragment and
        // registers listeners on that new instance only. Unlike takePhoto, this flow starts on the
        // back camera.
        fragment.setFragmentResultListener(CreateContactFaceNavigationFragment.RequestKey.GenerateFace.value) { _, _ ->
            val generateFragment = GenerateFaceNavigationFragment.newInstance(
                faceStyle = profileStorage.faceStyle,
                shouldDisplayConstructorAfterPhoto = false,
                shouldDisplayConstructorAfterSkipPhoto = false,
                isSkipFromCameraLockedAllowed = false,
                cameraFacing = CameraFacing.BACK,
                isFriendmoji = true,
                source = source,
                isAllowedToMoveOnLogin = false,
                isSkipFromCameraAllowed = false,
                isCancelAllowed = true
            )
            childFragmentManager.beginTransaction()
                .add(childFragmentContainerId(), generateFragment)
                .addToBackStack(null)
                .commit()

            generateFragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.FaceWithStyle.value) { _, bundle ->
                val face =
                    bundle.getParcelable<Parcelable>(GenerateFaceNavigationFragment.RequestKeyFaceWithStyleArguments.Face.value)!! as Face

                // Pops the camera entry, leaving the contact flow on top. If no fragment with this
                // tag is a contact flow any more, the safe cast skips the hand-off. The second
                // argument is always true here.
                popBackStack()
                (childFragmentManager.findFragmentByTag(fragmentTag) as? CreateContactFaceNavigationFragment)?.setGeneratedFaces(
                    face,
                    true,
                )
            }

            // As in takePhoto, the local source shadows the contact source and opens monetization
            // onboarding. The camera stays in the back stack beneath it.
            generateFragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.Payment.value) { _, bundle ->
                val source =
                    bundle.getSerializable(GenerateFaceNavigationFragment.RequestKeyPaymentArguments.Source.value) as MiraMonetizationOnboardingSource

                showMonetizationOnboarding(source)
            }
        }
    }

    /**
     * Same as navigateToStoriesConstructor, but the stories screen starts with the given
     * background.
     */
    internal fun showStoryConstructorWithBackground(storyBackground: RemoteBackground) {
        val fragment = moduleStories.createStoriesFragment(storyBackground)

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Replaces the current screen with the rating. Its result returns under
     * REQUEST_CODE_RATE_FACE.
     */
    internal fun showFaceRating(face: Face) {
        val fragment = RateFaceFragment.newInstance(face, false).apply {
            parentRequestCode = REQUEST_CODE_RATE_FACE
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Apart from the face, the grid arguments are fixed. Sticker clicks go to
     * onStickerClickFromFriendmojiGrid, which keeps this path apart from search-grid clicks.
     */
    internal fun showFriendmojiStickers(face: Face) {
        val emojisGridFragment = EmojisGridFragment.newInstance(
            3,
            null,
            true,
            true,
            face,
        ).apply {
            parentRequestCode = REQUEST_CODE_FRIENDMOJI_GRID
        }

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), emojisGridFragment)
            .addToBackStack(null)
            .commit()

        emojisGridFragment.setFragmentResultListener(EmojisGridFragment.RequestKey.StickerClick.value) { _, resultBundle ->
            val stickerClickData =
                resultBundle.getParcelable<Parcelable>(EmojisGridFragment.RequestKeyStickerClickArguments.ClickData.value)!! as StickerGridClickData

            viewModel.onStickerClickFromFriendmojiGrid(stickerClickData)
        }
    }

    /**
     * The pack creation host replaces the screen. Its outcome returns under
     * REQUEST_CODE_CREATE_STICKERPACK.
     */
    internal fun createStickerPack() {
        val createStickerPackFragment = CreateStickerPackNavHostFragment.newInstance().apply {
            parentRequestCode = REQUEST_CODE_CREATE_STICKERPACK
        }

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), createStickerPackFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Logs the dialog opening with the face id, then shows the dialog on the child manager under
     * its TAG. faceIconUrl is only passed to the dialog.
     */
    internal fun showAddFaceDialog(faceId: String, faceIconUrl: String) {
        mira.logEventFaceLinkDialogOpened(faceId = faceId)

        AddFaceDialogFragment.newInstance(
            faceId = faceId,
            faceIconUrl = faceIconUrl,
        ).apply {
            parentRequestCode = REQUEST_CODE_ADD_FACE_DIALOG
        }.show(childFragmentManager, AddFaceDialogFragment.TAG)
    }

    /**
     * Remote config picks the picker variant on each call. Both variants share one request code
     * and are shown under the classic picker's TAG.
     */
    internal fun showFacePicker() {
        val fragment: MirrorBottomSheetDialogFragment = if (repositoryRemoteConfig.isExtendedFacepickerEnabled()) {
            FacePickerDialogV2Fragment.newInstance().apply {
                parentRequestCode = REQUEST_CODE_FACE_PICKER_DIALOG
            }
        } else {
            FacePickerDialogFragment.newInstance().apply {
                parentRequestCode = REQUEST_CODE_FACE_PICKER_DIALOG
            }
        }

        fragment.show(childFragmentManager, FacePickerDialogFragment.TAG)
    }

    /**
     * The snackbar is anchored to the child container and styled from resources. Its action asks
     * the view model to show feedback for the same sticker.
     */
    internal fun showQuestion(sticker: Sticker) {
        val snackbarMarginBottom =
            resources.getDimensionPixelSize(R.dimen.snackbar_margin_bottom)
        val snackbarMarginHorizontal =
            resources.getDimensionPixelSize(R.dimen.snackbar_margin_horizontal)

        Snackbar
            .make(
                viewContainer,
                getString(R.string.sticker_share_feedback_question),
                Snackbar.LENGTH_LONG
            )
            .setAction(R.string.answer) { viewModel.showFeedback(sticker) }
            .setActionTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.snackbar_action_button_text
                )
            )
            .apply {
                // The cast needs the parent Snackbar chose to use FrameLayout params, or it throws
                // ClassCastException. The result is the horizontal margin on left and right, 0 on
                // top, the bottom margin below, and the view pinned to the bottom.
                val params = (this.view.layoutParams as FrameLayout.LayoutParams).apply {
                    setMargins(
                        snackbarMarginHorizontal,
                        0,
                        snackbarMarginHorizontal,
                        snackbarMarginBottom,
                    )
                    gravity = Gravity.BOTTOM
                }
                this.view.layoutParams = params
            }
            .show()
    }

    internal fun showFeedbackMessage() {
        // requireContext throws IllegalStateException if the fragment is no longer attached.
        Toast.makeText(
            requireContext(),
            R.string.sticker_share_feedback_message,
            Toast.LENGTH_LONG,
        ).show()
    }

    /**
     * Replaces the current screen with the feedback form for the sticker.
     */
    internal fun showFeedback(sticker: Sticker) {
        val feedbackFragment = StickerShareFeedbackFragment.newInstance(sticker).apply {
            parentRequestCode = REQUEST_CODE_FEEDBACK
        }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), feedbackFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The three pack entry points differ only in which StickerPackFragment factory they call. All
     * use replace and share REQUEST_CODE_STICKER_PACK_DETAILS. This one is private, so only the
     * root screen's local-pack result reaches it.
     */
    private fun navigateToLocalStickerPackDetails(stickerPackLocalId: Long) {
        val stickerPackFragment =
            StickerPackFragment.newInstanceForLocalStickerPack(stickerPackLocalId).apply {
                parentRequestCode = REQUEST_CODE_STICKER_PACK_DETAILS
            }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), stickerPackFragment)
            .addToBackStack(null)
            .commit()
    }

    internal fun navigateToSuggestionStickerPackDetails(stickerPackSuggestion: String) {
        val stickerPackFragment =
            StickerPackFragment.newInstanceForSuggestionStickerPack(stickerPackSuggestion).apply {
                parentRequestCode = REQUEST_CODE_STICKER_PACK_DETAILS
            }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), stickerPackFragment)
            .addToBackStack(null)
            .commit()
    }

    internal fun navigateToExternalStickerPackDetails(stickerPackId: String) {
        val stickerPackFragment =
            StickerPackFragment.newInstanceForExternalStickerPack(stickerPackId).apply {
                parentRequestCode = REQUEST_CODE_STICKER_PACK_DETAILS
            }
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), stickerPackFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The promo screen gets only the paywall id, and no request code is set.
     */
    internal fun navigateToPromo(paywallId: String) {
        val fragment = MonetizationPromoFragment.newInstance(paywallId)
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The logged version always comes from remote config. The version argument, null by default,
     * goes only to the screen.
     */
    internal fun showMonetizationOnboarding(
        from: MiraMonetizationOnboardingSource,
        version: MonetizationOnboardingPaywallVersion? = null,
    ) {
        mira.logEventMonetizationOnboardingScreenOpenedV2(
            source = from,
            version = repositoryRemoteConfig.getMonetizationOnboardingVersionV2(),
        )

        val onboardingFragment = MonetizationOnboardingFragment.newInstance(version)

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), onboardingFragment)
            .addToBackStack(null)
            .commit()

        // The onboarding screen closes itself by posting this result, which pops the top entry.
        onboardingFragment.setFragmentResultListener("com.velralia.app.monetization.fragments.MonetizationOnboardingFragment.REQUEST_KEY_DISMISS") { _, _ ->
            popBackStack()
        }
    }

    /**
     * Shown as a dialog on the child manager, so it has no back-stack entry of its own. Its answer
     * returns under REQUEST_CODE_DELETE_ACCOUNT_DIALOG.
     */
    internal fun showDeleteAccountDialog() {
        DeleteAccountDialogFragment
            .newInstance()
            .apply { parentRequestCode = REQUEST_CODE_DELETE_ACCOUNT_DIALOG }
            .show(childFragmentManager, DeleteAccountDialogFragment.TAG)
    }

    /**
     * The product list is added over the current screen with feedback enabled.
     */
    internal fun navigateToZazzleProducts() {
        val fragment = ZazzleProductsFragment.newInstance(provideFeedback = true)
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The only entry in this class pushed under a name, the details TAG, so popBackStackTo with
     * that tag can return here.
     */
    internal fun navigateToZazzleProductDetails(product: ZazzleProduct) {
        val fragment = ZazzleProductDetailsFragment.newInstance(product)
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(ZazzleProductDetailsFragment.TAG)
            .commit()
    }

    /**
     * The selector's two results start flows from here. One opens monetization with the MERCH
     * source; the other opens the camera in friend mode with MERCH as the camera source.
     */
    internal fun navigateToZazzleStickerSelector() {
        val fragment = ZazzleProductStickerSelectorFragment.newInstance()
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        fragment.setFragmentResultListener("com.velralia.app.feature.zazzle.ZazzleProductStickerSelectorFragment.REQUEST_KEY_NAVIGATE_TO_MONETIZATION_ONBOARDING") { _, _ ->
            showMonetizationOnboarding(MiraMonetizationOnboardingSource.MERCH)
        }

        fragment.setFragmentResultListener("com.velralia.app.feature.zazzle.ZazzleProductStickerSelectorFragment.REQUEST_KEY_NAVIGATE_TO_CAMERA") { _, _ ->
            takePhoto(true, MiraCameraOpenedFrom.MERCH)
        }
    }

    /**
     * Opens the room background selector over the current screen. The selector is not popped here
     * when a background is chosen.
     */
    private fun navigateToCharacterRoomBackgroundSelector() {
        val fragment = BackgroundSelectorFragment.newInstance(BackgroundType.Room)
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        // Both the Uri and the image source type are required, and a missing one throws on !!.
        // Both go to the view model together.
        fragment.setFragmentResultListener(BackgroundSelectorFragment.RequestKey.Background.value) { _, resultBundle ->
            val uri = resultBundle.getParcelable<Parcelable>(BackgroundSelectorFragment.BackgroundResultKey.Uri.value)!! as Uri
            val type = resultBundle.getSerializable(BackgroundSelectorFragment.BackgroundResultKey.Type.value)!! as BackgroundImageSource

            viewModel.updateCharacterRoomBackground(uri, type)
        }

        // A purchase request opens monetization onboarding with the MAIN source, on top of the
        // selector.
        fragment.setFragmentResultListener(BackgroundSelectorFragment.RequestKey.Purchase.value) { _, _ ->
            showMonetizationOnboarding(MiraMonetizationOnboardingSource.MAIN)
        }
    }
}
