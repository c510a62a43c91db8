package com.velralia.app.feature

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.friendmoji.ContactItemView
import com.velralia.app.feature.friendmoji.FriendmojiNavigationFragment
import com.velralia.app.feature.friendmoji.FriendmojiRecyclerViewAdapter
import com.velralia.app.feature.friendmoji.SearchContactFragment
import com.velralia.app.feature.friendmoji.SearchContactRecyclerViewAdapter
import com.velralia.app.feature.settings.SelectLocaleRowView
import com.velralia.app.feature.settings.SettingsMenuItemView
import com.velralia.app.feature.zazzle.ZazzleProductDetailsFragment
import com.velralia.app.feature.zazzle.ZazzleProductsFragment
import com.velralia.app.fragments.emojimaker.GenerateFaceNavigationFragment
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.InviteFriendsFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.boxInWindow
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.tapAt
import com.velralia.app.fragments.main.tree
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.views.invite_friends.InviteFriendsShareItemView
import com.velralia.app.zazzle.GridItemProductView
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.stubserver.MirrorStubServer
import com.velralia.testing.AppStart
import java.io.File
import java.lang.reflect.Proxy
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The hub's jobs reached from the main screen as the user reaches them: the friends tab, the
 * character room's edit button, the create tab's merch card, and the settings icon of the main
 * screen's toolbar.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HubFeaturesTest {

    @get:Rule
    val start = AppStart()

    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    private fun View.texts(): List<String> = views<TextView>().map { it.text.toString() }

    @Test
    fun aLanguagePickedInSettingsBecomesTheStickersLocale() {
        val activity = start.launchWithFace()

        start.openTheLanguageScreen(activity)
        activity.window.decorView.views<SelectLocaleRowView>().first { "German" in it.texts() }.performClick()
        waitFor { start.di.instance<LocaleRepository>().localeFlow.value?.language == "de" }

        assertEquals("de", start.di.instance<LocaleRepository>().localeFlow.value?.language)
        assertEquals("de", start.di.instance<ProfileStorage>().locale.language)
    }

    /** The screen is made tall enough for the friends list to lay out its contact rows. */
    @Test
    @Config(qualifiers = "h2000dp")
    fun aContactOnTheDeviceShowsInFriendsAndGetsAFace() {
        val activity = start.friendsWithDeviceContacts()
        fun row(name: String) = activity.window.decorView.views<ContactItemView>().firstOrNull { name in it.texts() }
        waitFor { row("Ann")?.findViewById<View>(R.id.view_contact_item_send_btn)?.visibility == View.VISIBLE }

        val db = start.di.instance<MirrorDatabase>()
        val faceId = runBlocking { db.contactFaceDao.selectContactFaceWithContactId("7") }!!.faceId!!
        assertEquals(faceId, runBlocking { db.faceDao.selectFaceWithId(faceId) }?.id)
        assertNotEquals(runBlocking { db.faceDao.selectFaceMyself() }?.id, faceId)
        // A contact without a photo gets no face: its row asks to make one.
        assertEquals(View.VISIBLE, row("Bob")!!.findViewById<View>(R.id.view_contact_item_make_avatar_text).visibility)

        // Bob's row opens the camera; once it hands over a face (here the user's own), the friends tab shows again.
        row("Bob")!!.tap()
        activity.awaitShown<GenerateFaceNavigationFragment>().setFragmentResult(
            GenerateFaceNavigationFragment.RequestKey.FaceWithStyle.value,
            bundleOf(GenerateFaceNavigationFragment.RequestKeyFaceWithStyleArguments.Face.value to runBlocking { db.faceDao.selectFaceMyself() })
        )
        waitFor { runBlocking { db.contactFaceDao.selectContactFaceWithContactId("8") } != null }
        start.idle()
        assertFalse(row("Bob")!!.isCovered())
    }

    /** A user who once refused contacts for good and has allowed them since is not sent to the app's system settings. */
    @Test
    fun allowedContactsOpenNoAppSettings() {
        start.di.instance<ProfileStorage>().isContactsPermissionNeverAskAgainSelected = true
        val activity = start.friendsWithDeviceContacts()
        val searchRow = activity.getString(R.string.contacts_search_placeholder)
        waitFor { activity.window.decorView.views<TextView>().any { it.text == searchRow } }

        val actions = generateSequence { shadowOf(start.app).nextStartedActivity }.map { it.action }.toList()
        assertFalse(actions.toString(), Settings.ACTION_APPLICATION_DETAILS_SETTINGS in actions)
    }

    /** The friends screen's navigation host, recreated with its activity (a rotation), gets its graph again. */
    @Test
    fun aRecreatedFriendsNavigationHostGetsItsGraphAgain() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, FriendmojiNavigationFragment()).commitNow()
        start.idle()
        assertEquals(R.id.friendmojiConsentFragment, (controller.get().supportFragmentManager.fragments.single() as FriendmojiNavigationFragment).navController.currentDestination?.id)
        controller.recreate()
        start.idle()
        val host = controller.get().supportFragmentManager.fragments.single() as FriendmojiNavigationFragment
        assertEquals(R.id.friendmojiConsentFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun theContactSearchListsTheContactWhoseNameIsTyped() {
        val activity = start.friendsWithDeviceContacts()
        val searchRow = activity.getString(R.string.contacts_search_placeholder)
        waitFor { activity.window.decorView.views<TextView>().any { it.text == searchRow } }
        activity.window.decorView.views<TextView>().first { it.text == searchRow }.performClick()
        val search = activity.awaitShown<SearchContactFragment>().requireView()

        search.findViewById<SearchView>(R.id.searchView).setQuery("Ann", false)
        fun rows() = search.views<ContactItemView>()
        waitFor { rows().size == 1 }
        assertTrue("Ann" in rows().single().texts())
    }

    /** A contact whose face is on its way to the friends shows the spinner in the search list. */
    @Test
    fun theSearchListShowsAContactBeingAddedToFriends() {
        val adapter = SearchContactRecyclerViewAdapter()
        adapter.setContacts(listOf(ContactItemViewData("7", "f7", true, "Ann", null, false, "1", null)))
        adapter.setFaceIdsAddingToFriend(setOf("f7"))
        val row = adapter.onCreateViewHolder(FrameLayout(start.app), 0).also { adapter.onBindViewHolder(it, 0) }.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.view_contact_item_add_friend_progress).visibility)
    }

    /** "Never ask again" reaches the contacts prompt already shown: it offers the system settings. */
    @Test
    fun neverAskAgainTurnsTheShownPromptToTheSettings() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FriendmojiRecyclerViewAdapter.Listener::class.java)) { _, _, _ -> null }
        val adapter = FriendmojiRecyclerViewAdapter(listener as FriendmojiRecyclerViewAdapter.Listener)
        activity.setContentView(RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = adapter })
        adapter.setContactsLoading(false)
        start.idle()
        adapter.setContactsPermissionNeverAskAgainSelected(true)
        start.idle()
        val settings = activity.getString(R.string.contacts_screen_open_settings_button)
        assertTrue(activity.window.decorView.views<TextView>().any { it.text == settings })
    }

    @Test
    fun randomChangesTheFacesPartsAndUndoRestoresThem() {
        val activity = start.launchWithFace()
        activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.action_item_room).performClick()
        start.idle()
        activity.findViewById<View>(R.id.buttonEditFace).performClick()
        val constructor = activity.awaitShown<CharacterConstructorFragment>()
        val parts = ViewModelProvider(constructor)[CharacterConstructorViewModel::class.java].selectedTemplatesStateFlow
        val face = constructor.requireView().findViewById<ImageView>(R.id.viewCharacterFace)
        fun picture() = (face.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0)
        waitFor { picture() != null }
        val partsFirst = parts.value
        val pictureFirst = picture()

        constructor.requireView().findViewById<View>(R.id.buttonGenerateRandomCharacter).performClick()
        waitFor { picture() != pictureFirst && parts.value != partsFirst }
        constructor.requireView().findViewById<View>(R.id.buttonUndo).performClick()
        waitFor { picture() == pictureFirst }

        assertEquals(partsFirst, parts.value)
    }

    /**
     * The merch list and a product's details, added over the create tab, hide it under their own
     * background; a product's tile shows the picture that the app's remote config defaults name for
     * it, and its Continue opens the store's page of it in the browser, from the defaults' store
     * template.
     */
    @Test
    fun merchListsTheProductsTheServerSendsAndContinueOpensTheStore() {
        val activity = start.launchWithFace()

        activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.action_item_create).performClick()
        start.idle()
        activity.findViewById<View>(R.id.cardBackground).performClick()
        val products = activity.awaitShown<ZazzleProductsFragment>().requireView()
        waitFor { "T-shirt" in products.texts() }

        assertEquals(listOf("T-shirt", "\$19.99"), products.texts().takeLast(2))
        assertEquals(PixelFormat.OPAQUE, products.background.opacity)
        val picture = products.views<GridItemProductView>().first().findViewById<ImageView>(R.id.productImage)
        waitFor { picture.drawable is BitmapDrawable }
        val png = MirrorStubServer.placeholderPng("/image/merch-tshirt-white.png")
        assertEquals(BitmapFactory.decodeByteArray(png, 0, png.size).getPixel(0, 0), (picture.drawable as BitmapDrawable).bitmap.getPixel(0, 0))
        products.views<GridItemProductView>().first().performClick()
        val details = activity.awaitShown<ZazzleProductDetailsFragment>().requireView()
        assertEquals(PixelFormat.OPAQUE, details.background?.opacity)
        shadowOf(start.app).clearNextStartedActivities()
        details.findViewById<View>(R.id.buttonZazzleProductContinue).performClick()
        val store = shadowOf(start.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store?.action)
        val face = runBlocking { start.di.instance<MirrorDatabase>().faceDao.selectFaceMyself() }!!
        val sticker = "${start.server.url}sticker/en-US/${face.id}/${face.version}/101.png?nwm=1&sz=1280"
        assertEquals("${start.server.url}store/tshirt?color=white&platform=android&image_url=" + URLEncoder.encode(sticker, "UTF-8"), store.dataString)
    }

    /**
     * Settings' invite row offers the apps on the device that the remote config defaults name, in
     * their order, then More; the app tapped is sent the invitation, whose link shows a sticker of
     * the user's face.
     */
    @Test
    fun theInvitationOffersTheNamedAppsOnTheDeviceAndItsLinkShowsASticker() {
        mapOf("org.telegram.messenger" to "Telegram", "com.example.mail" to "Mail", "com.whatsapp" to "WhatsApp").forEach { (app, label) ->
            val share = ComponentName(app, "$app.Share")
            shadowOf(start.app.packageManager).apply {
                installPackage(PackageInfo().apply { packageName = app; applicationInfo = ApplicationInfo().apply { packageName = app; nonLocalizedLabel = label } })
                addActivityIfNotPresent(share)
                addIntentFilterForActivity(share, IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
            }
        }
        val activity = start.launchWithFace()

        start.openTheSettingsRow(activity, R.string.profile_menu_item_invite_friends)
        val invite = activity.awaitShown<InviteFriendsFragment>().requireView()
        // A touch at its blank top right reaches nothing beneath (settings' first row lies there).
        invite.tapAt(invite.boxInWindow().right - 10f, invite.boxInWindow().top + 10f)
        start.idle()
        assertTrue(activity.fragments().any { it is InviteFriendsFragment && it.isResumed })
        fun items() = invite.views<InviteFriendsShareItemView>()
        waitFor { items().flatMap { it.texts() } == listOf("WhatsApp", "Telegram", activity.getString(R.string.more)) }
        shadowOf(start.app).clearNextStartedActivities()
        items().first().tap()
        lateinit var invitation: Intent
        waitFor { shadowOf(start.app).nextStartedActivity?.also { invitation = it } != null }

        assertEquals("com.whatsapp", invitation.`package`)
        val text = invitation.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        assertTrue(text, "image_url=" + Uri.encode("${start.server.url}sticker/") in text && Uri.encode("/101.png?") in text)
    }

    /**
     * Settings' feedback row mails the logs: the archive it attaches holds the log file that the app
     * writes from its start. The screen is made tall enough for the settings list to lay out the row.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun theFeedbackRowMailsTheLogFileTheAppWrites() {
        val activity = start.launchWithFace()

        start.openTheSettingsRow(activity, R.string.profile_menu_item_send_feedback)
        lateinit var mail: Intent
        waitFor { shadowOf(start.app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }?.also { mail = it } != null }

        val archive = mail.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file behind the FileProvider's uri (Robolectric cannot open a provider's file descriptor).
        val files = TarArchiveInputStream(GzipCompressorInputStream(File(start.app.filesDir, "Logs/${archive.lastPathSegment}").inputStream()))
            .use { tar -> generateSequence { tar.nextEntry?.name }.toList() }
        assertTrue(files.toString(), "debug_log_0.txt" in files)
    }
}

/** The friends tab with the device's contacts [DeviceContacts] read. */
internal fun AppStart.friendsWithDeviceContacts(): MainActivity {
    val photo = photo("contact-photo.jpg")
    Robolectric.setupContentProvider(DeviceContacts::class.java, ContactsContract.AUTHORITY)
    shadowOf(app.contentResolver).registerInputStreamSupplier(Uri.parse(DeviceContacts.PHOTO)) { photo.inputStream() }
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
    val activity = launchWithFace()

    activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.action_item_friends).performClick()
    idle()
    activity.findViewById<View>(R.id.buttonSubmit).performClick()
    return activity
}

