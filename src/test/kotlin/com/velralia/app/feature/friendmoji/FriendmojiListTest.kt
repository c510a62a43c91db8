package com.velralia.app.feature.friendmoji

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.fragments.HostActivity
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.entity.FaceRoom
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The friends list shows the contacts under their section, each with its face and the send and
 * edit buttons, or with the prompt to make a face when the contact has none yet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FriendmojiListTest {

    private val bound = mutableListOf<String>()

    private val listener = object : FriendmojiRecyclerViewAdapter.Listener {
        override fun onSearchClicked() = Unit
        override fun onItemClicked(contactItemViewData: ContactItemViewData) = Unit
        override fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData) {
            bound += contactItemViewData.contactId
        }
        override fun onRequestContactsPermission() = Unit
        override fun onEditClicked(contactItemViewData: ContactItemViewData) = Unit
        override fun onSendClicked(contactItemViewData: ContactItemViewData) = Unit
        override fun onFaceClicked(contactItemViewData: ContactItemViewData) = Unit
        override fun onAddToFriendClicked(contactItemViewData: ContactItemViewData) = Unit
        override fun onAddNewFriendClicked() = Unit
        override fun onAddNewFriendBannerClicked() = Unit
        override fun onFaceClicked(face: Face) = Unit
    }

    private fun contact(id: String, name: String, face: Face?) =
        ContactItemViewData(id, face?.id, face != null, name, face?.iconUrl, false, "1", face)

    @Test
    fun contactsShowWithTheirFacesUnderTheAllSection() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val adapter = FriendmojiRecyclerViewAdapter(listener)
        val recyclerView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(recyclerView)

        val face = FaceRoom(id = "f1", iconUrl = "https://localhost/f1.png", version = "1", name = null, order = 0,
            style = FaceStyle.KENGA, isEditable = true)
        adapter.setIsReadContactsPermissionGranted(true)
        adapter.setContactsList(emptyList(), listOf(contact("1", "Ann", face), contact("2", "Bob", null)))
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 4000)

        val rows = (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) }
        val contactRows = rows.filterIsInstance<ContactItemView>()
        assertEquals(listOf("Ann", "Bob"), contactRows.map { it.findViewById<TextView>(R.id.view_contact_item_contact_name).text.toString() })
        assertEquals(listOf("1", "2"), bound)

        val (ann, bob) = contactRows
        assertEquals(View.VISIBLE, ann.findViewById<View>(R.id.view_contact_item_send_btn).visibility)
        assertEquals(View.GONE, ann.findViewById<View>(R.id.view_contact_item_make_avatar_text).visibility)
        assertEquals(View.INVISIBLE, bob.findViewById<View>(R.id.view_contact_item_send_btn).visibility)
        assertEquals(View.VISIBLE, bob.findViewById<View>(R.id.view_contact_item_make_avatar_text).visibility)
        assert(rows.first() is FriendmojiTopView)
    }
}
