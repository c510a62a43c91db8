/*
 * RecyclerView item decoration that resolves two top-margin sizes from dimension resources once,
 * when it is constructed.
 */
package com.velralia.app.adapters

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.R

class FriendmojiItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * getDimensionPixelSize converts each dimension to whole pixels for the current display
     * density.
     */
    private val noContactsItemTopMargin = context.resources.getDimensionPixelSize(R.dimen.view_no_contacts_item_top_margin)
    private val noFriendBannerTopMargin = context.resources.getDimensionPixelSize(R.dimen.friendmoji_top_view_top_margin)

}
