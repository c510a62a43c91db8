/*
 * Shows contacts in a RecyclerView and turns clicks on each row into events read from a flow.
 * Setting contacts, or changing the set of face ids being added to friends, rebuilds the row
 * models and sends only the differences to the list through DiffUtil. Each view holder keeps the
 * contact it was last bound to and sends that contact with every click. All holders share one
 * unlimited channel that the adapter owns.
 */
package com.velralia.app.friendmojis

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.views.main.friendmoji.ContactItemView
import com.velralia.core.data.ContactItemViewData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class SearchContactRecyclerViewAdapter :
    RecyclerView.Adapter<SearchContactRecyclerViewAdapter.ViewHolder>() {

    /**
     * Setting an equal set does nothing. A changed set rebuilds the rows so that a contact whose
     * faceId is in the set shows the add-friend spinner.
     */
    var faceIdsAddingToFriend: Set<String> = emptySet()
        set(value) {
            if(field != value) {
                field = value
                rebuildItems()
            }
        }

    /**
     * This always rebuilds, even for an equal list; DiffUtil then finds no differences, so no row
     * is redrawn.
     */
    var contacts: List<ContactItemViewData> = emptyList()
        set(value) {
            field = value
            rebuildItems()
        }

    private var items: List<Item> = emptyList()

    /**
     * With unlimited capacity, trySendBlocking in the click handlers never waits for a collector;
     * events queue until they are read.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Each call wraps the same channel, so several collectors split the events between them rather
     * than each one seeing all of them.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    sealed class Event {
        data class ContactClicked(val contact: ContactItemViewData) : Event()
        data class ContactFaceClicked(val contact: ContactItemViewData) : Event()
        data class EditContactFaceClicked(val contact: ContactItemViewData) : Event()
        data class ShareContactClicked(val contact: ContactItemViewData) : Event()
        data class AddContactFaceToFriendClicked(val contact: ContactItemViewData) : Event()
    }

    enum class ItemViewType {
        CONTACT
    }

    sealed class Item(val itemViewType: ItemViewType) {
        data class Contact(
            val data: ContactItemViewData,
            val isAddingToFriends: Boolean = false
        ) : Item(ItemViewType.CONTACT)
    }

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

        /**
         * Two rows count as the same row when their contactId matches. A contact therefore keeps
         * its identity across rebuilds and is shown as moved or changed rather than removed and
         * inserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            if (oldItem.itemViewType != newItem.itemViewType) return false

            return when (oldItem.itemViewType) {
                ItemViewType.CONTACT -> {
                    oldItem as Item.Contact
                    newItem as Item.Contact

                    return oldItem.data.contactId == newItem.data.contactId
                }
            }
        }

        /**
         * This compares the whole data class, including isAddingToFriends. For example, adding a
         * contact's faceId to faceIdsAddingToFriend keeps its contactId but flips the flag, so
         * only that row is rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Contact(
            private val contactView: ContactItemView,
            private val eventsChannel: SendChannel<Event>
        ) : ViewHolder(contactView) {

            /**
             * This is set in bind, and the listeners below read it when a click happens, so a
             * click must not arrive before the first bind.
             */
            private lateinit var contact: ContactItemViewData

            init {
                contactView.setListener(object : ContactItemView.Listener {
                    // The argument from the view is ignored; the event carries the contact from
                    // the last bind.
                    override fun onAddToFriendClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(
                            Event.AddContactFaceToFriendClicked(
                                contact
                            )
                        )
                    }

                    override fun onFaceClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(Event.ContactFaceClicked(contact))
                    }

                    override fun onEditClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(Event.EditContactFaceClicked(contact))
                    }

                    override fun onSendClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(Event.ShareContactClicked(contact))
                    }
                })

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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing values() turns it back
        // into the enum.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.CONTACT -> {
                val contactItemView = ContactItemView(parent.context)

                ViewHolder.Contact(contactItemView, eventsChannel)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        return when (getItemViewTypeEnum(position)) {
            ItemViewType.CONTACT -> {
                holder as ViewHolder.Contact

                holder.bind(items[position] as Item.Contact)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): SearchContactRecyclerViewAdapter.ItemViewType {
        return items[position].itemViewType
    }

    /**
     * The order matters here. The diff is computed against the old items, and items is replaced
     * before the dispatch, so the adapter reports the new count when RecyclerView handles the
     * notifications.
     */
    private fun rebuildItems() {
        val newItems = contacts.map { contact ->
            Item.Contact(contact, faceIdsAddingToFriend.contains(contact.faceId))
        }

        val diffUtilResult = DiffUtil.calculateDiff(DiffUtilCallback(items, newItems))
        items = newItems

        diffUtilResult.dispatchUpdatesTo(this)
    }
}
