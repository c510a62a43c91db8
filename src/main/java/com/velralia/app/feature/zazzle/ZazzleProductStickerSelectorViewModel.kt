/*
 * Backs a screen for picking the sticker shown on a Zazzle product. It exposes flows from profile
 * storage, the stickers tab repository, billing, the friend-face use cases and the friendmoji
 * stickers use case for the UI to collect. User actions either queue a navigation event directly
 * or go through UpdateZazzleProductStickerUseCase. The result of that use case is mapped to a back
 * navigation or to the premium onboarding event. All events pass through one buffered channel that
 * the screen reads through eventsFlow.
 */
package com.velralia.app.feature.zazzle

import androidx.lifecycle.ViewModel
import com.velralia.app.widgets.data.StickersTabData
import com.velralia.app.zazzle.FriendFacesUseCase
import com.velralia.app.zazzle.FriendmojiStickersUseCase
import com.velralia.app.widgets.data.StickersTabDataRepository
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.monetization.BillingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ZazzleProductStickerSelectorViewModel(
    private val useCaseUpdateZazzleProductSticker: UpdateZazzleProductStickerUseCase,
    profileStorage: ProfileStorage,
    repositoryStickersTabData: StickersTabDataRepository,
    repositoryBilling: BillingRepository,
    useCaseFriendFaces: FriendFacesUseCase,
    private val useCaseSelectedFriendFace: SelectedFriendFaceUseCase,
    useCaseFriendmojiStickers: FriendmojiStickersUseCase,
) : ViewModel() {

    /**
     * One-shot navigation commands for the screen; BackTo carries the fragment tag to pop back to.
     */
    sealed class Event {
        object NavigateToMonetizationOnboarding : Event()
        object NavigateToCamera : Event()
        object Back : Event()
        data class BackTo(val tag: String) : Event()
    }

    /**
     * This private scope is not tied to viewModelScope, so it must be cancelled in onCleared;
     * SupervisorJob keeps one failed launch from cancelling later ones.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val faceStyleFlow: Flow<FaceStyle> = profileStorage.faceStyleFlow

    val stickersTabDataFlow: Flow<StickersTabData> = repositoryStickersTabData.getStickersTabDataFlow(StickerClickOperationMode.SHARE)

    val hasPremiumFlow: Flow<Boolean> = repositoryBilling.hasPremiumStateFlow

    val selectedFriendFaceIndexStateFlow: StateFlow<Int> = useCaseSelectedFriendFace.selectedFriendFaceIndexStateFlow

    val friendsFacesFlow: Flow<List<Face>> = useCaseFriendFaces.friendsFacesStateFlow

    /**
     * Built once, at construction, from whatever selectedFriendFace returns at that moment.
     */
    val friendmojiStickersFlow: Flow<List<Sticker>> = useCaseFriendmojiStickers.getStickersFlow(useCaseSelectedFriendFace.selectedFriendFace)

    /**
     * With UNLIMITED capacity, trySend never fails for lack of space, and events sent before the
     * screen starts collecting are kept until read.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Every call wraps the same channel, so each event reaches only one collector; two collectors
     * would split the events between them.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun addFace(){
        eventsChannel.trySend(Event.NavigateToCamera)
    }

    fun purchasePremium(){
        eventsChannel.trySend(Event.NavigateToMonetizationOnboarding)
    }

    /**
     * Runs on the Default dispatcher; Updated pops back to the product details screen rather than
     * one step; any other result besides premium-required is ignored.
     */
    fun searchSticker(){
        coroutineScope.launch {
            when(useCaseUpdateZazzleProductSticker.searchAndUpdateSticker()){
                UpdateZazzleProductStickerUseCase.UpdateStickerResult.Updated -> eventsChannel.trySend(Event.BackTo(ZazzleProductDetailsFragment.TAG))
                UpdateZazzleProductStickerUseCase.UpdateStickerResult.PremiumRrequired -> purchasePremium()
                else -> {}
            }
        }
    }

    /**
     * Unlike searchSticker, this runs on the caller's thread; Updated sends a plain Back.
     */
    fun updateSticker(sticker: Sticker){
        when(useCaseUpdateZazzleProductSticker.updateSticker(sticker)){
            UpdateZazzleProductStickerUseCase.UpdateStickerResult.Updated -> eventsChannel.trySend(Event.Back)
            UpdateZazzleProductStickerUseCase.UpdateStickerResult.PremiumRrequired -> purchasePremium()
            else -> {}
        }
    }

    fun selectFriendFace(face: Face){
        useCaseSelectedFriendFace.selectFriendFace(face)
    }

    /**
     * Cancelling the scope stops any search still running from searchSticker.
     */
    override fun onCleared() {
        coroutineScope.cancel()
        super.onCleared()
    }

}
