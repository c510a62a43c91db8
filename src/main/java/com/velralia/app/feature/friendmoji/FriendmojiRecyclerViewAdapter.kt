/*
 * Drives a RecyclerView for a contacts screen. It keeps the input state (faces, top and all
 * contacts, the permission and loading flags, and the face ids being added as friends) and turns
 * it into a flat list of RecyclerViewItem rows, then lets DiffUtil dispatch the changes. Row types
 * map to ints through their ItemViewType ordinal, and onCreateViewHolder maps them back to build
 * the matching view. Header and permission-prompt views are captured when attached, so faces and
 * the sticker can be pushed into them directly. Add-friend loading changes use a separate diff
 * that compares only set membership and leaves the row list alone.
 */
package com.velralia.app.feature.friendmoji

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

class FriendmojiRecyclerViewAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set when the header is attached and never cleared. It is measured to size the loading and
     * permission rows; while it is null, those rows treat the header height as 0.
     */
    private var viewFriendmojiTop: FriendmojiTopView? = null
    private var viewFriendmojiNoContacts: FriendmojiNoContactsView? = null
    /**
     * Last sticker passed to setNoContactsSticker. It is stored so that a permission prompt
     * attached later still receives it.
     */
    private var noContactsSticker: Sticker? = null

    /**
     * Combines the three view listeners, so one object can be handed to each created view as well
     * as to the holders.
     */
    interface Listener : FriendmojiNoContactsView.Listener,
        ContactItemView.Listener,
        FriendmojiTopView.Listener {

        fun onSearchClicked()
        fun onItemClicked(contactItemViewData: ContactItemViewData)

        /**
         * Called on every bind of a contact row, after the holder has received the data.
         */
        fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData)
    }

    class HeaderViewHolder(
        val headerView: FriendmojiTopView
    ) : RecyclerView.ViewHolder(headerView) {
        /**
         * Takes the adapter's faces list rather than anything from the row item.
         */
        fun bind(faces: List<Face>) {
            headerView.setFaces(faces)
        }
    }

    class ContactHeaderViewHolder(
        private val headerView: ContactSectionHeaderView
    ) : RecyclerView.ViewHolder(headerView) {
        fun bind(item: RecyclerViewItem.ContactHeader) {
            headerView.setCaption(item.captionResId)
        }
    }


    /**
     * The click listener is set once, in init, and reads contactItemViewData only at click time. A
     * recycled holder therefore reports the contact from its latest setContact, and a click before
     * any setContact does nothing.
     */
    private class ContactViewHolder(
        private val contactItemView: ContactItemView,
        listener: Listener
    ) : RecyclerView.ViewHolder(contactItemView) {
        private var contactItemViewData: ContactItemViewData? = null

        init {
            contactItemView.listener = listener

            contactItemView.setOnClickListener {
                contactItemViewData?.let {
                    listener.onItemClicked(it)
                }
            }
        }

        fun setContact(contact: ContactItemViewData) {
            contactItemViewData = contact
            contactItemView.setContact(contact)
        }

        fun setAddToFriendLoading(loading: Boolean) {
            contactItemView.setAddFriendLoading(loading)
        }
    }

    /**
     * Matching by id lets an edited contact show up as a change rather than a remove plus an
     * insert. For example, an old and a new Contact row with the same contactId but different data
     * are the same item, and areContentsTheSame then reports them as different.
     */
    private class SuggestionsDiffUtilCallback(
        private val itemsOld: List<RecyclerViewItem>,
        private val itemsNew: List<RecyclerViewItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = itemsOld.size

        override fun getNewListSize(): Int = itemsNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]

            val itemOldViewType = itemOld.itemViewType
            val itemNewViewType = itemNew.itemViewType

            if (itemOldViewType != itemNewViewType) {
                return false
            }

            if (itemOld is RecyclerViewItem.ContactHeader && itemNew is RecyclerViewItem.ContactHeader) {
                return itemOld.captionResId == itemNew.captionResId
            } else if (itemOld is RecyclerViewItem.Contact && itemNew is RecyclerViewItem.Contact) {
                return itemOld.contact.contactId == itemNew.contact.contactId
            }

            // The types match and the row has no id (Header, Search, ContactsLoading or
            // NoReadContactsPermission), so equal types count as the same item.
            return true
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Relies on RecyclerViewItem equality, so any difference that equality sees causes a
            // rebind of that row.
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }
    }

    /**
     * Old and new lists are the same items, so positions pair one to one and only contents can
     * differ. For example, with old {a} and new {a, b}, only the contact whose faceId is b changes
     * from false to true, so only it is notified and rebound.
     */
    private class FaceIdIsAddingToFriendDiffUtilCallback(
        private val items: List<RecyclerViewItem>,
        private val faceIdsAddingToFriendOld: Set<String>,
        private val faceIdsAddingToFriendNew: Set<String>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = items.size

        /**
         * The row list is not rebuilt here, so both sizes are equal.
         */
        override fun getNewListSize(): Int = oldListSize

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val item = items[oldItemPosition]

            if (item !is RecyclerViewItem.Contact) {
                return true
            }

            // Each `in` is evaluated before `==`, so this compares two booleans: membership in the
            // old set and membership in the new set.
            return item.contact.faceId in faceIdsAddingToFriendOld == item.contact.faceId in faceIdsAddingToFriendNew
        }
    }

    private class ContactsLoadingViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view)

    /**
     * The view is public so that onViewAttachedToWindow can capture it as
     * viewFriendmojiNoContacts.
     */
    class NoReadContactsPermissionViewHolder(
        val view: FriendmojiNoContactsView
    ) : RecyclerView.ViewHolder(view) {

        fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
            view.setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
        }
    }

    /**
     * The whole row is the click target and it has no per-position data, so it has no bind.
     */
    private class SearchViewHolder(
        view: View,
        listener: Listener
    ) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener {
                listener.onSearchClicked()
            }
        }
    }

    private var faces: List<Face> = listOf()
    /**
     * Read at bind time to show add-friend loading on contact rows. Only setFaceIdsAddingToFriend
     * replaces it.
     */
    private var faceIdsAddingToFriend: Set<String> = setOf()

    private var contactsTop: List<ContactItemViewData> = listOf()
    private var contactsAll: List<ContactItemViewData> = listOf()

    private var isReadContactsPermissionGranted = false

    private var isContactsLoading: Boolean = false

    private var isContactsPermissionNeverAskAgainSelected: Boolean = false

    /**
     * The current rows. Only refreshItemsList replaces it, always together with a diff dispatch.
     */
    private var items: List<RecyclerViewItem> = listOf()

    override fun getItemCount() = items.size

    /**
     * onCreateViewHolder turns this ordinal back into the enum through values(), so both
     * directions use the same ordering.
     */
    override fun getItemViewType(position: Int): Int =
        getItemViewTypeEnum(position).ordinal

    fun getItemViewTypeEnum(position: Int): ItemViewType =
        items[position].itemViewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast holds because the holder was created for the same view type that this position
        // reports.
        when (getItemViewTypeEnum(position)) {
            ItemViewType.Header -> {
                (holder as HeaderViewHolder).bind(
                    faces
                )
            }
            ItemViewType.ContactHeader -> {
                (holder as ContactHeaderViewHolder).bind(
                    items[position] as RecyclerViewItem.ContactHeader
                )
            }
            ItemViewType.ContactItem -> {
                val item = items[position] as RecyclerViewItem.Contact

                (holder as ContactViewHolder).apply {
                    // The loading flag comes from the current set, so a row rebound by either diff
                    // shows the latest add-friend state.
                    setAddToFriendLoading(item.contact.faceId in faceIdsAddingToFriend)
                    setContact(item.contact)

                    listener.onContactItemViewDataBind(item.contact)
                }
            }
            ItemViewType.NoReadContactsPermission -> {
                (holder as NoReadContactsPermissionViewHolder).setContactsPermissionNeverAskAgainSelected(
                    isContactsPermissionNeverAskAgainSelected
                )
            }
            // Loading and Search rows carry no per-position data.
            ItemViewType.ContactsLoading -> {
            }
            ItemViewType.Search -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.Header -> createHeaderViewHolder(parent)
            ItemViewType.ContactsLoading -> createContactsLoadingViewHolder(parent)
            ItemViewType.ContactHeader -> createContactHeaderViewHolder(parent)
            ItemViewType.ContactItem -> createContactItemViewHolder(parent)
            ItemViewType.NoReadContactsPermission -> createNoReadContactsPermissionViewHolder(parent)
            ItemViewType.Search -> createSearchViewHolder(parent)
        }
    }

    /**
     * These views are kept once attached so that setFaces and setNoContactsSticker can update them
     * without a rebind. The references are not cleared on detach. The stored sticker is applied on
     * every attach.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        when (holder) {
            is NoReadContactsPermissionViewHolder -> {
                holder.view.setNoContactsSticker(noContactsSticker)

                viewFriendmojiNoContacts = holder.view
            }
            is HeaderViewHolder -> {
                viewFriendmojiTop = holder.headerView
            }
            else -> {

            }
        }
    }

    /**
     * The permission check wins over loading. For example, with permission granted, not loading,
     * contactsTop=[A] and contactsAll=[B, C], the rows are Header, top header, Search, A, all
     * header, B, C. With contactsTop empty they are Header, all header, Search, B, C. An empty
     * contactsAll still produces the all header.
     */
    private fun buildItemsList(): List<RecyclerViewItem> = listOf(
        RecyclerViewItem.Header
    ) + if (!isReadContactsPermissionGranted) listOf(RecyclerViewItem.NoReadContactsPermission) else if (isContactsLoading) listOf(
        RecyclerViewItem.ContactsLoading
    ) else {
        // Search goes under the top section if there is one, otherwise under the "all" header
        val isSearchVisible = contactsTop.isEmpty()
        val topContactsItems: List<RecyclerViewItem> = if (
            contactsTop.isEmpty()
        ) {
            listOf()
        } else {
            listOf(
                RecyclerViewItem.ContactHeader(R.string.contacts_screen_top_section_title),
                RecyclerViewItem.Search,
            )
                .plus(
                    contactsTop.map {
                        RecyclerViewItem.Contact(it)
                    }
                )
        }

        // The all-section header appears in every non-loading, permitted list.
        val allSection = topContactsItems +
                listOf(RecyclerViewItem.ContactHeader(R.string.contacts_screen_all_section_title)) +
                if (isSearchVisible) listOf(RecyclerViewItem.Search) else emptyList()

        allSection + contactsAll.map {
            RecyclerViewItem.Contact(it)
        }
    }

    /**
     * The diff is calculated on the calling thread, against the list still held in items.
     */
    private fun refreshItemsList() {
        val itemsNew = buildItemsList()

        val result = DiffUtil.calculateDiff(
            SuggestionsDiffUtilCallback(
                items,
                itemsNew
            )
        )

        // Assigned before dispatch because the notify calls lead to binds that read items by
        // position.
        items = itemsNew

        result.dispatchUpdatesTo(this)
    }

    private fun createHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        val headerView = FriendmojiTopView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }.apply {
            setListener(listener)
        }

        return HeaderViewHolder(headerView)
    }

    @SuppressLint("InflateParams")
    private fun createContactsLoadingViewHolder(parent: ViewGroup): ContactsLoadingViewHolder {
        // The header is measured at the parent's exact width with no height limit, to get its
        // natural height even when it is not laid out.
        viewFriendmojiTop?.measure(
            View.MeasureSpec.makeMeasureSpec(
                parent.width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )

        // For example, with a parent of 1000 px and a header of 400 px the loading row gets 600
        // px; with a 1200 px header it gets 0.
        val topViewHeight = viewFriendmojiTop?.measuredHeight ?: 0

        // The loading view fills the space left below the header
        val loadingViewHeight = (parent.height - topViewHeight).coerceAtLeast(0)

        // Inflated without a root, so the layout params are set explicitly below.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_friendmoji_contacts_loading,
            null,
            false
        ).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                loadingViewHeight
            )
        }

        return ContactsLoadingViewHolder(view)
    }

    private fun createContactHeaderViewHolder(parent: ViewGroup): ContactHeaderViewHolder {
        val headerView = ContactSectionHeaderView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }

        return ContactHeaderViewHolder(headerView)
    }

    private fun createContactItemViewHolder(parent: ViewGroup): ContactViewHolder {
        val contactItemView = ContactItemView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }

        return ContactViewHolder(
            contactItemView,
            listener
        )
    }

    /**
     * Uses the same header measurement as the loading row.
     */
    private fun createNoReadContactsPermissionViewHolder(parent: ViewGroup): NoReadContactsPermissionViewHolder {
        viewFriendmojiTop?.measure(
            View.MeasureSpec.makeMeasureSpec(
                parent.width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )

        val topViewHeight = viewFriendmojiTop?.measuredHeight ?: 0

        // The height is read once, when the holder is created, so a later change in the parent's
        // size does not resize this row.
        val noContactAccessParentHeight = parent.height

        val view = FriendmojiNoContactsView(parent.context).apply {
            minimumHeight =
                parent.context.resources.getDimensionPixelSize(R.dimen.fragment_friendmoji_no_read_contact_permission_min_height)

            // Fill the space below the header, but never go under the minimum height
            val noContactAccessHeight = noContactAccessParentHeight - topViewHeight

            // For example, with a parent of 1000 px, a header of 400 px and a minimum of 500 px
            // the row gets 600 px. With a 700 px header the result would be 300 px, so the minimum
            // of 500 px is used.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                if (noContactAccessHeight < minimumHeight) {
                    minimumHeight
                } else {
                    noContactAccessHeight
                }
            )
        }.apply {
            setListener(listener)
        }

        return NoReadContactsPermissionViewHolder(view)
    }

    @SuppressLint("InflateParams")
    private fun createSearchViewHolder(parent: ViewGroup): SearchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_contacts_list_search,
            null,
            false
        ).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }

        return SearchViewHolder(
            view,
            listener
        )
    }

    /**
     * Does not touch items. Pushing straight into the captured header updates it without a rebind,
     * and later binds read the stored list.
     */
    fun setFaces(faces: List<Face>) {
        this.faces = faces

        viewFriendmojiTop?.setFaces(faces)
    }

    /**
     * Refreshes only on an actual change. Otherwise the flag is left as it is and no diff runs.
     */
    fun setIsReadContactsPermissionGranted(isPermissionGranted: Boolean) {
        if (isReadContactsPermissionGranted != isPermissionGranted) {
            isReadContactsPermissionGranted = isPermissionGranted

            refreshItemsList()
        }
    }

    /**
     * Always refreshes. If the rows come out equal, the diff dispatches nothing.
     */
    fun setContactsLoading(isContactsLoading: Boolean) {
        this.isContactsLoading = isContactsLoading

        refreshItemsList()
    }

    /**
     * Both lists are stored before the single refresh, so the sections are rebuilt together.
     */
    fun setContactsList(contactsTop: List<ContactItemViewData>, contactsAll: List<ContactItemViewData>) {
        this.contactsTop = contactsTop
        this.contactsAll = contactsAll

        refreshItemsList()
    }

    /**
     * Null is stored and passed on as given.
     */
    fun setNoContactsSticker(sticker: Sticker?) {
        noContactsSticker = sticker
        viewFriendmojiNoContacts?.setNoContactsSticker(sticker)
    }

    /**
     * This flag is not part of any row, so refreshItemsList alone changes no row here.
     */
    fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
        this.isContactsPermissionNeverAskAgainSelected = isContactsPermissionNeverAskAgainSelected

        refreshItemsList()
        // The items do not hold the flag, so the diff rebinds no row: the prompt shown gets it here.
        viewFriendmojiNoContacts?.setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
    }

    /**
     * Diffs the current items against the old and new sets without rebuilding the rows. Any
     * pending row change must already be applied through refreshItemsList.
     */
    fun setFaceIdsAddingToFriend(faceIds: Set<String>) {
        val result = DiffUtil.calculateDiff(
            FaceIdIsAddingToFriendDiffUtilCallback(
                items,
                faceIdsAddingToFriend,
                faceIds
            )
        )

        // Assigned before dispatch so that the rebinds it triggers read the new set.
        this.faceIdsAddingToFriend = faceIds

        result.dispatchUpdatesTo(this)
    }
}
