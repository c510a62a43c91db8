/*
 * Shows a caption and an icon for a share item, fetched in the background from the share item
 * repository and applied on the main thread. setShareItem clears both views, cancels any earlier
 * load and starts a new one. The item stays pending until its results are applied. Detaching from
 * the window cancels the load, and reattaching restarts it for an item that is still pending.
 */
package com.velralia.app.views.invite_friends

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velralia.app.R
import com.velralia.core.data.ShareItem
import com.velralia.core.data.repository.ShareItemRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class InviteFriendsShareItemView : FrameLayout, DIAware {
    private lateinit var titleText: TextView
    private lateinit var imageViewIcon: ImageView

    override val di: DI by closestDI()

    private val shareItemRepository: ShareItemRepository by instance()

    /**
     * A supervisor job, so one failed load does not cancel the scope and later loads can still
     * launch.
     */
    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)
    private var loadJob: Job? = null
    /**
     * Set when a load starts and cleared only once its results are applied. A non-null value
     * therefore means the load is still running or was interrupted.
     */
    private var pendingShareItem: ShareItem? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val item = pendingShareItem
        // Skips the restart while a load is still active, so reattaching mid-load starts no
        // duplicate.
        if (item != null && loadJob?.isActive != true) {
            setShareItem(item)
        }
    }

    override fun onDetachedFromWindow() {
        loadJob?.cancel()
        super.onDetachedFromWindow()
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        View.inflate(context, R.layout.view_invite_friends_share_item, this)

        titleText = findViewById(R.id.view_invite_friends_share_item_title)
        imageViewIcon = findViewById(R.id.view_invite_friends_share_item_icon)
    }

    fun setShareItem(shareItem: ShareItem) {
        // Clearing first keeps the previous item's caption and icon from showing while the new
        // item loads.
        setCaption(null)
        setIcon(null)

        // Cancelling first stops an older load from writing its results over this item's.
        loadJob?.cancel()
        pendingShareItem = shareItem
        loadJob = coroutineScope.launch {
            val captionTask = shareItemRepository.getCaptionDeferred(shareItem)
            val iconTask = shareItemRepository.getIconDeferred(shareItem)

            val caption = captionTask.await()
            val icon = iconTask.await()

            // The scope runs on the IO dispatcher, so the views are touched only after switching
            // to the main thread.
            withContext(Dispatchers.Main) {
                setCaption(caption)
                setIcon(icon)
                pendingShareItem = null
            }
        }
    }

    fun setIcon(drawable: Drawable?) {
        imageViewIcon.setImageDrawable(drawable)
    }

    fun setCaption(text: CharSequence?) {
        titleText.text = text
    }
}
