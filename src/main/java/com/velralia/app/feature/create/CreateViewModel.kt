/*
 * Feeds the create tab's adapter with its fixed layout, premium state, story backgrounds and store
 * product images. It also turns the adapter's callbacks into CreateEvents sent through the
 * injected sender. The layout lists and the monetization icon are read once at construction, while
 * backgrounds and product images are flows the fragment collects. Products are kept from the
 * latest emission so that a tapped image, which carries only a product id, can be resolved to its
 * full product.
 */
package com.velralia.app.feature.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.app.feature.create.data.CreateItemsRepository
import com.velralia.app.feature.create.domain.CreateItemButton
import com.velralia.app.feature.create.domain.CreateItemSection
import com.velralia.app.feature.create.presentation.ZazzleProductImage
import com.velralia.app.feature.zazzle.GetZazzleProductsFlowUseCase
import com.velralia.app.feature.zazzle.ZazzleProduct
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StoryBackgroundRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationIcon
import com.velralia.core.monetization.hasPremium
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn

/**
 * The create tab: story backgrounds, a custom sticker and merch. Each choice goes out as a
 * CreateEvent for the main navigation to act on.
 */
class CreateViewModel(
    private val eventsSender: CreateEventsSender,
    repositoryCreateItems: CreateItemsRepository,
    repositoryStoryBackground: StoryBackgroundRepository,
    repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryBilling: BillingRepository,
    useCaseGetZazzleProducts: GetZazzleProductsFlowUseCase,
) : ViewModel() {

    val monetizationIcon: MonetizationIcon = repositoryRemoteConfig.getMonetizationIcon()

    /**
     * Read from billing on every access, so selectBackground checks the state at tap time.
     */
    val hasPremium: Boolean
        get() = repositoryBilling.hasPremium

    val hasPremiumFlow: Flow<Boolean> = repositoryBilling.hasPremiumStateFlow

    val createItemsButtons: List<CreateItemButton> = repositoryCreateItems.buttonItems

    val createItemsCards: List<CreateItemSection> = repositoryCreateItems.cardItems

    /**
     * Each emitted background is rebuilt from its four fields into a RemoteBackground.
     */
    val storyBackgroundsFlow: Flow<List<RemoteBackground>> =
        repositoryStoryBackground.getHomeScreenStoriesBackgroundsFlow().map { backgrounds ->
            backgrounds.map { RemoteBackground(it.id, it.previewUrl, it.fullUrl, it.isPremium) }
        }

    /**
     * Written by onEach on the shared products flow, which runs only while it has a subscriber;
     * empty until the first emission or after a failed fetch.
     */
    private var zazzleProducts: List<ZazzleProduct> = emptyList()

    /**
     * Products are fetched only while the merch section is listed; a failed fetch shows none.
     */
    val zazzleProductImagesSharedFlow: SharedFlow<List<ZazzleProductImage>> =
        useCaseGetZazzleProducts.getProductsFlow()
            .catch { emit(emptyList()) }
            .onEach { zazzleProducts = it }
            .map { products ->
                products.filter { it.colors.isNotEmpty() }.map { ZazzleProductImage(it.id, it.colors.first().imageUrl) }
            }
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    fun selectBackground(background: RemoteBackground, isPremium: Boolean) {
        // The adapter passes the background's premium flag, so a premium background tapped without
        // premium opens the monetization onboarding instead of a story.
        if (isPremium && !hasPremium) {
            eventsSender.send(CreateEvent.ShowMonetizationOnboarding)
        } else {
            eventsSender.send(CreateEvent.CreateStory(background))
        }
    }

    fun onZazzleProductImageClick(position: Int, image: ZazzleProductImage) {
        // An id missing from the latest products gives null, the same event the store button
        // sends.
        eventsSender.send(CreateEvent.NavigateToZazzleProduct(zazzleProducts.firstOrNull { it.id == image.productId }))
    }

    fun createStickerWithText() {
        eventsSender.send(CreateEvent.CreateStickerWithText)
    }

    fun createStory() {
        eventsSender.send(CreateEvent.CreateStory(null))
    }

    fun onButtonZazzleClicked() {
        eventsSender.send(CreateEvent.NavigateToZazzleProduct(null))
    }
}
