package com.velralia.feature.stickerpacks

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.boxInWindow
import com.velralia.app.fragments.main.drawsAtMiddle
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.widgets.StickerView
import com.velralia.app.widgets.StickersGridView
import com.velralia.core.ProfileStorage
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.testing.AppStart
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Sticker packs from the main screen, as the user reaches them: the packs tab, the create-pack
 * flow, the pack menu and the exports.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerPacksTest {

    @get:Rule
    val start = AppStart()

    private lateinit var activity: MainActivity

    private val root get() = activity.window.decorView

    private fun click(view: View) {
        assertTrue("$view", view.performClick())
        start.idle()
    }

    private fun click(id: Int) = click(activity.findViewById<View>(id) ?: error("no view ${activity.resources.getResourceEntryName(id)}"))

    /** WhatsApp (a version its whitelist takes) and Telegram, so that the packs tab shows. */
    private fun launchWithMessengers() {
        for ((name, version) in listOf("com.whatsapp" to 452562L, "org.telegram.messenger" to 1L)) {
            shadowOf(start.app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                longVersionCode = version
                applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            })
        }
        activity = start.launchWithFace()
    }

    /** The current page of the create screen's sticker grid. */
    private fun page(): RecyclerView? {
        val pager = root.views<StickersGridView>().singleOrNull()?.views<ViewPager2>()?.first() ?: return null
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView as RecyclerView?
    }

    private fun selection() = start.di.instance<StickerPackConstructor>().selectedEmojisFlow.value.keys

    /**
     * Taps [count] sticker cells of the current page that are [selected] (taking them out of the
     * pack) or not (putting them in), scrolling the page down to the next ones.
     */
    private fun tapCells(count: Int, selected: Boolean) = repeat(count) {
        fun cell() = page()?.views<StickerView>()?.firstOrNull { it.hasOnClickListeners() && it.isSelected == selected }
        waitFor { cell() != null || false.also { page()?.scrollBy(0, 100) } }
        fun shown() = page()?.views<StickerView>()?.count { it.isSelected }
        val before = selection() to shown()
        click(cell()!!)
        waitFor { selection() != before.first && shown() != before.second }
    }

    private fun packCards(): List<StickerPackView> = root.views<StickerPackView>()

    /** The screen [view]'s toolbar lies at its top, its back icon shows, and a touch on it goes back. */
    private fun tapBack(view: View, toolbar: Int) {
        val back = view.findViewById<View>(toolbar).views<ImageButton>().single()
        assertTrue(back.boxInWindow().toString(), back.boxInWindow().top == view.boxInWindow().top && back.drawsAtMiddle())
        back.tap()
    }

    private fun TextView.textOf() = text.toString()

    private fun StickerPackView.name() = findViewById<TextView>(R.id.stickerPackName).textOf()

    /** Names the pack being made through the name editor. */
    private fun rename(name: String) {
        click(root.views<StickerPackNameView>().single())
        val editor = activity.awaitShown<StickerPackNameEditorFragment>().requireView()
        editor.findViewById<EditText>(R.id.editTextStickerPackName).setText(name)
        click(editor.findViewById<View>(R.id.imageButtonSaveStickerPackName))
        waitFor { root.views<StickerPackNameView>().singleOrNull()?.textOf() == name }
    }

    /** Saves the pack on the create screen; the main screen's packs tab shows again, with the one pack [name]. */
    private fun save(name: String) {
        waitFor { activity.findViewById<View>(R.id.buttonCreateStickerPack).isEnabled }
        click(R.id.buttonCreateStickerPack)
        waitFor { packCards().map { it.name() } == listOf(name) }
    }

    /** The pack card's menu, and in it the item titled [item]. */
    private fun menu(card: StickerPackView, item: Int) {
        card.findViewById<View>(R.id.buttonMore).also { assertTrue(it.drawsAtMiddle()) }.tap()
        val menu = activity.awaitShown<StickerPackMenuDialogFragment>().requireView()
        val items = menu.findViewById<ViewGroup>(R.id.itemsContainerLayout)
        (0 until items.childCount).map { items.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.itemTitle).textOf() == activity.getString(item) }.tap()
        start.idle()
    }

    private fun localPacks(): List<StickerPackLocal> = runBlocking {
        start.di.instance<StickerPackLocalRepository>().getStickerPacksFlow(start.di.instance<ProfileStorage>().faceStyle).first()
    }

    private fun emojiIds(pack: StickerPackLocal) = runBlocking { start.di.instance<StickerPackLocalRepository>().getEmojis(pack).map { it.id }.toSet() }

    private fun startedIntent(action: String): Intent {
        var intent: Intent? = null
        waitFor {
            intent = generateSequence { shadowOf(start.app).nextStartedActivity }.firstOrNull { it.action == action }
            intent != null
        }
        return intent!!
    }

    private fun query(uri: Uri, columns: Array<String>? = null): List<List<String?>> =
        start.app.contentResolver.query(uri, columns, null, null, null)!!.use { cursor ->
            generateSequence { if (cursor.moveToNext()) (0 until cursor.columnCount).map { cursor.getString(it) } else null }.toList()
        }

    private fun query(path: String) = query(Uri.parse("content://com.velralia.app.whatsapp.stickers/$path"))

    @Test
    fun aPackNeedsThreeStickersAndANonEmptyName() {
        launchWithMessengers()
        click(R.id.action_item_stickerpacks)
        click(R.id.buttonCreateStickerPack)
        val create = activity.findViewById<Button>(R.id.buttonCreateStickerPack)

        // A touch picks a sticker: its mark shows, and the unpicked ones show none.
        fun cells(picked: Boolean) = page()?.views<StickerView>().orEmpty().filter { it.hasOnClickListeners() && it.isSelected == picked }
        fun StickerView.mark() = findViewById<View>(R.id.layoutSelected)
        waitFor { cells(false).isNotEmpty() }
        cells(false).first().tap()
        waitFor { cells(true).size == 1 }
        assertTrue(cells(true).single().mark().let { it.isShown && it.drawsAtMiddle() } && cells(false).none { it.mark().isShown })
        // A paid sticker's lock lies over its picture's top end corner; its picture stays at the top.
        val paid = cells(false).first { it.findViewById<View>(R.id.lockView).isShown }
        val picture = paid.findViewById<View>(R.id.imageview_avatar)
        assertTrue(picture.top == 0 && paid.findViewById<View>(R.id.lockView).boxInWindow().let { it.top == picture.boxInWindow().top && it.right == picture.boxInWindow().right })
        tapCells(1, selected = false)
        assertFalse(create.isEnabled)
        tapCells(1, selected = false)
        waitFor { create.isEnabled }
        assertEquals(activity.resources.getQuantityString(R.plurals.button_create_sticker_pack_stickers, 3, 3), create.textOf())

        // An empty name (Clear) keeps the editor open and the name as it was; back leaves it.
        val name = root.views<StickerPackNameView>().single().textOf()
        click(root.views<StickerPackNameView>().single())
        val editor = activity.awaitShown<StickerPackNameEditorFragment>()
        val (clear, save) = listOf(R.id.imageClearStickerPackName, R.id.imageButtonSaveStickerPackName).map { editor.requireView().findViewById<View>(it) }
        assertTrue(clear.drawsAtMiddle() && save.drawsAtMiddle())
        clear.tap()
        assertEquals("", editor.requireView().findViewById<EditText>(R.id.editTextStickerPackName).textOf())
        save.tap()
        assertTrue(editor.isResumed)
        assertEquals(name, start.di.instance<StickerPackConstructor>().stickerPackName)
        tapBack(editor.requireView(), R.id.toolbar)
        waitFor { !editor.isAdded }

        // Back on the create screen leaves it for the packs tab, with no pack made.
        val host = activity.awaitShown<SelectStickerPackStickersNavHostFragment>()
        tapBack(host.requireView(), R.id.stickerPackToolbar)
        waitFor { !host.isAdded }
        assertEquals(emptyList<StickerPackLocal>(), localPacks())
    }

    @Test
    fun aPackOfThreeStickersIsMadeRenamedEditedExportedAndDeleted() {
        launchWithMessengers()
        click(R.id.action_item_stickerpacks)
        click(R.id.buttonCreateStickerPack)

        // Make: three stickers and a name.
        tapCells(3, selected = false)
        rename("Trip")
        save("Trip")
        assertEquals("3", packCards().single().findViewById<TextView>(R.id.stickerPackStickersCount).textOf())
        val made = localPacks().single()
        assertEquals(3, emojiIds(made).size)

        // The pack's own screen, from a touch on its card: its share sends the pack's link; back from it.
        packCards().single().findViewById<View>(R.id.stickerPackName).tap()
        val details = activity.awaitShown<StickerPackFragment>()
        details.requireView().findViewById<View>(R.id.shareStickerPack).also { assertTrue(it.drawsAtMiddle()) }.tap()
        assertTrue(startedIntent(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://sp.stickerpacks.example/"))
        tapBack(details.requireView(), R.id.stickerPackToolbar)
        waitFor { !details.isAdded && packCards().size == 1 }

        // Rename through the menu's edit.
        menu(packCards().single(), R.string.edit)
        waitFor { root.views<StickerPackNameView>().singleOrNull()?.textOf() == "Trip" }
        rename("Road trip")
        save("Road trip")
        assertEquals(emojiIds(made), emojiIds(localPacks().single()))

        // Edit: another sticker in, one out.
        menu(packCards().single(), R.string.edit)
        tapCells(1, selected = false)
        tapCells(1, selected = true)
        save("Road trip")
        val edited = localPacks().single()
        assertEquals(3, emojiIds(edited).size)
        assertNotEquals(emojiIds(made), emojiIds(edited))

        // WhatsApp: the add-pack intent names the pack that the provider serves with its three stickers.
        click(packCards().single().findViewById<View>(R.id.buttonExportWhatsapp))
        val whatsApp = startedIntent("com.whatsapp.intent.action.ENABLE_STICKER_PACK")
        val id = whatsApp.getStringExtra("sticker_pack_id")!!
        assertEquals("com.velralia.app.whatsapp.stickers", whatsApp.getStringExtra("sticker_pack_authority"))
        assertEquals(listOf(id to "Road trip"), query("metadata").map { it[0] to it[1] })
        assertEquals(3, query("stickers/$id").size)

        // Telegram: the pack's stickers made into a Telegram pack by the server, opened by its link.
        click(packCards().single().findViewById<View>(R.id.buttonExportTelegram))
        val telegram = startedIntent(Intent.ACTION_VIEW).data!!
        assertEquals("127.0.0.1", telegram.host)
        assertTrue("$telegram", telegram.path!!.startsWith("/telegram/"))

        // Photos: the three stickers' images in the media store.
        menu(packCards().single(), R.string.add_to_photos)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.sticker_pack_added_to_photos) }
        val photos = query(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
            arrayOf(MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.IS_PENDING, MediaStore.Images.Media.DATA))
        assertEquals(List(3) { listOf("Pictures/Mirror", "0") }, photos.map { it.take(2) })
        assertTrue(photos.all { File(it[2]!!).length() > 0 })

        // Delete: gone from the tab and the app's packs.
        menu(packCards().single(), R.string.delete)
        waitFor { packCards().isEmpty() }
        assertEquals(emptyList<StickerPackLocal>(), localPacks())
    }
}
