/*
 * Item decoration for the friendmoji list that reads two top margins from dimension resources as
 * whole pixels, once, when it is constructed.
 */
package com.velralia.app.feature.friendmoji

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

class FriendmojiItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
  private val noFriendBannerTopMargin: Int =
    context.resources.getDimensionPixelSize(R.dimen.friendmoji_top_view_top_margin)
  private val noContactsItemTopMargin: Int =
    context.resources.getDimensionPixelSize(R.dimen.view_no_contacts_item_top_margin)
}
