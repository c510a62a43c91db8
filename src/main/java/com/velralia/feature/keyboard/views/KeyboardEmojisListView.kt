/*
 * A horizontally scrolling keyboard strip that shows emoji stickers and, when one is tapped,
 * shares it into the app that owns the current input field. A FrameLayout stacks a RecyclerView
 * under an inflated no-results layout. The host must call onStartInputView first, because
 * sendEmoji does nothing without editor info. Lists arrive through setStickers or reloadStickers,
 * which diff against the adapter's current list. A tap goes from EmojiViewHolder's click to the
 * adapter's global listener, which checks that the target package accepts images, records usage,
 * then shares on an IO coroutine, or opens monetization onboarding when the repository asks for
 * it.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.StickerView
import com.velralia.core.ApplicationMetadataService
import com.velralia.core.IntentUtils
import com.velralia.core.StickerShareService
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.glide.GlideApp
import com.velralia.core.utils.StickerDiffUtilCallback
import com.velralia.feature.keyboard.R
import com.velralia.mira.MiraKeyboardStickerSharedSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import timber.log.Timber

class KeyboardEmojisListView(context: Context) : FrameLayout(context), DIAware {

    override val di: DI by closestDI(context)

    private val repositoryEmoji: EmojiRepository by instance()
    private val serviceStickerShare: StickerShareService by instance()
    private val repositorySticker: StickerRepository by instance()
    private val serviceApplicationMetadata: ApplicationMetadataService by instance()

    private var editorInfo: EditorInfo? = null
    private var inputConnection: InputConnection? = null

    var packageName: String? = null

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later taps can still
     * start coroutines; all work here runs on Dispatchers.IO.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val recyclerLayoutManager = LinearLayoutManager(
        context,
        LinearLayoutManager.HORIZONTAL,
        false
    )

    /**
     * Stays TOOLBAR until setSharedSource replaces it; the current value is read when
     * shareEmojiFromKeyboard runs.
     */
    private var source: MiraKeyboardStickerSharedSource = MiraKeyboardStickerSharedSource.TOOLBAR

    private val adapter = RecyclerViewAdapter(
        context = context,
        repositorySticker = repositorySticker
    ).apply {
        // Any throwable from the package check counts as "cannot receive images", so the tap is
        // dropped silently after logging. The usage date is updated before the share is launched,
        // and both run in separate coroutines.
        listenerOnEmojiClickGlobal = { emoji, position ->
            val packageCouldReceiveImage = try {
                KeyboardInputView.isPackageCouldReceiveImage(context, packageName)
            } catch (t: Throwable) {
                Timber.e(t)
                false
            }

            if (packageCouldReceiveImage) {
                updateUsageDate(emoji)
                sendEmoji(emoji, position)
            }
        }
    }

    private val recyclerView = RecyclerView(context)

    private val viewNoResults: RelativeLayout
    private val imageViewNoResults: ImageView

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.keyboard_sticker_list_background_color))

        recyclerView.layoutManager = recyclerLayoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ItemDecoration(context))
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Inflated without a parent, so it gets explicit MATCH_PARENT params when added; it is
        // added after the RecyclerView and so draws over it once made visible.
        viewNoResults = LayoutInflater.from(context).inflate(R.layout.view_keyboard_search_no_results, null) as RelativeLayout
        viewNoResults.visibility = GONE
        imageViewNoResults = viewNoResults.findViewById(R.id.view_keyboard_search_no_results_emoji)
        addView(viewNoResults, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    internal fun sendEmoji(stickerLocalized: Sticker, position: Int) {
        // Only editorInfo is captured before the launch; inputConnection and packageName are read
        // later inside the coroutine, so an onStartInputView call in between changes which target
        // they point to.
        val editorInfo = editorInfo ?: return

        coroutineScope.launch {
            try {
                val shouldShowKeyboardMonetizationOnboarding = repositorySticker
                    .shouldShowKeyboardMonetizationOnboarding(stickerLocalized)

                // When onboarding is required, the share is skipped entirely and only the deeplink
                // activity is started.
                if (shouldShowKeyboardMonetizationOnboarding) {
                    val intent = IntentUtils
                        .createOpenMonetizationOnboardingFromKeyboardDeeplink(serviceApplicationMetadata.isOblik)
                    context.startActivity(intent)

                    return@launch
                }

                // A null package name means nothing is shared and no error is logged.
                packageName?.let { packageName ->
                    serviceStickerShare.shareEmojiFromKeyboard(context, stickerLocalized, packageName, editorInfo, inputConnection, false, position, source)
                }
            } catch (t: Throwable) {
                Timber.e(t)
            }
        }
    }

    internal fun updateUsageDate(sticker: Sticker) {
        coroutineScope.launch {
            repositoryEmoji.updateStickerSharedAt(sticker.emoji)
        }
    }

    /**
     * Passing a null editorInfo clears the package name too, which turns later taps into no-ops.
     */
    fun onStartInputView(editorInfo: EditorInfo?, inputConnection: InputConnection?) {
        this.editorInfo = editorInfo
        this.inputConnection = inputConnection
        this.packageName = editorInfo?.packageName
    }

    /**
     * Always jumps back to the first item, unlike setStickers.
     */
    fun reloadStickers(stickers: List<Sticker>) {
        adapter.reloadStickers(stickers)
        recyclerView.scrollToPosition(0)
    }

    fun setSharedSource(source: MiraKeyboardStickerSharedSource) {
        this.source = source
    }

    fun setStickerForNoResultView(sticker: Sticker) {
        GlideApp.with(context).load(sticker).dontAnimate().into(imageViewNoResults)
    }

    /**
     * Scrolls to the start only when the diff had insertions, moves or removals, or when forced.
     * For example, going from [a, b] to [a, b, c] reports an insertion, so the list resets to
     * position 0; pure content changes keep the user's scroll position.
     */
    fun setStickers(stickers: List<Sticker>, forceScrollToBeginning: Boolean = false) {
        if (!adapter.setStickers(stickers) || forceScrollToBeginning) {
            recyclerView.scrollToPosition(0)
        }
    }

    private class RecyclerViewAdapter(context: Context, private val repositorySticker: StickerRepository) : RecyclerView.Adapter<EmojiViewHolder>() {

        var listenerOnEmojiClickGlobal: ((sticker: Sticker, position: Int) -> Unit)? = null

        /**
         * Used as each item's width in onCreateViewHolder; the holder reads the same dimension as
         * its sticker render size.
         */
        private val itemSize: Int = context.resources.getDimensionPixelSize(R.dimen.view_keyboard_search_no_results_emoji_size)

        private var stickers = emptyList<Sticker>()

        override fun getItemCount(): Int {
            return stickers.size
        }

        override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
            // Local exception type that exists only to carry the list size and position into the
            // logged error.
            class KeyboardEmojisListViewParameterIsNullException(adapter: RecyclerViewAdapter, position: Int) :
                Exception("Stickers size: ${adapter.stickers.size}. Position: $position.")

            // An out-of-range position is logged rather than thrown, and the holder keeps whatever
            // sticker it showed before.
            if (position < stickers.size) {
                val emoji = stickers[position]

                if (emoji != null) {
                    holder.setEmoji(emoji)
                } else {
                    Timber.e(KeyboardEmojisListViewParameterIsNullException(this, position))
                }
            } else {
                Timber.e(KeyboardEmojisListViewParameterIsNullException(this, position))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
            // Inflated with a null parent, so the layout params are set by hand: item width and
            // full strip height.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_keyboard_emoji_list_item, null)
            view.layoutParams = RecyclerView.LayoutParams(itemSize, LayoutParams.MATCH_PARENT)
            val holder = EmojiViewHolder(view, repositorySticker)
            // The position is read at click time, so it reflects moves since binding; RecyclerView
            // returns NO_POSITION (-1) when the item has been removed and layout has not yet
            // caught up.
            holder.listenerOnEmojiClick = {
                listenerOnEmojiClickGlobal?.invoke(it, holder.adapterPosition)
            }

            return holder
        }

        fun reloadStickers(stickers: List<Sticker>) {
            // The diff must be computed against the old list before the field is replaced. The
            // list is swapped before dispatching so that getItemCount already matches the
            // notifications the adapter receives.
            val diffResult = DiffUtil.calculateDiff(StickerDiffUtilCallback(this.stickers, stickers))

            this.stickers = stickers
            diffResult.dispatchUpdatesTo(this)
        }

        // Returns true if the update only changed existing items, without insertions, moves or removals
        fun setStickers(stickers: List<Sticker>): Boolean {
            // Forwards every notification to a normal adapter callback while recording whether
            // anything other than onChanged happened.
            val adapterListUpdateCallback = object : ListUpdateCallback {

                // Starts true, so an identical list, which produces no callbacks, also counts as
                // "changed only".
                var isChangedOnly = true

                private val adapterListUpdateCallback = AdapterListUpdateCallback(this@RecyclerViewAdapter)

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    adapterListUpdateCallback.onChanged(position, count, payload)
                }

                override fun onInserted(position: Int, count: Int) {
                    adapterListUpdateCallback.onInserted(position, count)
                    isChangedOnly = false
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    adapterListUpdateCallback.onMoved(fromPosition, toPosition)
                    isChangedOnly = false
                }

                override fun onRemoved(position: Int, count: Int) {
                    adapterListUpdateCallback.onRemoved(position, count)
                    isChangedOnly = false
                }
            }

            val diffResult = DiffUtil.calculateDiff(StickerDiffUtilCallback(this.stickers, stickers))

            this.stickers = stickers
            diffResult.dispatchUpdatesTo(adapterListUpdateCallback)

            return adapterListUpdateCallback.isChangedOnly
        }
    }

    private class EmojiViewHolder(view: View, private val repositorySticker: StickerRepository) : RecyclerView.ViewHolder(view) {

        var listenerOnEmojiClick: ((sticker: Sticker) -> Unit)? = null

        private val emojiView: StickerView = view.findViewById(R.id.view_keyboard_emoji_list_item_image)
        private val size: Int = itemView.resources.getDimensionPixelSize(R.dimen.view_keyboard_search_no_results_emoji_size)

        private var sticker: Sticker? = null

        fun setEmoji(emoji: Sticker) {
            this.sticker = emoji
            emojiView.setSticker(emoji, size)
            // Uses the same repository check that sendEmoji uses to decide on onboarding, so the
            // lock shown matches what a tap will do.
            emojiView.setIsLocked(repositorySticker.shouldShowKeyboardMonetizationOnboarding(emoji), true)
        }

        init {
            // Registered once per holder and reads the sticker field at click time, so after
            // rebinding a tap sends the current sticker; clicks before the first bind are ignored.
            emojiView.setOnClickListener {
                val emoji = sticker

                if (emoji != null) {
                    listenerOnEmojiClick?.invoke(emoji)
                }
            }
        }
    }

    private class ItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val offsetHorizontal: Int = context.resources.getDimensionPixelSize(R.dimen.view_keyboard_emoji_list_item_horisontal_offset)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // A view whose adapter position is unknown (NO_POSITION) falls into the else branch
            // and gets offsets on both sides.
            val position = parent.getChildAdapterPosition(view)

            // Only the first item has no left offset, so the strip starts flush at its edge.
            // Neighbours each add one offset, so with an 8px offset items are 16px apart.
            if (position == 0) {
                outRect.set(
                    0,
                    0,
                    offsetHorizontal,
                    0
                )
            } else {
                outRect.set(
                    offsetHorizontal,
                    0,
                    offsetHorizontal,
                    0
                )
            }
        }
    }
}
