/*
 * Adapter for a contacts screen that shows one header row of faces, followed by exactly one of
 * three bodies: a missing-permission row, a loading row, or contact sections. Each state setter
 * stores its value and calls refreshItemsList, which rebuilds the row list and dispatches a
 * DiffUtil result. setFaceIdsAddingToFriend is the exception: it keeps the same rows and only
 * rebinds contacts whose add-friend loading flag flips. The latest attached header and
 * no-permission views are cached so faces and the sticker can be pushed to them without a rebind.
 * Search clicks from section headers are forwarded into eventsFlow while those headers are
 * attached. listener must be assigned before rows are created or bound, because it is a lateinit
 * read.
 */
package com.velralia.app.friendmojis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.feature.friendmoji.FriendmojiTopView
import com.velralia.app.views.main.friendmoji.ContactItemView
import com.velralia.app.views.main.friendmoji.ContactSectionHeaderView
import com.velralia.app.views.main.friendmoji.FriendmojiNoContactsView
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class FriendmojiRecyclerViewAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Events emitted on eventsFlow; SearchClicked is produced by mapping the section header view's
     * own search-click event.
     */
    sealed class Event {
        object SearchClicked: Event()
    }

    /**
     * Combines the listeners of the top, no-contacts and contact-item views, so one object can be
     * handed to each of those views.
     */
    interface Listener :
        FriendmojiNoContactsView.Listener,
        ContactItemView.Listener,
        FriendmojiTopView.Listener
    {
        // Called on every bind of a contact row, including rebinds triggered by diff updates, so
        // it can fire many times for the same contact.
        fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData)
        fun onItemClicked(contactItemViewData: ContactItemViewData)
    }

    /**
     * Read when header, contact and no-permission holders are created and on each contact bind;
     * reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    private var isReadContactsPermissionGranted = false
    private var isContactsPermissionNeverAskAgainSelected = false

    /**
     * Null until the matching row first attaches; afterwards it holds the most recently attached
     * instance.
     */
    private var viewFriendmojiTop: FriendmojiTopView? = null
    private var viewFriendmojiNoContacts: FriendmojiNoContactsView? = null
    private var noContactsSticker: Sticker? = null

    private var faces: List<Face> = emptyList()
    private var contactsTop: List<ContactItemViewData> = emptyList()
    private var contactsAll: List<ContactItemViewData> = emptyList()
    /**
     * A contact row shows its add-friend spinner while its faceId is in this set.
     */
    private var faceIdsAddingToFriend: Set<String> = emptySet()

    private var isContactsLoading = false

    /**
     * Current rows read by getItemCount, getItemViewType and onBindViewHolder; it is only replaced
     * after a diff against the previous value has been computed.
     */
    private var items: List<RecyclerViewItem> = emptyList()

    /**
     * SupervisorJob keeps one failing collector from cancelling the others; collection runs on
     * Dispatchers.Default.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Unlimited capacity means send never suspends, so forwarding from headers cannot block on a
     * slow consumer.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)

    /**
     * receiveAsFlow hands each event to a single collector, so with several collectors the events
     * are split between them rather than copied.
     */
    val eventsFlow get() = eventsChannel.receiveAsFlow()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Unknown view types throw, so every itemViewType produced by buildItemsList must appear
        // here.
        return when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> createHeaderViewHolder(parent)
            ITEM_VIEW_TYPE_CONTACTS_LOADING -> createContactsLoadingViewHolder(parent)
            ITEM_VIEW_TYPE_CONTACT_HEADER -> createContactHeaderViewHolder(parent)
            ITEM_VIEW_TYPE_CONTACT_ITEM -> createContactItemViewHolder(parent)
            ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION -> createNoReadContactsPermissionViewHolder(parent)
            else -> throw IllegalArgumentException("Wrong view type.")
        }
    }

    private fun createHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(FriendmojiTopView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            setListener(listener)
        })
    }

    private fun createContactHeaderViewHolder(parent: ViewGroup): ContactHeaderViewHolder {
        return ContactHeaderViewHolder(ContactSectionHeaderView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        })
    }

    private fun createContactItemViewHolder(parent: ViewGroup): ContactViewHolder {
        // Despite the name, this is the fixed row height taken from the contact item height
        // dimension.
        val textSizeXLarge = parent.resources.getDimensionPixelSize(R.dimen.view_contact_item_height)
        return ContactViewHolder(ContactItemView(parent.context).apply {
            layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, textSizeXLarge)
        }, listener)
    }

    /**
     * Sizes the loading row to fill the viewport below the header by measuring the cached header
     * at the parent's exact width with unbounded height. For example, a parent of 1600 px with a
     * 400 px header gives 1200 px. A header taller than the parent gives 0, and with no cached
     * header yet the row takes the full parent height.
     */
    private fun createContactsLoadingViewHolder(parent: ViewGroup): ContactsLoadingViewHolder {
        viewFriendmojiTop?.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val headerMeasuredHeight = viewFriendmojiTop?.measuredHeight ?: 0
        val freeTopPadding = (parent.height - headerMeasuredHeight).coerceAtLeast(0)

        return ContactsLoadingViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_friendmoji_contacts_loading, null, false)
                .apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        freeTopPadding
                    )
                })
    }

    /**
     * Fills the space below the header like the loading row, but with a dimension-based minimum
     * instead of a zero floor, so the row can extend past the viewport and scroll.
     */
    private fun createNoReadContactsPermissionViewHolder(parent: ViewGroup): NoReadContactsPermissionViewHolder {
        viewFriendmojiTop?.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val headerMeasuredHeight = viewFriendmojiTop?.measuredHeight ?: 0
        val parentHeight = parent.height
        val freePlaceTopVertical = parentHeight - headerMeasuredHeight

        return NoReadContactsPermissionViewHolder(FriendmojiNoContactsView(parent.context).apply {
            minimumHeight = parent
                .context
                .resources
                .getDimensionPixelSize(R.dimen.fragment_friendmoji_no_read_contact_permission_min_height)

            // For example, a parent of 1000 px with a 700 px header leaves 300 px; if the minimum
            // is 480 px, the row is 480 px tall.
            val viewHeight = if (freePlaceTopVertical < minimumHeight) minimumHeight else freePlaceTopVertical

            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                viewHeight
            )

            setListener(listener)
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_VIEW_TYPE_HEADER -> {
                (holder as HeaderViewHolder).bind(faces)
            }
            ITEM_VIEW_TYPE_CONTACTS_LOADING -> {
                // empty
            }
            ITEM_VIEW_TYPE_CONTACT_HEADER -> {
                // The cast relies on buildItemsList pairing each view type with exactly one
                // RecyclerViewItem subclass.
                val contactHeaderItem = items[position] as RecyclerViewItem.ContactHeader
                (holder as ContactHeaderViewHolder).apply {
                    setCaption(contactHeaderItem.caption)
                    setShouldDisplaySearchIcon(contactHeaderItem.shouldDisplaySearchIcon)
                }
            }
            ITEM_VIEW_TYPE_CONTACT_ITEM -> {
                val contactItemItem = items[position] as RecyclerViewItem.Contact

                // The flag is read from the set at bind time, which is why
                // setFaceIdsAddingToFriend assigns the new set before dispatching its updates.
                val isAddFriendLoading = faceIdsAddingToFriend
                    .contains(contactItemItem.contact.faceId)

                (holder as ContactViewHolder).apply {
                    setAddToFriendLoading(isAddFriendLoading)
                    setContact(contactItemItem.contact)
                }

                listener.onContactItemViewDataBind(contactItemItem.contact)
            }
            ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION -> {
                (holder as NoReadContactsPermissionViewHolder)
                    .setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
            }
            else -> {
                throw IllegalArgumentException("Wrong view type.")
            }
        }
    }

    fun setIsReadContactsPermissionGranted(isPermissionGranted: Boolean) {
        // Returns early when the value is unchanged, which avoids a rebuild; the other setters
        // always rebuild.
        if (isReadContactsPermissionGranted == isPermissionGranted) return

        isReadContactsPermissionGranted = isPermissionGranted

        refreshItemsList()
    }

    fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
        this.isContactsPermissionNeverAskAgainSelected = isContactsPermissionNeverAskAgainSelected

        refreshItemsList()
    }

    fun setContactsList(
        contactsTop: List<ContactItemViewData>,
        contactsAll: List<ContactItemViewData>
    ) {
        this.contactsTop = contactsTop
        this.contactsAll = contactsAll

        refreshItemsList()
    }

    /**
     * Does not touch the row list; the cached header view is updated directly, and the stored list
     * is applied on later binds of the header.
     */
    fun setFaces(faces: List<Face>) {
        this.faces = faces

        viewFriendmojiTop?.setFaces(faces)
    }

    /**
     * The sticker is also reapplied whenever a no-permission view attaches, so it is not lost if
     * the view attaches later.
     */
    fun setNoContactsSticker(sticker: Sticker?) {
        noContactsSticker = sticker
        viewFriendmojiNoContacts?.setNoContactsSticker(sticker)
    }

    /**
     * Diffs the unchanged row list against itself, so only contact rows whose membership in the
     * set flips are reported as changed and rebound. The diff is computed while the old set is
     * still stored, and the new set is assigned before dispatch so that rebinds read it.
     */
    fun setFaceIdsAddingToFriend(faceIds: Set<String>) {
        val callback = FaceIdIsAddingToFriendDiffUtilCallback(
            items = items,
            faceIdsAddingToFriendOld = faceIdsAddingToFriend,
            faceIdsAddingToFriendNew = faceIds
        )
        val diffResult = DiffUtil.calculateDiff(callback)
        this.faceIdsAddingToFriend = faceIds
        diffResult.dispatchUpdatesTo(this)
    }

    fun setContactsLoading(isContactsLoading: Boolean) {
        this.isContactsLoading = isContactsLoading

        refreshItemsList()
    }

    /**
     * The header always comes first. Missing permission takes precedence over loading, and loading
     * takes precedence over contacts. With permission granted, loading off, two top contacts and
     * three others, the list is Header, top section header, 2 contacts, all section header, 3
     * contacts: 8 rows. The top section is dropped when empty, but the all section header is
     * always present, even with no contacts.
     */
    private fun buildItemsList(): List<RecyclerViewItem> {
        val header = listOf(RecyclerViewItem.Header())

        val body: List<RecyclerViewItem> = if (!isReadContactsPermissionGranted) {
            listOf(RecyclerViewItem.NoReadContactsPermission())
        } else if (isContactsLoading) {
            listOf(RecyclerViewItem.ContactsLoading())
        } else {
            val contactsTopList: List<RecyclerViewItem> = if (contactsTop.isEmpty()) {
                emptyList()
            } else {
                val title = context.getString(R.string.contacts_screen_top_section_title)

                listOf(RecyclerViewItem.ContactHeader(title, shouldDisplaySearchIcon = true)) +
                contactsTop
                    .map {
                        RecyclerViewItem.Contact(it)
                    }
            }

            // let on the adapter only scopes the title; the receiver is unused.
            val contactsAllList: List<RecyclerViewItem> = let {
                val title = context.getString(R.string.contacts_screen_all_section_title)

                contactsTopList + listOf(RecyclerViewItem.ContactHeader(title, shouldDisplaySearchIcon = false)) +
                        contactsAll.map {
                            RecyclerViewItem.Contact(it)
                        }
            }

            contactsAllList
        }

        return header + body
    }

    /**
     * The callback keeps the old list, so items is replaced only after calculateDiff, and before
     * dispatch, so that getItemCount reports the new size when RecyclerView applies the updates.
     */
    private fun refreshItemsList() {
        val itemsList = buildItemsList()
        val callback = SuggestionsDiffUtilCallback(items, itemsList)
        val diffResult = DiffUtil.calculateDiff(callback)
        this.items = itemsList
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemViewType
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Keeps references to the latest attached header and no-permission views so setters can
        // reach them without a rebind. The stored sticker is applied each time the no-permission
        // view attaches.
        when (holder) {
            is NoReadContactsPermissionViewHolder -> {
                viewFriendmojiNoContacts = holder.view.apply {
                    setNoContactsSticker(noContactsSticker)
                }
            }
            is HeaderViewHolder -> {
                viewFriendmojiTop = holder.headerView
            }
            is ContactHeaderViewHolder -> {
                // Collects the header's search events while it is attached; the job is kept on the
                // holder so detaching can stop it.
                holder.eventsJob = coroutineScope.launch {
                    holder.eventsFlow.collect { e ->
                        eventsChannel.send(e)
                    }
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        // Cancelling on detach keeps a recycled or reattached header from gaining a second
        // collector and sending duplicate events.
        if (holder is ContactHeaderViewHolder) {
            holder.eventsJob?.cancel()
            holder.eventsJob = null
        }
    }

    /**
     * Identity rules: rows of different types never match, section headers match by caption,
     * contacts match by contactId, and other single rows (header, loading, no-permission) match by
     * type alone. Contents are compared with RecyclerViewItem equality.
     */
    private class SuggestionsDiffUtilCallback(
        private val itemsOld: List<RecyclerViewItem>,
        private val itemsNew: List<RecyclerViewItem>
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]

            if (itemOld.itemViewType != itemNew.itemViewType) {
                return false
            } else if (itemOld is RecyclerViewItem.ContactHeader && itemNew is RecyclerViewItem.ContactHeader) {
                return itemOld.caption == itemNew.caption
            }  else if (itemOld is RecyclerViewItem.Contact && itemNew is RecyclerViewItem.Contact) {
                return itemOld.contact.contactId == itemNew.contact.contactId
            } else {
                return true
            }
        }

        override fun getOldListSize(): Int {
            return itemsOld.size
        }

        override fun getNewListSize(): Int {
            return itemsNew.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }
    }

    /**
     * Uses the same list on both sides, so positions align one to one and only the loading flag of
     * contact rows can differ.
     */
    private class FaceIdIsAddingToFriendDiffUtilCallback(
        private val items: List<RecyclerViewItem>,
        private val faceIdsAddingToFriendOld: Set<String>,
        private val faceIdsAddingToFriendNew: Set<String>
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }

        override fun getOldListSize(): Int {
            return items.size
        }

        override fun getNewListSize(): Int {
            // The rows are not changed by this update, so the new size equals the old size.
            return oldListSize
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val item = items[oldItemPosition]

            // Non-contact rows have no loading flag and are never rebound by this update.
            if (item !is RecyclerViewItem.Contact) {
                return true
            }

            val isAddingToFriendOld = faceIdsAddingToFriendOld
                .contains(item.contact.faceId)

            val isAddingToFriendNew = faceIdsAddingToFriendNew
                .contains(item.contact.faceId)

            return isAddingToFriendOld == isAddingToFriendNew
        }
    }

    class HeaderViewHolder(
        val headerView: FriendmojiTopView
    ) : RecyclerView.ViewHolder(headerView) {

        fun bind(faces: List<Face>) {
            headerView.setFaces(faces)
        }
    }

    class ContactHeaderViewHolder(
        private val headerView: ContactSectionHeaderView
    ) : RecyclerView.ViewHolder(headerView) {

        /**
         * Set and cancelled by the adapter in onViewAttachedToWindow and onViewDetachedFromWindow.
         */
        var eventsJob: Job? = null

        /**
         * Each access builds a new mapped flow over the view's events, translating them into
         * adapter events.
         */
        val eventsFlow: Flow<Event> get() = headerView.eventsFlow.map { e ->
            when (e) {
                is ContactSectionHeaderView.Event.SearchClicked -> Event.SearchClicked
            }
        }

        fun setCaption(caption: String) {
            headerView.setCaption(caption)
        }

        fun setShouldDisplaySearchIcon(shouldDisplaySearchIcon: Boolean) {
            headerView.setShouldDisplaySearchIcon(shouldDisplaySearchIcon)
        }
    }

    private class ContactViewHolder(
        private val contactItemView: ContactItemView,
        listener: Listener
    ) : RecyclerView.ViewHolder(contactItemView) {

        /**
         * Remembered so that clicks report the currently bound contact; clicks before the first
         * setContact are ignored.
         */
        private var contactItemViewData: ContactItemViewData? = null

        /**
         * Listeners are set once at creation, and reuse of the holder keeps them; only the stored
         * data changes on rebind.
         */
        init {
            contactItemView.apply {
                setListener(listener)
                setOnClickListener {
                    contactItemViewData?.let { listener.onItemClicked(it) }
                }
            }
        }

        fun setContact(contactItemViewData: ContactItemViewData) {
            this.contactItemViewData = contactItemViewData

            contactItemView.setContact(contactItemViewData)
        }

        fun setAddToFriendLoading(isLoading: Boolean) {
            contactItemView.setAddFriendLoading(isLoading)
        }
    }

    /**
     * Has nothing to bind; its height is fixed when it is created.
     */
    private class ContactsLoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Exposes its view so the adapter can cache it on attach and push the sticker to it.
     */
    class NoReadContactsPermissionViewHolder(
        val view: FriendmojiNoContactsView
    ) : RecyclerView.ViewHolder(view) {

        fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
            view.setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
        }
    }
}
