/*
 * Defines the rows a friend list can show: singleton rows for the header, search, missing contacts
 * permission and loading states, plus data rows for a contact and a captioned section header. Each
 * row carries its ItemViewType.
 */
package com.velralia.app.feature.friendmoji

import androidx.annotation.StringRes
import com.velralia.core.data.ContactItemViewData

/**
 * The private constructor limits the row kinds to the subclasses declared here.
 */
sealed class RecyclerViewItem private constructor(
    val itemViewType: ItemViewType
) {
    object Header : RecyclerViewItem(ItemViewType.Header)
    object Search : RecyclerViewItem(ItemViewType.Search)
    data class Contact(val contact: ContactItemViewData) : RecyclerViewItem(ItemViewType.ContactItem)
    object NoReadContactsPermission : RecyclerViewItem(ItemViewType.NoReadContactsPermission)
    object ContactsLoading : RecyclerViewItem(ItemViewType.ContactsLoading)
    data class ContactHeader(@StringRes val captionResId: Int) : RecyclerViewItem(ItemViewType.ContactHeader)
}

/**
 * The adapter's view types; the ordinal is the RecyclerView view type.
 */
enum class ItemViewType {
    Header,
    Search,
    ContactItem,
    NoReadContactsPermission,
    ContactsLoading,
    ContactHeader
}
