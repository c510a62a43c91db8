/*
 * Renders one contact row. setContact stores the data, fills the name and face image, and then
 * applies two state passes: one for whether the contact has a face, one for loading. The click
 * handlers are bound once in init and read the stored data at click time, so they always report
 * the contact most recently set.
 */
package com.velralia.app.feature.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.velralia.core.data.ContactItemViewData

class ContactItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    interface Listener {

        fun onEditClicked(contactItemViewData: ContactItemViewData)
        fun onSendClicked(contactItemViewData: ContactItemViewData)
        fun onFaceClicked(contactItemViewData: ContactItemViewData)
        fun onAddToFriendClicked(contactItemViewData: ContactItemViewData)
    }

    /**
     * Read by the click handlers, so a click before setContact throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contactItemViewData: ContactItemViewData
    /**
     * Must be assigned before the first click, or the handlers throw the same lateinit exception.
     */
    lateinit var listener: Listener

    private val contactNameText: TextView
    private val contactImage: ImageView
    private val sendButton: Button
    private val editBtn: ImageView
    private val makeAvatarText: TextView
    private val defaultContactImage: View
    private val addFriendProgress: ProgressBar
    private val arrowView: ImageView

    init {
        inflate(context, R.layout.view_contact_item, this)

        contactNameText = findViewById(R.id.view_contact_item_contact_name)
        contactImage = findViewById(R.id.view_contact_item_contact_image)
        sendButton = findViewById(R.id.view_contact_item_send_btn)
        editBtn = findViewById(R.id.view_contact_item_edit)
        makeAvatarText = findViewById(R.id.view_contact_item_make_avatar_text)
        defaultContactImage = findViewById(R.id.view_contact_item_default_image)
        addFriendProgress = findViewById(R.id.view_contact_item_add_friend_progress)
        arrowView = findViewById(R.id.view_contact_item_arrow)

        sendButton.setOnClickListener {
            listener.onSendClicked(contactItemViewData)
        }

        editBtn.setOnClickListener {
            listener.onEditClicked(contactItemViewData)
        }

        contactImage.setOnClickListener {
            listener.onFaceClicked(contactItemViewData)
        }

    }

    fun setContact(contactItemViewData: ContactItemViewData) {
        this.contactItemViewData = contactItemViewData

        contactNameText.text = contactItemViewData.name
        // A face exists when faceId is non-null. For example, a null faceId shows the make-avatar
        // text, leaves the send button invisible but still sized, and removes the edit button and
        // arrow.
        setFaceViewsVisibility(contactItemViewData.faceId != null)
        setFaceImage(contactItemViewData.imageUri)
        // Runs after the face pass. It changes only the enabled state of the send button and
        // arrow, so it never overrides the visibility the face pass just set.
        setLoading(contactItemViewData.isLoading)
    }

    fun setFaceImage(imageUri: String?) {
        // The view is passed to Glide.with so the request is scoped to it. The no-avatar drawable
        // is shown until the image arrives.
        Glide.with(contactImage)
            .load(imageUri)
            .centerCrop()
            .placeholder(R.drawable.view_contact_item_no_avatar)
            .into(contactImage)
    }

    private fun setFaceViewsVisibility(isFaceExist: Boolean) {
        makeAvatarText.isVisible = !isFaceExist
        // The send button keeps its space in the layout when hidden
        sendButton.isInvisible = !isFaceExist
        editBtn.isVisible = isFaceExist
        arrowView.isVisible = isFaceExist
    }

    fun setLoading(isLoading: Boolean) {
        // Loading swaps in the default image and spinner and blocks the send button and arrow
        // until setLoading(false) is called.
        defaultContactImage.isVisible = isLoading
        addFriendProgress.isVisible = isLoading
        sendButton.isEnabled = !isLoading
        arrowView.isEnabled = !isLoading
    }

    /**
     * Toggles only the spinner. The default image and the enabled state of the send button and
     * arrow stay as setLoading last left them.
     */
    fun setAddFriendLoading(isLoading: Boolean) {
        addFriendProgress.isVisible = isLoading
    }
}
