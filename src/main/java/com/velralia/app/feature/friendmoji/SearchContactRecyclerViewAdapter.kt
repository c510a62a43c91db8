/*
 * Shows a searchable list of contacts in a RecyclerView and reports taps on them as events.
 * setContacts and setFaceIdsAddingToFriend store their inputs, and rebuildItems combines the two
 * into Item.Contact rows, marking each contact whose faceId is in the set. It then applies the
 * change through a DiffUtil diff. Every view holder writes its events into one shared channel,
 * which callers read through eventsFlow.
 */
package com.velralia.app.feature.friendmoji

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.data.ContactItemViewData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class SearchContactRecyclerViewAdapter : RecyclerView.Adapter<SearchContactRecyclerViewAdapter.ViewHolder>() {

    /**
     * Each subtype stands for one user action and carries the contact bound to the tapped row.
     */
    sealed class Event {
        data class ContactClicked(val contact: ContactItemViewData) : Event()
        data class ContactFaceClicked(val contact: ContactItemViewData) : Event()
        data class EditContactFaceClicked(val contact: ContactItemViewData) : Event()
        data class ShareContactClicked(val contact: ContactItemViewData) : Event()
        data class AddContactFaceToFriendClicked(val contact: ContactItemViewData) : Event()
    }

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Contact(
            private val contactView: ContactItemView,
            private val eventsChannel: SendChannel<Event>
        ) : ViewHolder(contactView) {
            /**
             * Set only in bind. The listeners below read it when the tap happens, so they report
             * the holder's current contact and not the argument passed to the callback.
             */
            private lateinit var contact: ContactItemViewData

            init {
                // The listeners are registered once per holder. When the holder is recycled,
                // rebinding it changes what later taps report without registering anything again.
                contactView.listener = object : ContactItemView.Listener {
                    override fun onFaceClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(Event.ContactFaceClicked(contact))
                    }

                    override fun onEditClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(Event.EditContactFaceClicked(contact))
                    }

                    override fun onSendClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(Event.ShareContactClicked(contact))
                    }

                    override fun onAddToFriendClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(Event.AddContactFaceToFriendClicked(contact))
                    }
                }

                // A tap on the row itself, outside the sub-controls handled by the listener, emits
                // ContactClicked.
                contactView.setOnClickListener {
                    eventsChannel.trySendBlocking(Event.ContactClicked(contact))
                }
            }

            fun bind(item: Item.Contact) {
                this.contact = item.data
                contactView.setContact(item.data)
                // After setContact, whose loading state would hide the spinner again.
                contactView.setAddFriendLoading(item.isAddingToFriends || item.data.isLoading)
            }
        }
    }

    enum class ItemViewType {
        CONTACT
    }

    /**
     * The subclass fixes itemViewType. getItemViewType, onCreateViewHolder and the diff callback
     * all switch on that value.
     */
    sealed class Item(val itemViewType: ItemViewType) {
        data class Contact(
            val data: ContactItemViewData,
            val isAddingToFriends: Boolean = false
        ) : Item(ItemViewType.CONTACT)
    }

    /**
     * Rows count as the same item when their contactId matches. Contents count as the same only
     * when the data classes are equal, which compares both data and isAddingToFriends. So toggling
     * the flag shows up as a change to that row, not as a remove followed by an insert.
     */
    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return itemsOld.size
        }

        override fun getNewListSize(): Int {
            return itemsNew.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            // Checking the type first means the casts below only run on two items of the same
            // type.
            if (oldItem.itemViewType != newItem.itemViewType) {
                return false
            }

            return when (oldItem.itemViewType) {
                ItemViewType.CONTACT -> {
                    Item.Contact::class.java.cast(oldItem)!!.data.contactId == Item.Contact::class.java.cast(newItem)!!.data.contactId
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            // Data class equality, so the row is rebound when any field in the contact data or the
            // adding flag differs.
            return oldItem == newItem
        }
    }

    /**
     * With unlimited capacity, trySendBlocking never waits for space. Events stay buffered until
     * collected. Through receiveAsFlow, each event reaches only one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    private var items: List<Item> = listOf()
    private var contacts: List<ContactItemViewData> = listOf()
    private var faceIdsAddingToFriend: Set<String> = setOf()

    private fun rebuildItems() {
        // The old list is kept for the diff. items is replaced before dispatchUpdatesTo so that
        // the notify callbacks fired during dispatch already see the new list.
        val oldItems = items

        // The rows are rebuilt from scratch on every call. For example, with the set {"f1"}, only
        // contacts whose faceId equals "f1" get isAddingToFriends = true.
        val newItems: List<Item> = contacts.map { contact ->
            Item.Contact(
                data = contact,
                isAddingToFriends = faceIdsAddingToFriend.contains(contact.faceId)
            )
        }

        val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(oldItems, newItems))
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    /**
     * The enum ordinal serves as the integer view type. onCreateViewHolder turns it back into the
     * enum by indexing values().
     */
    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewTypeEnum(position)) {
            ItemViewType.CONTACT -> {
                (holder as ViewHolder.Contact).bind(items[position] as Item.Contact)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = when (ItemViewType.values()[viewType]) {
            ItemViewType.CONTACT -> {
                val view = ContactItemView(parent.context)
                view.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )

                ViewHolder.Contact(
                    contactView = view,
                    eventsChannel = eventsChannel
                )
            }
        }

        return viewHolder
    }

    /**
     * This always rebuilds. An unchanged list yields a diff with no updates.
     */
    fun setContacts(contacts: List<ContactItemViewData>) {
        this.contacts = contacts
        rebuildItems()
    }

    fun setFaceIdsAddingToFriend(faceIds: Set<String>) {
        // The equality check skips the rebuild and the diff when the set has not changed.
        if (faceIdsAddingToFriend != faceIds) {
            faceIdsAddingToFriend = faceIds
            rebuildItems()
        }
    }
}
