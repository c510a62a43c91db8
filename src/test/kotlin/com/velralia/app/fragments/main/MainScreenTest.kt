/*
 * Launches the app with a face already made and works the main screen as a user would, through the
 * MainScreen.kt helpers. Each step is a click or a window-level tap, then a wait for a resumed
 * fragment or for views to appear, then an assertion on what ends up on screen. Deep links go
 * straight to MainNavigationInteractor.start, and the test polls the Job it returns before
 * checking. The stories test puts a lone StoriesView in as the activity's content. openMemojiTab
 * is also used by the face tests, and installChatApp registers a share target in the package
 * manager.
 */
package com.velralia.app.fragments.main

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velralia.app.R
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment
import com.velralia.app.feature.create.CreateFragment
import com.velralia.app.feature.friendmoji.FriendmojiNavigationFragment
import com.velralia.app.fragments.main.search.StickerSearchFragment
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.widgets.EmojisView
import com.velralia.app.widgets.ImagePreviewView
import com.velralia.app.widgets.StickerView
import com.velralia.app.widgets.StoriesView
import com.velralia.core.data.RemoteBackground
import com.velralia.feature.stickerpacks.StickerPacksFragment
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The main screen after the first face: its tabs, the sticker search reached from the sticker
 * grid, and the deep links that MainNavigationInteractor matches.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun eachBottomTabShowsItsScreen() {
        val activity = start.launchWithFace()
        val tabs = activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        // Only menu items that are visible stay in the map, so a tab hidden here is left out. The
        // map's insertion order is the expected order of screens.
        val screens = mapOf(
            R.id.action_item_room to CharacterRoomFragment::class.java,
            R.id.action_item_mirror to EmojisFragment::class.java,
            R.id.action_item_stickerpacks to StickerPacksFragment::class.java,
            R.id.action_item_friends to FriendmojiNavigationFragment::class.java,
            R.id.action_item_create to CreateFragment::class.java,
        ).filterKeys { tabs.menu.findItem(it).isVisible }

        // Each tab is clicked in turn, and the class of the fragment now in the navigation
        // fragment's child container is recorded. The idle lets the switch commit first.
        val shown = screens.keys.map { id ->
            tabs.findViewById<View>(id).performClick()
            start.idle()
            activity.awaitShown<EmojisNavigationFragment>().childFragmentManager.findFragmentById(R.id.child_fragment_container)!!.javaClass
        }

        assertEquals(screens.values.toList(), shown)
    }

    /** The room, the tab the main screen opens on, keeps its share above the bottom bar: a touch shares the room's image. */
    @Test
    fun theRoomsShareSendsTheRoomsImageThroughTheChooser() {
        val activity = start.launchWithFace()
        // tap, not performClick, so the share must be the topmost view at its own middle in the
        // window, above the bottom bar.
        activity.awaitShown<CharacterRoomFragment>().requireView().findViewById<View>(R.id.shareCharacterRoomImage).tap()

        var chooser: Intent? = null
        // nextStartedActivity removes each intent it returns, so this drains started activities
        // until a chooser appears and keeps that one.
        waitFor { shadowOf(start.app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }?.also { chooser = it } != null }
        // The type of the wrapped intent shows that a PNG image is being shared.
        assertEquals("image/png", chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }

    /**
     * At Robolectric's default screen (320x470 dp) the tab's grid shows whole rows of stickers, and
     * the tile of each paid sticker its lock badge over its own picture's top end corner, there and
     * at 360x640 dp.
     */
    @Test
    fun theStickersTabShowsAtLeastTwoWholeRowsOfStickersAndTheLocksOfThePaidOnes() = listOf("w320dp-h470dp", "w360dp-h640dp").forEach { size ->
        RuntimeEnvironment.setQualifiers(size)
        // Each size gets its own launch, so the activity is created under the qualifiers just set.
        val activity = start.launchWithFace()
        start.openMemojiTab(activity)
        waitFor { activity.window.decorView.views<StickerView>().isNotEmpty() }

        // A tile counts only when its visible rect is its full height, and distinct tops give the
        // whole rows. For example, tiles at tops 100, 100 and 300 plus a clipped one give [100,
        // 300], which is two rows.
        val rows = activity.window.decorView.views<StickerView>()
            .mapNotNull { tile -> Rect().takeIf { tile.getGlobalVisibleRect(it) && it.height() == tile.height }?.top }
            .distinct()
        assertTrue("rows shown whole: $rows", rows.size >= 2)

        // isShown requires the lock and all its ancestors to be visible, so this keeps only the
        // paid tiles shown.
        val locked = activity.window.decorView.views<StickerView>().filter { it.findViewById<View>(R.id.lockView).isShown }
        assertTrue(locked.isNotEmpty())
        locked.forEach { tile ->
            val tileRect = Rect().also { tile.getGlobalVisibleRect(it) }
            val lockRect = Rect().also { tile.findViewById<View>(R.id.lockView).getGlobalVisibleRect(it) }
            // The lock must be visible and lie wholly inside the tile's visible rect.
            assertTrue("lock $lockRect on tile $tileRect", !lockRect.isEmpty && tileRect.contains(lockRect))
            val lock = tile.findViewById<View>(R.id.lockView).boxInWindow()
            // The lock must share its top and right edges with both the avatar and the thumbnail,
            // so the end side checked is the right-hand one.
            listOf(R.id.imageview_avatar, R.id.imageViewThumbnail).map { tile.findViewById<View>(it).boxInWindow() }.forEach { picture ->
                assertTrue("$size: lock $lock at the top end of picture $picture", picture.contains(lock) && lock.top == picture.top && lock.right == picture.right)
            }
        }
    }

    @Test
    fun aWordWithNoStickersShowsTheEmptyStateAndAWordWithSomeShowsThemToShare() {
        val activity = start.launchWithFace()
        start.openMemojiTab(activity)
        // tap, so the search row must be on top at its middle.
        activity.findViewById<View>(R.id.view_categories_with_stickers_search).tap()
        start.idle()
        val search = activity.awaitShown<StickerSearchFragment>().requireView()
        val searchView = search.findViewById<SearchView>(R.id.fragment_sticker_search_view)
        val results = search.findViewById<EmojisView>(R.id.fragment_emoji_tag_search_emojis_view)
        val empty = search.findViewById<View>(R.id.fragment_sticker_search_results_no_found)

        // With submit false, the results follow the typed text alone.
        searchView.setQuery("zebra", false)
        waitFor { empty.isVisible }
        assertEquals(false, results.isVisible)

        searchView.setQuery("Love", false)
        waitFor { results.isVisible && results.views<StickerView>().isNotEmpty() }
        assertEquals(false, empty.isVisible)
        val stickers = results.views<StickerView>()
        // Love gives exactly one sticker here, the one whose emoji id is checked as 103 below.
        assertEquals(1, stickers.size)
        // Clearing the word takes its stickers away; the word brings them back.
        searchView.setQuery("", false)
        waitFor { !results.isVisible }
        searchView.setQuery("Love", false)
        waitFor { results.isVisible && results.views<StickerView>().isNotEmpty() }
        results.views<StickerView>().single().performClick()
        assertEquals("103", activity.awaitShown<ShareStickerFragment>().viewModel.sticker.emoji.id)

        // Going back from the share screen must leave EmojisFragment resumed.
        activity.onBackPressedDispatcher.onBackPressed()
        start.idle()
        activity.awaitShown<EmojisFragment>()
    }

    @Test
    fun aSearchDeepLinkOpensTheSearchWithItsWordAndAShareAppLinkTheInvitation() {
        val activity = start.launchWithFace()
        val interactor = start.di.instance<MainNavigationInteractor>()

        // The test waits on the returned Job by polling isCompleted while waitFor runs the main
        // looper.
        interactor.start(activity, Uri.parse("mirror://search/Love")).let { waitFor(it::isCompleted) }
        start.idle()
        val search = activity.awaitShown<StickerSearchFragment>().requireView()
        // The link's path segment becomes the search text.
        assertEquals("Love", search.findViewById<SearchView>(R.id.fragment_sticker_search_view).query.toString())
        val results = search.findViewById<EmojisView>(R.id.fragment_emoji_tag_search_emojis_view)
        waitFor { results.views<StickerView>().isNotEmpty() }
        assertEquals(1, results.views<StickerView>().size)

        // The same interactor takes a second link on the activity that is already open.
        interactor.start(activity, Uri.parse("mirror://shareApp")).let { waitFor(it::isCompleted) }
        start.idle()
        activity.awaitShown<InviteFriendsFragment>()
    }

    /**
     * The sticker grid's stories row (its utility rows are off on the main screen), alone: with no
     * add-story icon a tap on the first story gives place 0, and so it does once the icon comes.
     */
    @Test
    fun aTapOnTheFirstStoryGivesItsPlaceInTheStoriesRow() {
        // launch, not launchWithFace, since the row is built and tested on its own.
        val activity = start.launch()
        val places = mutableListOf<Int>()
        val row = StoriesView(activity).apply {
            setListener(object : StoriesView.Listener {
                override fun onCreateStoryClicked() {}
                override fun onPurchaseRequested() {}
                override fun onStoryBackgroundSelected(background: RemoteBackground, position: Int) { places += position }
            })
            // Two stories are set, each a RemoteBackground built from its letter.
            setStories(listOf("a", "b").map { RemoteBackground(it, it, "") })
        }
        activity.setContentView(row)
        // The first pass runs with no icon and the second with one. In both, the first
        // ImagePreviewView in drawing order is clicked as the first story.
        for (icon in listOf(null, "add")) {
            row.setIconUrl(icon)
            start.idle()
            row.views<ImagePreviewView>().first().performClick()
        }
        // Both taps give place 0, so the add-story icon does not shift the reported story
        // positions.
        assertEquals(listOf(0, 0), places)
    }
}

/** Opens the tab of the user's own stickers, once its grid (with the search row above) shows them. */
fun AppStart.openMemojiTab(activity: FragmentActivity) {
    // This clicks the tab's item in the bottom bar, and idle commits the switch before the wait.
    activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.action_item_mirror).performClick()
    idle()
    waitFor { activity.window.decorView.views<StickerView>().isNotEmpty() }
}

/** A chat app on the device that takes shared images, as the share screen's target. */
fun AppStart.installChatApp() {
    // The shadow package manager knows this component only through the registration below.
    val chat = ComponentName("com.example.chat", "com.example.chat.Share")
    shadowOf(app.packageManager).apply {
        addActivityIfNotPresent(chat)
        // The filter takes ACTION_SEND of any image type and adds the default category, which
        // implicit activity intents need in order to resolve to it.
        addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }
}
