/*
 * List item wrapping one contact's view data under the contact-item view type.
 */
package com.velralia.app.adapters

import com.velralia.core.data.ContactItemViewData

internal data class ContactRecyclerViewItem(
        val contact: ContactItemViewData,
) : RecyclerViewItem {

    override val itemViewType: Int = ITEM_VIEW_TYPE_CONTACT_ITEM

}
