/*
 * Backs a RecyclerView whose rows are a top header followed by either a permission prompt, a
 * loading block or contact sections, chosen from flags and lists the public setters store. Most
 * setters save their value and call refreshItemsList, which rebuilds the flat item list and
 * dispatches a DiffUtil result so only changed rows animate. setFaceIdsAddingToFriend instead
 * diffs the unchanged list against the old and new id sets to rebind just the affected contact
 * rows. Attached header and permission views are cached so faces and stickers can be pushed
 * straight to them. listener must be assigned before any view holder is created or any contact row
 * is bound.
 */
package com.velralia.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.views.main.friendmoji.ContactItemView
import com.velralia.app.views.main.friendmoji.ContactSectionHeaderView
import com.velralia.app.views.main.friendmoji.FriendmojiNoContactsView
import com.velralia.app.views.main.friendmoji.FriendmojiTopView
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

class FriendmojiRecyclerViewAdapter(
    private val context: Context
)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //////////////////////////////////////////////////////////////////////////////////
    // Values
    //////////////////////////////////////////////////////////////////////////////////

    private var faces = listOf<Face>()

    /**
     * Contact rows whose faceId is in this set are bound with the add-friend loading indicator on.
     */
    private var faceIdsAddingToFriend = setOf<String>()

    /**
     * Gets a caption row and its rows only when non-empty, while contactsAll always gets its
     * caption once contacts are shown, even when empty.
     */
    private var contactsTop = listOf<ContactItemViewData>()
    private var contactsAll = listOf<ContactItemViewData>()

    /**
     * Read only when permission is granted; a missing permission takes precedence over loading in
     * buildItemsList.
     */
    private var isContactsLoading = false
    private var isContactsPermissionNeverAskAgainSelected = false
    private var isReadContactsPermissionGranted = false

    /**
     * Assigned when the header is attached to the window, so it stays null until then and height
     * measurements fall back to 0.
     */
    private var viewFriendmojiTop: FriendmojiTopView? = null
    /**
     * Not cleared when the view detaches, so setNoContactsSticker keeps reaching the last attached
     * permission view.
     */
    private var viewFriendmojiNoContacts: FriendmojiNoContactsView? = null

    /**
     * Replaced only in refreshItemsList; getItemCount, getItemViewType and onBindViewHolder all
     * index into it.
     */
    private var items = listOf<RecyclerViewItem>()

    /**
     * Read when header, contact and permission holders are created and on every contact bind, so
     * reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    //////////////////////////////////////////////////////////////////////////////////
    // View holders
    //////////////////////////////////////////////////////////////////////////////////

    class HeaderViewHolder(
        val headerView: FriendmojiTopView
    )
        : RecyclerView.ViewHolder(headerView) {

        fun bind(faces: List<Face>) {
            headerView.setFaces(faces)
        }
    }

    class ContactHeaderViewHolder(
        private val headerView: ContactSectionHeaderView
    )
        : RecyclerView.ViewHolder(headerView) {


        fun setCaption(caption: String) {
            headerView.setCaption(caption)
        }
    }

    /**
     * The listener is wired once at creation; clicks forward whatever contact the last setContact
     * stored.
     */
    private class ContactViewHolder(
        private val contactItemView: ContactItemView,
        listener: Listener
    )
        : RecyclerView.ViewHolder(contactItemView) {

        private var contactItemViewData: ContactItemViewData? = null

        init {
            contactItemView.setListener(listener)

            contactItemView.setOnClickListener {
                // A click arriving before the first setContact finds no data and is ignored.
                val contactItemViewData = contactItemViewData ?: return@setOnClickListener

                listener.onItemClicked(contactItemViewData)
            }
        }

        fun setAddToFriendLoading(isLoading: Boolean) {
            contactItemView.setAddFriendLoading(isLoading)
        }

        fun setContact(contactItemViewData: ContactItemViewData) {
            this.contactItemViewData = contactItemViewData

            contactItemView.setContact(contactItemViewData)
        }
    }

    /**
     * Nothing to bind: the row only shows the inflated loading layout.
     */
    private class ContactsLoadingViewHolder(
        view: View
    )
        : RecyclerView.ViewHolder(view)

    class NoReadContactsPermissionViewHolder(
        val view: FriendmojiNoContactsView
    )
        : RecyclerView.ViewHolder(view) {

        fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
            view.setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Private
    //////////////////////////////////////////////////////////////////////////////////

    private fun buildItemsList(): List<RecyclerViewItem> = buildList {
        // The header is always position 0, which lets the other rows size themselves against its
        // measured height.
        add(HeaderRecyclerViewItem())

        if (! isReadContactsPermissionGranted) {
            add(NoReadContactsPermissionRecyclerViewItem())
        }
        else if (isContactsLoading) {
            add(ContactsLoadingRecyclerViewItem())
        }
        else {
            // Example: permission granted, not loading, 2 top and 5 other contacts gives header,
            // top caption, 2 rows, all caption, 5 rows, 10 items; without permission the list is
            // just header plus prompt, 2 items.
            if (contactsTop.isNotEmpty()) {
                add(ContactHeaderRecyclerViewItem(context.getString(R.string.contacts_screen_top_section_title)))

                addAll(contactsTop.map { ContactRecyclerViewItem(it) })
            }

            add(ContactHeaderRecyclerViewItem(context.getString(R.string.contacts_screen_all_section_title)))

            addAll(contactsAll.map { ContactRecyclerViewItem(it) })
        }
    }

    private fun createContactHeaderViewHolder(parent: ViewGroup): ContactHeaderViewHolder =
        ContactHeaderViewHolder(
                ContactSectionHeaderView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            )

    private fun createContactItemViewHolder(parent: ViewGroup): ContactViewHolder {
        // Contact rows use a fixed pixel height from resources rather than wrapping their content.
        val contactItemViewHeight = parent.resources.getDimensionPixelSize(R.dimen.view_contact_item_height)

        return ContactViewHolder(
                ContactItemView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        contactItemViewHeight
                    )
                },
                listener
            )
    }

    /**
     * Height is fixed once at creation; a recycled holder keeps it even if the parent or header
     * later change size.
     */
    private fun createContactsLoadingViewHolder(parent: ViewGroup): ContactsLoadingViewHolder {
        // The loading view fills the space left below the top view.
        viewFriendmojiTop?.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Width is forced to the parent's and height left unspecified, so measuredHeight is the
        // header's natural height at that width.
        val friendmojiTopMeasuredHeight = viewFriendmojiTop?.measuredHeight ?: 0

        return ContactsLoadingViewHolder(
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_friendmoji_contacts_loading, null, false).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        (parent.height - friendmojiTopMeasuredHeight).coerceAtLeast(0)
                    )
                }
            )
    }

    private fun createHeaderViewHolder(parent: ViewGroup): HeaderViewHolder =
        HeaderViewHolder(
                FriendmojiTopView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )

                    // The listener reference is captured at creation, so reassigning listener
                    // later does not reach existing header views.
                    setListener(this@FriendmojiRecyclerViewAdapter.listener)
                }
            )

    /**
     * Measures the header like the loading row, but floors the result at a minimum height
     * dimension instead of at 0.
     */
    private fun createNoReadContactsPermissionViewHolder(parent: ViewGroup): NoReadContactsPermissionViewHolder {
        viewFriendmojiTop?.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val friendmojiTopMeasuredHeight = viewFriendmojiTop?.measuredHeight ?: 0
        val parentHeight = parent.height

        return NoReadContactsPermissionViewHolder(
                FriendmojiNoContactsView(
                    parent.context
                ).apply {
                    minimumHeight = this@FriendmojiRecyclerViewAdapter.context.resources.getDimensionPixelSize(R.dimen.fragment_friendmoji_no_read_contact_permission_min_height)

                    val height = parentHeight - friendmojiTopMeasuredHeight
                    // Example: parent 1200 px, header 900 px leaves 300 px; if the minimum height
                    // is larger, the minimum is used and the list scrolls.
                    val usedHeight = if (height < minimumHeight) minimumHeight else height

                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        usedHeight
                    )

                    setListener(this@FriendmojiRecyclerViewAdapter.listener)
                }
            )
    }

    /**
     * The diff is calculated against the old list before items is swapped, then dispatched after,
     * so the adapter reports the new list when RecyclerView reacts to the updates.
     */
    private fun refreshItemsList() {
        val oldItems = items
        val newItems = buildItemsList()
        // calculateDiff runs synchronously on the calling thread, over every old and new item.
        val diffResult = DiffUtil.calculateDiff(SuggestionsDiffUtilCallback(oldItems, newItems))

        items = newItems

        diffResult.dispatchUpdatesTo(this)
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Adapter
    //////////////////////////////////////////////////////////////////////////////////

    override fun getItemCount(): Int =
        items.size

    override fun getItemViewType(position: Int): Int =
        items[position].itemViewType

    /**
     * The casts hold because onCreateViewHolder builds the matching holder for each view type
     * returned here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_VIEW_TYPE_HEADER -> {
                (holder as HeaderViewHolder).bind(faces)
            }

            ITEM_VIEW_TYPE_CONTACTS_LOADING -> {}

            ITEM_VIEW_TYPE_CONTACT_HEADER -> {
                val item = (items[position] as ContactHeaderRecyclerViewItem)

                (holder as ContactHeaderViewHolder).setCaption(item.caption)
            }

            ITEM_VIEW_TYPE_CONTACT_ITEM -> {
                val item = items[position] as ContactRecyclerViewItem

                (holder as ContactViewHolder).setAddToFriendLoading(item.contact.faceId in faceIdsAddingToFriend)
                holder.setContact(item.contact)

                // Fires on every bind, including rebinds caused by either diff, so the callback
                // can run many times for one contact.
                listener.onContactItemViewDataBind(item.contact)
            }

            ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION -> {
                (holder as NoReadContactsPermissionViewHolder).setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
            }

            else -> {
                // Only reachable if an item reports a view type not handled here.
                throw IllegalArgumentException("Wrong view type.")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            createHeaderViewHolder(parent)
        }
        else if (viewType == ITEM_VIEW_TYPE_CONTACTS_LOADING) {
            createContactsLoadingViewHolder(parent)
        }
        else if (viewType == ITEM_VIEW_TYPE_CONTACT_HEADER) {
            createContactHeaderViewHolder(parent)
        }
        else if (viewType == ITEM_VIEW_TYPE_CONTACT_ITEM) {
            createContactItemViewHolder(parent)
        }
        else if (viewType == ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION) {
            createNoReadContactsPermissionViewHolder(parent)
        }
        else
            throw IllegalArgumentException("Wrong view type.")

    /**
     * Caches the attached permission and header views so later setter calls can update them
     * without a rebind.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is NoReadContactsPermissionViewHolder) {
            // The sticker is cleared on every attach, so a caller must call setNoContactsSticker
            // again after the view reappears.
            holder.view.setNoContactsSticker(null)

            viewFriendmojiNoContacts = holder.view
        }
        else if (holder is HeaderViewHolder) {
            viewFriendmojiTop = holder.headerView
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Public
    //////////////////////////////////////////////////////////////////////////////////

    fun setContactsList(contactsTop: List<ContactItemViewData>, contactsAll: List<ContactItemViewData>) {
        // Both lists are replaced together before one rebuild, so a single diff covers changes in
        // either section.
        this.contactsTop = contactsTop
        this.contactsAll = contactsAll

        refreshItemsList()
    }

    fun setContactsLoading(isContactsLoading: Boolean) {
        // Has a visible effect only while permission is granted, since buildItemsList checks the
        // permission first.
        this.isContactsLoading = isContactsLoading

        refreshItemsList()
    }

    fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
        // The flag is read in onBindViewHolder for the permission row, so it reaches the view only
        // when that row is rebound.
        this.isContactsPermissionNeverAskAgainSelected = isContactsPermissionNeverAskAgainSelected

        refreshItemsList()
    }

    /**
     * Item positions stay the same, so only changed contact rows are rebound. Example: old set
     * {a}, new set {b} changes just the rows with faceId a or b.
     */
    fun setFaceIdsAddingToFriend(faceIds: Set<String>) {
        val diffResult = DiffUtil.calculateDiff(
            FaceIdIsAddingToFriendDiffUtilCallback(
                items,
                faceIdsAddingToFriend,
                faceIds
            )
        )

        // Assigned before dispatching because the resulting rebinds read faceIdsAddingToFriend in
        // onBindViewHolder.
        faceIdsAddingToFriend = faceIds

        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Stored for future header binds and pushed directly to the cached header if one is attached,
     * with no adapter notification.
     */
    fun setFaces(faces: List<Face>) {
        this.faces = faces

        viewFriendmojiTop?.setFaces(faces)
    }

    fun setIsReadContactsPermissionGranted(isPermissionGranted: Boolean) {
        // Skips the rebuild and diff when the flag is unchanged.
        if (isReadContactsPermissionGranted == isPermissionGranted) {
            return
        }

        isReadContactsPermissionGranted = isPermissionGranted

        refreshItemsList()
    }

    fun setNoContactsSticker(sticker: Sticker?) {
        // Has no effect until a permission view has been attached.
        viewFriendmojiNoContacts?.setNoContactsSticker(sticker)
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Classes
    //////////////////////////////////////////////////////////////////////////////////

    private class FaceIdIsAddingToFriendDiffUtilCallback(
        private val items: List<RecyclerViewItem>,
        private val faceIdsAddingToFriendOld: Set<String>,
        private val faceIdsAddingToFriendNew: Set<String>
    ) : DiffUtil.Callback() {

        /**
         * Both sides are the same list, so positions line up and every pair counts as the same
         * item.
         */
        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean = true

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            // Indexed by the old position only, which matches the new one since the list is
            // shared.
            val item = items[oldItemPosition]

            if (item !is ContactRecyclerViewItem) {
                return true
            }

            // Non-contact rows never change here; a contact row changes only when its membership
            // in the set flips.
            return (item.contact.faceId in faceIdsAddingToFriendOld) == (item.contact.faceId in faceIdsAddingToFriendNew)
        }

        override fun getOldListSize(): Int = items.size

        /**
         * Equals the old size because this diff never adds or removes rows.
         */
        override fun getNewListSize(): Int = oldListSize
    }

    private class SuggestionsDiffUtilCallback(
        private val itemsOld: List<RecyclerViewItem>,
        private val itemsNew: List<RecyclerViewItem>
    ) : DiffUtil.Callback() {

        /**
         * Single-instance rows such as the top header, loading block and permission prompt match
         * on view type alone; captions and contacts also need an equal caption or contactId.
         */
        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]

            if (itemOld.itemViewType != itemNew.itemViewType) {
                return false
            }

            if (itemOld is ContactHeaderRecyclerViewItem && itemNew is ContactHeaderRecyclerViewItem) {
                return itemOld.caption == itemNew.caption
            }

            if (itemOld is ContactRecyclerViewItem && itemNew is ContactRecyclerViewItem) {
                return itemOld.contact.contactId == itemNew.contact.contactId
            }

            return true
        }

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            // Relies on the item classes' equals, so content changes are detected only as far as
            // that equality compares fields.
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }

        override fun getOldListSize(): Int = itemsOld.size

        override fun getNewListSize(): Int = itemsNew.size
    }

    /**
     * Merges the three view listeners so one object can be handed to the top, permission and
     * contact views alike.
     */
    interface Listener
        : FriendmojiNoContactsView.Listener
        , ContactItemView.Listener
        , FriendmojiTopView.Listener
    {

        // Called from onBindViewHolder each time a contact row is bound.
        fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData)

        // Called when a bound contact row itself is tapped, with the contact last set on that row.
        fun onItemClicked(contactItemViewData: ContactItemViewData)
    }
}