/** Whether a view drawn after this one with an opaque background lies over its middle, as a screen added over it does. */
internal fun View.isCovered(): Boolean {
    val middle = boxInWindow()
    val all = rootView.tree()
    return all.drop(all.indexOf(this) + tree().size)
        .any { it.isShown && it.background?.opacity == PixelFormat.OPAQUE && it.boxInWindow().contains(middle.centerX(), middle.centerY()) }
}

/** The language screen as the user opens it: the main screen's settings icon, then settings' language row. */
internal fun AppStart.openTheLanguageScreen(activity: MainActivity) = openTheSettingsRow(activity, R.string.profile_change_language)

/** Settings' row of the [caption] tapped, settings opened with the main screen's settings icon. */
internal fun AppStart.openTheSettingsRow(activity: MainActivity, caption: Int) {
    activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.fragment_navigation_emojis_settings).performClick()
    idle()
    activity.window.decorView.views<SettingsMenuItemView>()
        .first { item -> item.views<TextView>().any { it.text == activity.getString(caption) } }.tap()
    idle()
}

/** The device's contacts (Robolectric has no contacts provider): Ann with a photo, Bob without. */
private class DeviceContacts : ContentProvider() {

    companion object {
        const val PHOTO = "content://com.android.contacts/contacts/7/photo"
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(projection).apply {
            if (uri == ContactsContract.Contacts.CONTENT_URI) listOf(Triple("7", "Ann", PHOTO), Triple("8", "Bob", null)).forEach { (id, name, photo) ->
                addRow(projection!!.map {
                    when (it) {
                        ContactsContract.Contacts._ID -> id
                        ContactsContract.Contacts.DISPLAY_NAME -> name
                        ContactsContract.Contacts.PHOTO_URI -> photo
                        ContactsContract.Contacts.STARRED -> 0
                        ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP -> "1"
                        else -> null
                    }
                })
            }
        }

    override fun getType(uri: Uri) = "image/jpeg"

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
