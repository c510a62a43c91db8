/*
 * Hosts a face strip and a sticker grid from one inflated layout, turning their click callbacks
 * into typed Event values queued on an unbounded channel. Callers read these through eventsFlow
 * and push data back in through the setters, which hand it straight to the matching child view.
 * Events wait in the channel until collected. With several collectors, each event reaches only one
 * of them.
 */
package com.velralia.app.feature.zazzle

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.feature.friendmoji.FriendmojiTopView
import com.velralia.app.widgets.EmojisView
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ZazzleFriendmojiStickerSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Events emitted to collectors; the add-friend button and the add-friend banner both map to
     * the single AddNewFriend object, so collectors cannot tell the two apart.
     */
    sealed class Event {
        data class FaceSelected(val face: Face) : Event()
        data class StickerSelected(val sticker: Sticker) : Event()
        object AddNewFriend : Event()
    }

    /**
     * Unlimited capacity means trySendBlocking in the click callbacks returns at once on the UI
     * thread instead of blocking, and clicks made before anyone collects are kept in order.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    /**
     * Each read wraps the same channel, so a new collector picks up from wherever the queue
     * currently stands rather than replaying earlier events.
     */
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    private val facesView: FriendmojiTopView
    private val stickersView: EmojisView

    init {
        // Inflation must run before the findViewById calls below, which expect the layout to
        // supply views with ids faces and stickers.
        inflate(context, R.layout.view_zazzle_friendmoji_sticker_selector, this)

        facesView = findViewById<FriendmojiTopView>(R.id.faces).apply {
            setListener(object : FriendmojiTopView.Listener {
                override fun onFaceClicked(face: Face) {
                    eventsChannel.trySendBlocking(Event.FaceSelected(face))
                }

                override fun onAddNewFriendClicked() {
                    eventsChannel.trySendBlocking(Event.AddNewFriend)
                }

                override fun onAddNewFriendBannerClicked() {
                    eventsChannel.trySendBlocking(Event.AddNewFriend)
                }
            })
        }
        stickersView = findViewById<EmojisView>(R.id.stickers).apply {
            setShouldDisplaySectionHeaders(false)
            // Only the sticker argument is forwarded; the other three callback values are ignored.
            setListenerOnStickerClick { _, _, _, sticker ->
                eventsChannel.trySendBlocking(Event.StickerSelected(sticker))
            }
            // The handler body is empty, so a long press produces no event.
            setListenerOnStickerLongClick { _, _, _, _ ->
            }
        }
    }

    fun setFaces(faces: List<Face>) {
        facesView.setFaces(faces)
    }

    fun setHasPremium(hasPremium: Boolean) {
        stickersView.setHasPremium(hasPremium)
    }

    fun setSelectedFriendFaceIndex(selectedFaceIndex: Int) {
        facesView.setSelectedFaceIndex(selectedFaceIndex)
    }

    fun setStickers(stickers: List<Sticker>) {
        stickersView.setStickersAll(stickers)
    }
}
