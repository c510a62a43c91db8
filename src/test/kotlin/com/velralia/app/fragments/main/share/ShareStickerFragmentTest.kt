/*
 * Drives the share screen under Robolectric from two entry points: a sticker tapped in the memoji
 * tab, or a share link that MainNavigationInteractor starts. The helpers read the screen's merged
 * Compose semantics tree. They find nodes by content description or text and call their click
 * actions, then idle the app so the view model's flows settle. Each test checks the view model's
 * state: its sticker, shareItemsFlow or isLockedFlow. Where a sticker carries an emotion, a test
 * also checks the requests that the local stub server received.
 */
package com.velralia.app.fragments.main.share

import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywall
import com.velralia.app.R
import com.velralia.app.fragments.main.MainNavigationInteractor
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.openMemojiTab
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.installChatApp
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.widgets.CategoriesWithStickersRecyclerViewAdapter.StickerViewHolder
import com.velralia.app.widgets.StickerView
import com.velralia.app.widgets.data.StickersTabPageRecent
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.data.repository.EmotionsRepository.Emotion
import com.velralia.testing.AppStart
import com.velralia.testing.OwnStubServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * The share screen, reached from the sticker grid or through the app's own "share the sticker of
 * this emotion" link: a sticker shared there shows in the recent stickers, switching the sticker's
 * emotion, and the lock that a paid sticker gets without premium.
 */
@RunWith(RobolectricTestRunner::class)
class ShareStickerFragmentTest {

    /**
     * Order 0 makes this the outer rule, so the stub server on port 8765 is up before AppStart
     * sets up the app, and it stops only after the app is torn down.
     */
    @get:Rule(order = 0)
    val own = OwnStubServer(8765)

    @get:Rule(order = 1)
    val start = AppStart()

    /**
     * Starts navigation to the share link built from emotion, for example party gives the path
     * stickers/emotion/party/share.
     */
    private fun openShareScreen(activity: MainActivity, emotion: String): ShareStickerFragment {
        // waitFor polls the returned value's isCompleted until navigation ends; idle then runs the
        // pending fragment transaction so awaitShown can find the screen.
        start.di.instance<MainNavigationInteractor>()
            .start(activity, Uri.parse("mirror://stickers/emotion/$emotion/share"))
            .let { waitFor(it::isCompleted) }
        start.idle()
        return activity.awaitShown()
    }

    /** The Compose nodes the screen shows, merged as a user reads and taps them. */
    private fun ShareStickerFragment.nodes(): List<SemanticsNode> =
        requireView().views<View>().filterIsInstance<ViewRootForTest>().single()
            .semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /**
     * A node matches when its content description list holds label as a whole element, or when one
     * of its text entries equals it. It returns null instead of failing, so tests can assert that
     * a label is absent.
     */
    private fun ShareStickerFragment.node(label: String): SemanticsNode? = nodes().firstOrNull { node ->
        label in node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() ||
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
    }

    private fun ShareStickerFragment.click(label: String) {
        // Right after a state change the node may not be composed yet, and the lookup below would
        // throw on null.
        waitFor { node(label) != null }
        // Invokes the OnClick action directly rather than sending a touch, so the node's bounds on
        // the small test screen do not matter; a node without a click action throws here.
        node(label)!!.config[SemanticsActions.OnClick].action!!()
        start.idle()
    }

    /**
     * The first StickerView in the order that views() walks the decor view.
     */
    private fun MainActivity.firstSticker(): StickerView = window.decorView.views<StickerView>().first()

    /**
     * Assumes the sticker is a direct child of a RecyclerView whose holder is a StickerViewHolder;
     * otherwise the casts throw.
     */
    private val StickerView.page get() = ((parent as RecyclerView).getChildViewHolder(this) as StickerViewHolder).pageId

    @Test
    fun aStickerSharedToAnAppShowsFirstInTheRecentStickers() {
        start.installChatApp()
        val activity = start.launchWithFace()
        start.openMemojiTab(activity)
        activity.firstSticker().performClick()
        start.idle()
        val share = activity.awaitShown<ShareStickerFragment>()
        // Keeps the emoji id, to compare with the sticker opened later from the recent page.
        val shared = share.viewModel.sticker.emoji.id

        // Sharing to the installed chat app closes the share screen, which the next line waits
        // for.
        share.click("com.example.chat")
        waitFor { !share.isAdded }

        // The recent page is filled after the share, so the grid is polled until its first sticker
        // belongs to that page.
        waitFor { activity.firstSticker().page == StickersTabPageRecent.ID }
        activity.firstSticker().performClick()
        start.idle()
        assertEquals(shared, activity.awaitShown<ShareStickerFragment>().viewModel.sticker.emoji.id)
    }

    @Test
    fun theMostUsedAppShowsFirst() {
        start.installChatApp()
        val activity = start.launchWithFace()
        val gallery = ShareTargetPackageName.MEDIA_STORE.packageName
        // Seeds the share counts: the chat app once and the media-store gallery three times, so
        // the gallery must rank first.
        runBlocking {
            val sharedItems = start.di.instance<SharedItemRepository>()
            sharedItems.updateSharedItem("com.example.chat")
            repeat(3) { sharedItems.updateSharedItem(gallery) }
        }
        val share = openShareScreen(activity, "party")

        // Share targets load asynchronously. Only the first two package names are compared, since
        // more targets may follow.
        waitFor { share.viewModel.shareItemsFlow.value.isNotEmpty() }
        assertEquals(listOf(gallery, "com.example.chat"), share.viewModel.shareItemsFlow.value.map { it.packageName }.take(2))
    }

    @Test
    fun anEmotionChosenShowsTheStickerWithThatEmotionAndNeutralTheStickerItself() {
        val share = openShareScreen(start.launchWithFace(), "party")
        val sticker = share.viewModel.sticker

        // Choosing an emotion replaces the sticker with a StickerWithEmotion; if it were not one,
        // the cast below would fail.
        share.click(Emotion.HEART_EYES.name)

        val shown = share.viewModel.sticker as StickerWithEmotion
        assertEquals("110" to "heart_eyes_kenga", shown.emoji.id to shown.emotion)
        // The sticker with that emotion is fetched from the stub server, through a request holding
        // sticker id 110 and the em parameter.
        waitFor { own.server.requests.any { it.contains("/110.") && it.contains("em=heart_eyes_kenga") } }

        // Neutral restores the sticker first shown, equal to the saved one, and no premium prompt
        // appears for it.
        share.click(Emotion.NEUTRAL.name)
        assertEquals(sticker, share.viewModel.sticker)
        assertEquals(null, share.node(share.getString(R.string.monetization_onboarding_get_premium_stickers)))
    }

    @Test
    fun aPaidStickerIsLockedWithoutPremiumAndTheLockLeadsToThePaywall() {
        // Turns the share lock on through a remote config default, and serves the onboarding
        // paywall with the dark version, with no products.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("should_lock_sticker_share" to true))
        Selnodex.servePaywall(SelnodexPaywall("monetization_onboarding", JSONObject().put("version", "dark")), emptyList())
        val activity = start.launchWithFace()
        val share = openShareScreen(activity, "angry")

        waitFor { share.node(share.getString(R.string.monetization_onboarding_get_premium_stickers)) != null }
        assertEquals(true, share.viewModel.isLockedFlow.value)

        // Use now on a locked sticker opens the onboarding paywall and removes the share screen.
        share.click(share.getString(R.string.monetization_onboarding_use_now))
        activity.awaitShown<MonetizationOnboardingFragment>()
        assertFalse(share.isAdded)
    }
}
