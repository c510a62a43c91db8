/*
 * A keyboard bar cell that shows one avatar in a circular image view. It shows a friend's
 * friendmoji when one is set, or the user's own memoji when it is null. Each constructor inflates
 * the cell layout into this frame and looks up the avatar view, so that view exists before
 * setFriendmoji or setSelected use it. setFriendmoji records the friendmoji, starts a Glide load
 * into the avatar and recolors the cell. setSelected recolors too, because the colors depend on
 * both the selected flag and whether a friendmoji is held.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.support.annotation.AttrRes
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bumptech.glide.GlideApp
import com.bumptech.glide.MirrorMemojiGlideModel
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velralia.app.R
import com.velralia.app.data.Friendmoji
import com.velralia.app.data.FriendmojiRepository
import com.velralia.app.data.StickerRepository
import com.velralia.app.views.MirrorCircleImageView
import io.reactivex.disposables.Disposable

class KeyboardUsersBarItemView : FrameLayout {

    private lateinit var repositoryFriendmoji: FriendmojiRepository
    private lateinit var repositorySticker: StickerRepository

    /**
     * Null means the cell shows the user's own memoji; refreshSelectedColors reads this to pick
     * the fill color.
     */
    private var friendmoji: Friendmoji? = null

    /**
     * Disposed at the start of every setFriendmoji call.
     */
    private var disposableAvatar: Disposable? = null

    private lateinit var viewAvatar: MirrorCircleImageView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Repositories are fetched before inflation, and viewAvatar must be assigned here because
     * refreshSelectedColors, reached through setSelected, dereferences it.
     */
    private fun init(context: Context) {
        initRepositories(context)

        FrameLayout.inflate(context, R.layout.view_keyboard_user_bar_item, this)

        viewAvatar = findViewById(R.id.view_keyboard_user_bar_item_avatar)
    }

    private fun initRepositories(context: Context) {
        repositorySticker = StickerRepository.getInstance(context)
        repositoryFriendmoji = FriendmojiRepository.getInstance(context)
    }

    /**
     * Overridden so the background and avatar fill follow the selection state whenever the adapter
     * or anything else toggles it.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        refreshSelectedColors()
    }

    /**
     * Synchronized on this view so two callers cannot interleave the dispose, assignment, load and
     * recolor steps.
     */
    @Synchronized
    fun setFriendmoji(friendmoji: Friendmoji?) {
        setFriendmojiSynchronized(friendmoji)
    }

    /**
     * The field is assigned before refreshSelectedColors so the colors match the new avatar type;
     * e.g. switching from a friendmoji to null while selected changes the fill from the friendmoji
     * selected color to the memoji color.
     */
    private fun setFriendmojiSynchronized(friendmoji: Friendmoji?) {
        disposableAvatar?.dispose()

        this.friendmoji = friendmoji

        if (friendmoji != null) {
            setFriendmojiAvatar(friendmoji)
        } else {
            setMemojiAvatar()
        }

        refreshSelectedColors()
    }

    /**
     * Glide uses the Friendmoji object itself as the load model, and DiskCacheStrategy.ALL caches
     * both source and transformed results on disk.
     */
    private fun setFriendmojiAvatar(friendmoji: Friendmoji) {
        GlideApp.with(context)
                .load(friendmoji)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewAvatar)
    }

    /**
     * A fresh MirrorMemojiGlideModel is the model for the user's own memoji, with the same disk
     * caching as friendmojis.
     */
    private fun setMemojiAvatar() {
        GlideApp.with(context)
                .load(MirrorMemojiGlideModel())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewAvatar)
    }

    /**
     * Chooses among four cases of selected state and avatar type; the memoji fill resource is the
     * same in both states, so only the cell background marks a selected memoji cell.
     */
    private fun refreshSelectedColors() {
        if (isSelected) {
            setBackgroundResource(R.color.view_keyboard_user_bar_item_background_selected)

            if (friendmoji != null) {
                viewAvatar.setFillColorResource(R.color.view_keyboard_user_bar_item_friendmoji_background_selected)
            } else {
                viewAvatar.setFillColorResource(R.color.view_keyboard_user_bar_item_memoji_background)
            }
        } else if (!isSelected) {
            setBackgroundResource(R.color.view_keyboard_user_bar_item_background)

            if (friendmoji != null) {
                viewAvatar.setFillColorResource(R.color.view_keyboard_user_bar_item_friendmoji_background)
            } else {
                viewAvatar.setFillColorResource(R.color.view_keyboard_user_bar_item_memoji_background)
            }
        }
    }
}
