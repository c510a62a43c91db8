/*
 * Profile header showing the user's avatar in a circular image, with a separate edit control. Taps
 * on either the avatar or the edit control go to the same callback. The image is not loaded on
 * construction; the owner must call reloadAvatar to display it and can call it again to refresh.
 */
package com.velralia.app.views.main.profile

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.GlideApp
import com.bumptech.glide.MirrorMemojiGlideModel
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velralia.app.R
import com.velralia.app.views.MirrorCircleImageView

class ProfileUserAvatarView(context: Context) : FrameLayout(context) {

    /**
     * Shared by both click handlers below; while null, taps on either are ignored.
     */
    var callbackOnAvatarEdit: (() -> Unit)? = null

    private val view: View
    private val imageViewAvatar: MirrorCircleImageView
    private val imageViewAvatarEdit: View

    init {
        view = inflate(context, R.layout.view_profile_user_avatar, this)

        imageViewAvatar = view.findViewById(R.id.view_profile_user_avatar_avatar)
        imageViewAvatarEdit = view.findViewById(R.id.view_profile_user_avatar_avatar_edit)

        imageViewAvatar.setOnClickListener {
            callbackOnAvatarEdit?.invoke()
        }

        imageViewAvatarEdit.setOnClickListener {
            callbackOnAvatarEdit?.invoke()
        }
    }

    /**
     * Starts an asynchronous Glide load of a MirrorMemojiGlideModel into the avatar image, bound
     * to this view's context; DiskCacheStrategy.ALL keeps both the source data and the decoded
     * result in the disk cache for later calls.
     */
    fun reloadAvatar() {
        GlideApp.with(context)
                .load(MirrorMemojiGlideModel())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageViewAvatar)
    }
}
