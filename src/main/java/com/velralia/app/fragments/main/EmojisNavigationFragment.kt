/*
 * Hosts the main emoji screen: a toolbar with a face picker, a premium button and a settings or
 * face-style icon, a bottom navigation bar, and a child container that shows one tab's fragment at
 * a time. Taps on the bar go to EmojisNavigationViewModel, which emits the item id back through
 * selectedNavigationItemSharedFlow, and only then is the menu item checked and the child fragment
 * replaced. Other view-model events are turned into requests to the parent, either as fragment
 * results or as direct onActivityResult calls carrying the inherited parentRequestCode and one of
 * the RESULT_CODE values. Child fragments' results are relayed upward under this fragment's own
 * keys, and activity results delivered here go back into the view model.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velralia.app.MainNavigator
import com.velralia.app.MainTab
import com.velralia.app.R
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment
import com.velralia.app.feature.create.CreateApi
import com.velralia.app.feature.friendmoji.FriendmojiFragment
import com.velralia.app.feature.friendmoji.FriendmojiNavigationFragment
import com.velralia.app.widgets.FaceView
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.StickerCategoriesClickData
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.core.monetization.BillingRepository
import com.velralia.feature.stickerpacks.StickerPacksFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraFacepickerSource
import com.velralia.mira.MiraMainScreenDestination
import com.velralia.mira.MiraMonetizationOnboardingSource
import kotlinx.coroutines.flow.MutableStateFlow
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class EmojisNavigationFragment : MirrorContainerFragment(), DIAware {

    companion object {

        /**
         * The only way to build this fragment with the arguments that the view-model factory reads
         * through requireArguments(); the tab is stored under EXTRA_TAB.
         */
        fun newInstance(tab: MainTab): EmojisNavigationFragment =
            EmojisNavigationFragment().also {
                it.arguments = bundleOf(EXTRA_TAB to tab)
            }

        /**
         * Positions in the inflated bottom menu, used with Menu.getItem, so they must match the
         * item order in R.menu.bottom_navigation_items_mau or the wrong tab is shown or hidden.
         */
        const val BOTTOM_NAVIGATION_ROOM_ITEM_INDEX = 0
        const val BOTTOM_NAVIGATION_MEMOJI_ITEM_INDEX = 1
        const val BOTTOM_NAVIGATION_STICKERPACK_ITEM_INDEX = 2
        const val BOTTOM_NAVIGATION_FRIENDMOJI_ITEM_INDEX = 3
        const val BOTTOM_NAVIGATION_CREATE_ITEM_INDEX = 4

        /**
         * Assigned to children as parentRequestCode so the results they send back can be told
         * apart.
         */
        const val REQUEST_CODE_EMOJIS_GRID = 1
        const val REQUEST_CODE_STICKER_PACKS = 3
        const val REQUEST_CODE_CATEGORIES_WITH_STICKERS = 4
        const val REQUEST_CODE_CHARACTER_ROOM = 5

        /**
         * Result codes passed with parentRequestCode when this fragment calls its parent's
         * onActivityResult; each one matches one navigation helper below.
         */
        const val RESULT_CODE_TAKE_PHOTO = 6
        const val RESULT_CODE_SEARCH = 8
        const val RESULT_CODE_DISPLAY_SUGGESTION = 9
        const val RESULT_CODE_LOGOUT = 16
        const val RESULT_CODE_SIGN_IN = 17
        const val RESULT_CODE_SELECT_LOCALE = 18
        const val RESULT_CODE_CREATE_STICKER_PACK = 19
        const val RESULT_CODE_FACEPICKER = 20
        const val RESULT_CODE_STORY_ITEM = 24
        const val RESULT_CODE_MONETIZATION = 25
        const val RESULT_CODE_DELETE_ACCOUNT_DIALOG = 26

        /**
         * Keys for the Intent extras and arguments that go along with those results.
         */
        const val EXTRA_TAB = "tab"
        const val EXTRA_IS_FRIENDMOJI = "is_friendmoji"
        const val EXTRA_TAKE_PHOTO_SOURCE = "take_photo_source"
        const val EXTRA_SHOULD_DISPLAY_MEMOJI = "should_display_memoji"
        const val EXTRA_FACE = "face"
        const val EXTRA_STORY = "story"
        const val EXTRA_MONETIZATION_FROM = "monetization_from"

        /**
         * Fragment result key sent to the parent manager when the character constructor should
         * open; its bundle carries the two keys that follow.
         */
        const val REQUEST_CONSTRUCTOR =
            "com.velralia.app.fragments.main.EmojisNavigationFragment.CONSTRUCTOR"
        const val RESULT_CONSTRUCTOR_SOURCE = "source"
        const val RESULT_CONSTRUCTOR_SECTION = "section"

        // region Requests

        const val REQUEST_EDIT_BACKGROUND =
            "com.velralia.app.fragments.main.EmojisNavigationFragment.EDIT_BACKGROUND"

        // endregion Requests
    }

    /**
     * Fragment result keys this fragment sends to its parent manager.
     */
    enum class RequestKey(val value: String) {
        NavigateToSettings("com.velralia.app.fragments.main.EmojisNavigationFragment.NAVIGATE_TO_SETTINGS"),
        StickerClick("com.velralia.app.fragments.main.EmojisNavigationFragment.STICKER_CLICK")
    }

    /**
     * Bundle keys used inside the StickerClick result.
     */
    enum class RequestKeyStickerClickArguments(val value: String) {
        ClickData("clickData")
    }

    // region Dependency Injection

    override val di: DI by closestDI()

    /**
     * Each dependency is resolved lazily from the closest Kodein container on first access, so
     * none may be read before the fragment is attached.
     */
    private val mira: Mira by instance()
    private val navigatorMain: MainNavigator by instance()
    private val apiCreate: CreateApi by instance()
    private val repositoryBilling: BillingRepository by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    // endregion Dependency Injection

    // region ViewModel

    private val viewModel by viewModels<EmojisNavigationViewModel> {
        // requireArguments() throws IllegalStateException if the fragment was created without
        // arguments, so instances must come from newInstance.
        EmojisNavigationViewModel.Factory(di, requireArguments())
    }

    // endregion ViewModel

    private lateinit var appBarLayout: AppBarLayout

    private lateinit var toolbar: Toolbar
    private lateinit var changeFaceStyleView: View

    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var bottomNavigationViewMenu: Menu

    private var animationDuration = 0

    private val isBottomBannerLoadedMutableStateFlow = MutableStateFlow(false)

    // region Fragment Lifecycle Callbacks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the platform's short animation time in milliseconds once per fragment instance.
        animationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_navigation_emojis, container, false)

        appBarLayout = view.findViewById(R.id.fragment_navigation_emojis_appbar)

        toolbar = view.findViewById(R.id.fragment_navigation_emojis_toolbar)

        val premiumButton = view.findViewById<View>(R.id.premiumButton)

        premiumButton.setOnClickListener {
            showMonetizationOnboarding(MiraMonetizationOnboardingSource.TOOLBAR)
        }

        // The premium button is hidden once the user has premium and shows again whenever the flow
        // reports false.
        viewModel.hasPremiumStateFlow.collectWhenResumed(viewLifecycleOwner) { hasPremium ->
            premiumButton.isGone = hasPremium
        }

        bottomNavigationView = view.findViewById(R.id.bottom_navigation_view)
        // A null tint list keeps the menu icons' own colours instead of recolouring them with the
        // selection state.
        bottomNavigationView.itemIconTintList = null
        bottomNavigationView.inflateMenu(R.menu.bottom_navigation_items_mau)
        bottomNavigationViewMenu = bottomNavigationView.menu

        // Indexed by position rather than id, so this depends on the menu order matching the index
        // constants.
        bottomNavigationViewMenu.getItem(BOTTOM_NAVIGATION_STICKERPACK_ITEM_INDEX)
            .isVisible = viewModel.isStickerPacksTabVisible()

        // Must run after inflateMenu, because the item views it walks only exist once the menu is
        // inflated.
        setBottomNavigationLabelPadding()

        // Returning false keeps the bar from marking the tapped item itself; the item is checked
        // only when the view model emits it back and setSelectedNavigationItem runs.
        bottomNavigationView.setOnItemSelectedListener {
            viewModel.selectNavigationMenuItem(it.itemId)
            false
        }

        val imageViewMe = view.findViewById<FaceView>(R.id.fragment_navigation_emojis_me)

        // Redraws the toolbar face every time faceMyselfFlow emits while the view is at least
        // resumed.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.faceMyselfFlow.collect { face ->
                imageViewMe.setFace(face)
            }
        }

        // Logs the tap for analytics, then leaves the decision to the view model; its
        // ShowFacepicker event reaches showFacepicker below.
        view.findViewById<View>(R.id.fragment_navigation_emojis_me_container).setOnClickListener {
            mira.logEventMainScreenFacePickerTapped(MiraFacepickerSource.MAIN)
            viewModel.showFacepicker()
        }

        changeFaceStyleView = view.findViewById(R.id.fragment_navigation_emojis_change_face_style)
        changeFaceStyleView.setOnClickListener { viewModel.toggleFaceStyle() }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val settingsView = view.findViewById<View>(R.id.fragment_navigation_emojis_settings)

        // Exactly one of the two toolbar icons is visible, chosen by the view model's
        // toolbarRightIcon value.
        when (viewModel.toolbarRightIcon) {
            EmojisNavigationViewModel.ToolbarRightIcon.FACE_STYLE -> {
                changeFaceStyleView.isVisible = true
                settingsView.isGone = true
            }

            EmojisNavigationViewModel.ToolbarRightIcon.SETTINGS -> {
                changeFaceStyleView.isGone = true
                settingsView.isVisible = true
                // Sends an empty bundle; the key alone tells the parent to open settings.
                settingsView.setOnClickListener { setFragmentResult(RequestKey.NavigateToSettings.value, bundleOf()) }
            }
        }

        // Collect selected navigation item flow.
        viewModel.selectedNavigationItemSharedFlow.collectLatestWhenResumed(viewLifecycleOwner) { itemId ->
            setSelectedNavigationItem(itemId)
        }

        // Maps each view-model event to one helper below, so adding an Event subclass means adding
        // a branch here.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is EmojisNavigationViewModel.Event.RetakePhoto -> retakePhoto()
                is EmojisNavigationViewModel.Event.ShowConstructor -> showConstructor(event.section)
                is EmojisNavigationViewModel.Event.NavigateToSearch -> navigateToSearch()
                is EmojisNavigationViewModel.Event.ShowShareApp -> navigateToShareApplication()
                is EmojisNavigationViewModel.Event.ShowAddStories -> showAddStories()
                is EmojisNavigationViewModel.Event.ShowLogoutConfirmation -> showLogoutConfirmation()
                is EmojisNavigationViewModel.Event.SignUp -> signUp()
                is EmojisNavigationViewModel.Event.SelectLocale -> selectLocale()
                is EmojisNavigationViewModel.Event.CreateStickerPack -> createStickerPack()
                is EmojisNavigationViewModel.Event.ShowFacepicker -> showFacepicker()
                is EmojisNavigationViewModel.Event.ShowDeleteAccountDialog -> showDeleteAccountDialog()
                is EmojisNavigationViewModel.Event.ShowTab -> showTab(event.tab)
                is EmojisNavigationViewModel.Event.NavigateToHashtagWithFace -> {
                    // This overload always asks the parent to show the memoji together with the
                    // given face.
                    navigateToHashtag(event.face, event.hashtag)
                }
                is EmojisNavigationViewModel.Event.NavigateToHashtag -> navigateToHashtag(event.hashtag)
                is EmojisNavigationViewModel.Event.ShowStoryConstructorWithBackground -> {
                    // Passes the remote background on to the parent as EXTRA_STORY.
                    showStoryConstructorWithBackground(event.storyBackground)
                }
                is EmojisNavigationViewModel.Event.ShowMonetizationOnboarding -> showMonetizationOnboarding(
                    event.from
                )
            }
        }

        // Results from the room tab arrive on the child manager; the section must be in the
        // bundle, since the cast to CharacterSection throws on a missing value.
        childFragmentManager.setFragmentResultListener(
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment.EDIT_CHARACTER",
            viewLifecycleOwner
        ) { _, bundle ->
            val section = bundle.getSerializable(
                "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment.EDIT_CHARACTER_SECTION"
            ) as CharacterSection
            // Reuses the same constructor request as the ShowConstructor event, so both paths
            // reach the parent identically.
            showConstructor(section)
        }

        // Relays the room tab's edit-background request to the parent under this fragment's own
        // key with an empty bundle.
        childFragmentManager.setFragmentResultListener(
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment.EDIT_BACKGROUND",
            viewLifecycleOwner
        ) { _, _ ->
            setFragmentResult(REQUEST_EDIT_BACKGROUND, bundleOf())
        }
    }

    // endregion Fragment Lifecycle Callbacks

    // region Views Manipulations

    private fun showBottomBannerContainer(view: View) {
        // Pixel sizes from dimension resources; the container's bottom margin becomes their sum,
        // for example 56 + 50 = 106 px.
        val bottomBannerHeight = resources.getDimensionPixelSize(R.dimen.applovin_bottom_banner_height)
        val bottomNavigationViewHeight = resources.getDimensionPixelSize(R.dimen.bottom_toolbar_height)
        val childFragmentContainerView = view.findViewById<View>(R.id.child_fragment_container)
        val bottomBannerContainerView = view.findViewById<ViewGroup>(R.id.bottomAdBannerContainer)

        bottomBannerContainerView.isVisible = true

        // Shift main container up.
        val mainContainerViewLayoutParams =
            childFragmentContainerView.layoutParams as CoordinatorLayout.LayoutParams
        // Leaves room for both the navigation bar and the banner beneath it.
        mainContainerViewLayoutParams.bottomMargin = bottomNavigationViewHeight + bottomBannerHeight
        childFragmentContainerView.layoutParams = mainContainerViewLayoutParams

        // Shift bottom navigation view up.
        val bottomNavigationViewLayoutParams =
            bottomNavigationView.layoutParams as CoordinatorLayout.LayoutParams
        // Lifts the navigation bar by exactly the banner height so it sits on top of the banner.
        bottomNavigationViewLayoutParams.bottomMargin = bottomBannerHeight
        bottomNavigationView.layoutParams = bottomNavigationViewLayoutParams
    }

    /**
     * Reverses showBottomBannerContainer, leaving room only for the navigation bar.
     */
    private fun hideBottomBannerContainer(view: View) {
        val bottomNavigationViewHeight = resources.getDimensionPixelSize(R.dimen.bottom_toolbar_height)
        val childFragmentContainerView = view.findViewById<View>(R.id.child_fragment_container)
        val bottomBannerContainerView = view.findViewById<ViewGroup>(R.id.bottomAdBannerContainer)

        bottomBannerContainerView.isVisible = false

        // Shift main container down.
        val mainContainerViewLayoutParams =
            childFragmentContainerView.layoutParams as CoordinatorLayout.LayoutParams
        // Only the navigation bar's height is reserved once the banner is gone.
        mainContainerViewLayoutParams.bottomMargin = bottomNavigationViewHeight
        childFragmentContainerView.layoutParams = mainContainerViewLayoutParams

        // Shift bottom navigation view down.
        val bottomNavigationViewLayoutParams =
            bottomNavigationView.layoutParams as CoordinatorLayout.LayoutParams
        // A margin of zero puts the navigation bar back at the very bottom.
        bottomNavigationViewLayoutParams.bottomMargin = 0
        bottomNavigationView.layoutParams = bottomNavigationViewLayoutParams
    }

    private fun setSelectedNavigationItem(itemId: Int) {
        selectedMenu(itemId)

        // Expands the app bar without animation so every newly shown tab starts with the toolbar
        // in view.
        appBarLayout.setExpanded(true, false)
    }

    private fun setBottomNavigationLabelPadding() {
        // Assumes the bar's first child is the Material menu view and that every child is an item
        // view; another structure makes these casts throw ClassCastException.
        val bottomNavigationMenuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        val childCount = bottomNavigationMenuView.childCount

        for (i in 0 until childCount) {
            val bottomNavigationItemView = bottomNavigationMenuView.getChildAt(i) as BottomNavigationItemView
            // Clears the padding on each item's large label view, found by the Material library's
            // label id.
            val textView = bottomNavigationItemView.findViewById<TextView>(R.id.navigation_bar_item_large_label_view)
            textView.setPadding(0, 0, 0, 0)
        }
    }

    // endregion Views Manipulations

    // region Navigation

    private fun selectedMenu(itemId: Int) {
        // Checks the item by hand, since the selection listener never lets the bar do so.
        bottomNavigationViewMenu.findItem(itemId)?.isChecked = true

        // The analytics event uses the view model's currentTab, not the itemId passed in.
        mira.logEventMainScreenTabChanged(getMainScreenDestination(viewModel.currentTab))

        // Each branch builds a new child fragment and replaces the old one, so switching tabs
        // never reuses an earlier instance or its state.
        when (itemId) {
            R.id.action_item_room -> {
                // The room tab's edit results are heard through the child-manager listeners set in
                // onViewCreated.
                selectedFragment(CharacterRoomFragment.newInstance().also { it.parentRequestCode = REQUEST_CODE_CHARACTER_ROOM })
            }

            R.id.action_item_mirror -> {
                // The grid's results reach this fragment under REQUEST_CODE_EMOJIS_GRID.
                val emojisGridFragment = EmojisFragment.newInstance().also { it.parentRequestCode = REQUEST_CODE_EMOJIS_GRID }

                selectedFragment(emojisGridFragment)

                // Relays sticker clicks to the parent under this fragment's StickerClick key; the
                // child must include ClickData, because the non-null assertion throws on a missing
                // value.
                emojisGridFragment.setFragmentResultListener(EmojisFragment.RequestKey.StickerClick.value) { _, bundle ->
                    setFragmentResult(RequestKey.StickerClick.value, bundleOf(
                        RequestKeyStickerClickArguments.ClickData.value to bundle.getParcelable<StickerCategoriesClickData>(EmojisFragment.RequestKeyStickerClickArguments.ClickData.value)!!))
                }
            }

            R.id.action_item_friends -> {
                // The Friendmoji tab gets no parentRequestCode, unlike the other tabs that are
                // built here.
                val friendmojiNavigationFragment = FriendmojiNavigationFragment()

                selectedFragment(friendmojiNavigationFragment)

                // Registers one listener for every FriendmojiFragment key and re-sends each bundle
                // upward unchanged under the same key.
                FriendmojiFragment.RequestKey.values().forEach {
                    friendmojiNavigationFragment.setFragmentResultListener(it.value) { _, bundle ->
                        setFragmentResult(it.value, bundle)
                    }
                }
            }

            R.id.action_item_stickerpacks -> {
                // The three listeners that follow forward sticker pack detail requests upward with
                // their original key and bundle.
                val stickerPacksFragment = StickerPacksFragment.newInstance().also { it.parentRequestCode = REQUEST_CODE_STICKER_PACKS }

                selectedFragment(stickerPacksFragment)

                stickerPacksFragment.setFragmentResultListener("com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_LOCAL") { requestKey, bundle ->
                    setFragmentResult(requestKey, bundle)
                }
                stickerPacksFragment.setFragmentResultListener("com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_SUGGESTION") { requestKey, bundle ->
                    setFragmentResult(requestKey, bundle)
                }
                stickerPacksFragment.setFragmentResultListener("com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_EXTERNAL") { requestKey, bundle ->
                    setFragmentResult(requestKey, bundle)
                }
            }

            R.id.action_item_create -> {
                // The Create tab's fragment comes from the injected CreateApi, and no result
                // listeners are attached to it.
                selectedFragment(apiCreate.createCreateFragment())
            }
        }
    }

    /**
     * commit() is asynchronous, so the new child is attached later, when the fragment manager runs
     * its pending transactions.
     */
    private fun selectedFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.child_fragment_container, fragment)
            .commit()
    }

    /**
     * Tells the base container class which view holds the child fragments; it is the same id that
     * selectedFragment replaces into.
     */
    override fun childFragmentContainerId(): Int {
        return R.id.child_fragment_container
    }

    /**
     * Turns a MainTab into a bar position and then into that item's id; for example TAB_FRIENDMOJI
     * gives position 3 and the id of the fourth menu item.
     */
    private fun showTab(tab: MainTab) {
        val position = when (tab) {
            MainTab.TAB_ROOM -> BOTTOM_NAVIGATION_ROOM_ITEM_INDEX
            MainTab.TAB_MEMOJI -> BOTTOM_NAVIGATION_MEMOJI_ITEM_INDEX
            MainTab.TAB_FRIENDMOJI -> BOTTOM_NAVIGATION_FRIENDMOJI_ITEM_INDEX
            MainTab.TAB_EXPORT_STICKERPACK -> BOTTOM_NAVIGATION_STICKERPACK_ITEM_INDEX
            MainTab.TAB_CREATE -> BOTTOM_NAVIGATION_CREATE_ITEM_INDEX
        }

        // Calls selectedMenu directly and so skips selectNavigationMenuItem and
        // setSelectedNavigationItem, which means the app bar is not re-expanded on this path.
        selectedMenu(bottomNavigationViewMenu.getItem(position).itemId)
    }

    /**
     * Asks the parent to open the camera for a normal, non-friendmoji photo and records stickers
     * as the source.
     */
    private fun retakePhoto() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_TAKE_PHOTO,
            Intent().apply {
                putExtra(EXTRA_IS_FRIENDMOJI, false)
                putExtra(
                    EXTRA_TAKE_PHOTO_SOURCE,
                    MiraCameraOpenedFrom.STICKERS
                )
            }
        )
    }

    /**
     * Sends the section to edit, with MAIN as the source, to the parent's fragment manager.
     */
    private fun showConstructor(section: CharacterSection) {
        setFragmentResult(
            REQUEST_CONSTRUCTOR,
            bundleOf(
                RESULT_CONSTRUCTOR_SOURCE to MiraConstructorSource.MAIN,
                RESULT_CONSTRUCTOR_SECTION to section
            )
        )
    }

    private fun showAddStories() {
        navigatorMain.navigateToStoriesConstructor()
    }

    /**
     * Parent-bound requests below share a pattern: if the fragment has no parent fragment the safe
     * call does nothing and the request is dropped.
     */
    private fun showStoryConstructorWithBackground(storyBackground: RemoteBackground) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_STORY_ITEM,
            Intent().apply {
                putExtra(EXTRA_STORY, storyBackground)
            }
        )
    }

    private fun navigateToShareApplication() {
        navigatorMain.navigateToShareApplication()
    }

    /**
     * Search needs no payload, so the Intent is null.
     */
    private fun navigateToSearch() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_SEARCH,
            null
        )
    }

    private fun navigateToHashtag(face: Face, hashtag: Hashtag) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_DISPLAY_SUGGESTION,
            Intent().apply {
                putExtra(EXTRA_FACE, face)
                putExtra("suggestion", hashtag)
                putExtra(EXTRA_SHOULD_DISPLAY_MEMOJI, true)
            }
        )
    }

    /**
     * The memoji is shown with the suggestion only when the current tab is TAB_MEMOJI; from any
     * other tab the flag is false.
     */
    private fun navigateToHashtag(hashtag: Hashtag) {
        val shouldDisplayMemoji = viewModel.currentTab == MainTab.TAB_MEMOJI

        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_DISPLAY_SUGGESTION,
            Intent().apply {
                putExtra("suggestion", hashtag)
                putExtra(EXTRA_SHOULD_DISPLAY_MEMOJI, shouldDisplayMemoji)
            }
        )
    }

    /**
     * Logout, sign-in and locale selection carry only their result codes and are handled entirely
     * by the parent.
     */
    private fun showLogoutConfirmation() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_LOGOUT,
            null
        )
    }

    private fun signUp() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_SIGN_IN,
            null
        )
    }

    private fun selectLocale() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_SELECT_LOCALE,
            null
        )
    }

    /**
     * Maps tabs to analytics destinations one to one; the when is exhaustive, so a new MainTab
     * value must be added here and in showTab.
     */
    private fun getMainScreenDestination(tab: MainTab): MiraMainScreenDestination {
        return when (tab) {
            MainTab.TAB_ROOM -> MiraMainScreenDestination.ROOM
            MainTab.TAB_MEMOJI -> MiraMainScreenDestination.MEMOJI
            MainTab.TAB_FRIENDMOJI -> MiraMainScreenDestination.FRIENDMOJI
            MainTab.TAB_EXPORT_STICKERPACK -> MiraMainScreenDestination.STICKERPACKS
            MainTab.TAB_CREATE -> MiraMainScreenDestination.CREATE
        }
    }

    private fun createStickerPack() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_CREATE_STICKER_PACK,
            null
        )
    }

    private fun showFacepicker() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_FACEPICKER,
            null
        )
    }

    /**
     * The source of the request, toolbar or an event, travels as EXTRA_MONETIZATION_FROM.
     */
    private fun showMonetizationOnboarding(from: MiraMonetizationOnboardingSource) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_MONETIZATION,
            Intent().apply { putExtra(EXTRA_MONETIZATION_FROM, from) }
        )
    }

    private fun showDeleteAccountDialog() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_DELETE_ACCOUNT_DIALOG,
            null
        )
    }

    // endregion Navigation

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result that reaches this fragment goes to the view model, which may
        // answer by emitting one of the events handled in onViewCreated.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }
}
