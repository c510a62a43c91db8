/*
 * Models the rows of a contact list as a closed set of kinds, each passing its view-type number to
 * the shared constructor so an adapter can switch on itemViewType; only the contact header and
 * contact rows carry data.
 */
package com.velralia.app.friendmojis

import com.velralia.core.data.ContactItemViewData

sealed class RecyclerViewItem(val itemViewType: Int) {

    class Header :
        RecyclerViewItem(ITEM_VIEW_TYPE_HEADER)

    class ContactsLoading :
        RecyclerViewItem(ITEM_VIEW_TYPE_CONTACTS_LOADING)

    class NoReadContactsPermission :
        RecyclerViewItem(ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION)

    data class ContactHeader(
        val caption: String,
        val shouldDisplaySearchIcon: Boolean
    ) : RecyclerViewItem(ITEM_VIEW_TYPE_CONTACT_HEADER)

    data class Contact(val contact: ContactItemViewData) :
        RecyclerViewItem(ITEM_VIEW_TYPE_CONTACT_ITEM)
}
