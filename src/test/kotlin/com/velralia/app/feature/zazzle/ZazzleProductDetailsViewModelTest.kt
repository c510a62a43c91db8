/*
 * Builds the product details view model directly over a SavedStateHandle that holds a two-colour
 * mug with sticker "1". The test keeps the same SelectZazzleProductStickerUseCase instance so it
 * can play the sticker selector. It checks that the first colour starts selected and that
 * selectColor moves selectedColorFlow. Setting the use case's sticker to "2" must then yield a
 * product with that sticker and the same colours, with the selection back at index 0. runBlocking
 * lets the flows' first() suspend in the test body.
 */
package com.velralia.app.feature.zazzle

import androidx.lifecycle.SavedStateHandle
import com.velralia.testing.AppStart
import org.junit.Rule
import com.velralia.app.zazzle.OpenZazzleStoreUseCase
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.room.entity.FaceRoom
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * Merch details: the colour picked is the one shown, and a sticker picked in the sticker selector
 * goes onto the product, whose colours start again from the first.
 */
@RunWith(RobolectricTestRunner::class)
class ZazzleProductDetailsViewModelTest {

    @get:Rule
    val start = AppStart()

    private val di get() = start.di

    /**
     * Both stickers use this one face, so only the emoji id tells the products apart.
     */
    private val face = FaceRoom(id = "f1", iconUrl = "https://localhost/f1.png", version = "1", name = null, order = 0,
        style = FaceStyle.KENGA, isEditable = true)

    /**
     * The price "$1" stays literal, because a digit cannot start a Kotlin string template; the
     * image and store URLs are named after the id.
     */
    private fun color(id: String) = ZazzleProduct.Color(id, 0, "$1", "https://localhost/$id.png", "https://localhost/store/$id")

    @Test
    fun aPickedColourIsShownAndAPickedStickerGoesOntoTheProduct() = runBlocking {
        // The view model receives the product only through the handle below, under the key
        // "product".
        val product = ZazzleProduct("mug", "Mug", listOf(color("white"), color("black")), StickerData("1", face, Locale.US))
        val useCaseSelectSticker = SelectZazzleProductStickerUseCase()
        val mapper = ZazzleProductColorMapper(di.instance(), StickerImageUrlRepository(StickerImageUrlTemplateRepository(di.instance())))
        val viewModel = ZazzleProductDetailsViewModel(
            SavedStateHandle(mapOf("product" to product)),
            SelectedZazzleProductInteractor(mapper),
            useCaseSelectSticker,
            OpenZazzleStoreUseCase(di.instance()),
            di.instance(),
            ZazzleNavigator()
        )
        assertEquals("white", viewModel.selectedColorFlow.first().id)

        viewModel.selectColor(color("black"))
        assertEquals("black", viewModel.selectedColorFlow.first().id)

        // Assigning the sticker on the shared use case stands for a pick made in the sticker
        // selector, which the view model observes.
        useCaseSelectSticker.sticker = StickerData("2", face, Locale.US)
        // withTimeout caps the wait at five seconds; the predicate skips emissions that still
        // carry sticker "1".
        withTimeout(5000) { viewModel.productFlow.first { it.sticker.emoji.id == "2" } }
        assertEquals(listOf("white", "black"), viewModel.productFlow.value.colors.map { it.id })
        // The product with the new sticker is another product: its first colour is selected.
        withTimeout(5000) { viewModel.selectedColorIndexStateFlow.first { it == 0 } }
        assertEquals("white", viewModel.selectedColorFlow.first().id)
    }
}
