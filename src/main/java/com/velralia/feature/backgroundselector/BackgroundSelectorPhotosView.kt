/*
 * Shows a horizontal strip of background choices: an optional camera tile (live back-camera
 * preview, or a no-camera icon) followed by gallery photos, or by placeholder cells when there are
 * none, plus an action text that asks for missing access. The host pushes state through the
 * setters for access flags, images and lifecycle owner, and each setter makes the adapter rebuild
 * its whole item list. Taps flow outward through three routes. A photo calls
 * Listener.onBackgroundSelected with GALLERY. Either camera tile reaches the camera-selected
 * listener through an internal forwarder. The action text asks for gallery access first, then
 * camera access. The camera tile appears only once a non-null lifecycle owner has been set.
 */
package com.velralia.feature.backgroundselector

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.velralia.core.glide.GlideApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber
import java.util.concurrent.CancellationException

class BackgroundSelectorPhotosView(
    context: Context,
    listener: Listener
)
    : FrameLayout(context) {

    interface Listener {
        fun onBackgroundSelected(uri: Uri, backgroundImageSource: BackgroundImageSource)
    }

    interface OnGalleryAccessRequestListener {
        fun onGalleryAccessRequest()
    }

    interface OnCameraAccessRequestListener {
        fun onCameraAccessRequest()
    }

    interface OnCameraSelectedListener {
        fun onCameraSelected()
    }

    /**
     * The adapter is built during construction, before any host can call
     * setOnCameraSelectedListener, so it gets this fixed forwarder instead. The forwarder reads
     * the nullable field at tap time, so a listener set later still receives taps, and taps made
     * before one is set are dropped.
     */
    private val listenerRecyclerViewAdapterOnCameraSelected : OnCameraSelectedListener =
        object : OnCameraSelectedListener {
            override fun onCameraSelected() {
                listenerOnCameraSelected?.onCameraSelected()
            }
        }

    /**
     * With this view passed as root, inflate attaches the layout to it and returns the root, so
     * the later findViewById calls search this view's own children.
     */
    private val view: View =
        inflate(context, R.layout.view_background_selector_photos, this)

    private val textViewAction = view.findViewById<TextView>(R.id.action)

    private val recyclerViewAdapter =
        RecyclerViewAdapter(listener, listenerRecyclerViewAdapterOnCameraSelected)

    /**
     * The first cell gets the horizontal margin on its left; every cell, including the first, gets
     * a fixed gap on its right.
     */
    private val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
        addItemDecoration(
            ItemDecoration(
                firstLeftOffset = resources.getDimensionPixelSize(R.dimen.fragment_story_backgrounds_horizontal_margin),
                rightOffset = resources.getDimensionPixelSize(R.dimen.view_story_background_photos_item_right_offset)
            )
        )
    }

    // Horizontal layout manager whose scrolling can be switched off
    private val recyclerViewLayoutManager =
        object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

            // Starts false, so the strip cannot be scrolled until setImages has delivered a
            // non-empty list.
            private var isScrollingEnabled = false

            fun setIsScrollingEnabled(isScrollingEnabled: Boolean) {
                this.isScrollingEnabled = isScrollingEnabled
            }

            // Returning false stops the RecyclerView from handling drags along this axis, which
            // locks the strip while it only shows placeholders.
            override fun canScrollHorizontally(): Boolean {
                return isScrollingEnabled
            }

            override fun canScrollVertically(): Boolean {
                return isScrollingEnabled
            }

        }

    /**
     * Both flags start false, so the action text initially shows the gallery prompt; the adapter
     * keeps its own copies, updated by the setters below.
     */
    private var hasPhotosAccess = false
    private var hasCameraAccess = false

    private var listenerOnGalleryAccessRequest: OnGalleryAccessRequestListener? = null
    private var listenerOnCameraAccessRequest: OnCameraAccessRequestListener? = null
    private var listenerOnCameraSelected: OnCameraSelectedListener? = null

    private val coroutineScope =
        CoroutineScope(
            SupervisorJob() + Dispatchers.Default
        )

    /**
     * refreshActionText runs here so the text matches the default flags before any setter is
     * called.
     */
    init {
        recyclerView.layoutManager = recyclerViewLayoutManager
        recyclerView.adapter = recyclerViewAdapter

        refreshActionText()

        // Uses the same priority as refreshActionText, so the tap always requests whatever the
        // text is prompting for; when both flags are true the text is empty and a tap does
        // nothing.
        textViewAction.setOnClickListener {
            when {
                !hasPhotosAccess -> {
                    listenerOnGalleryAccessRequest?.onGalleryAccessRequest()
                }
                !hasCameraAccess -> {
                    listenerOnCameraAccessRequest?.onCameraAccessRequest()
                }
            }
        }
    }

    /**
     * Without images the adapter lists 101 placeholder cells, so the strip is jumped back to
     * position 0 and locked; scrolling is re-enabled as soon as real photos exist.
     */
    private fun adjustRecyclerViewScrolling() {
        if (recyclerViewAdapter.hasImages) {
            recyclerViewLayoutManager.setIsScrollingEnabled(true)
        } else {
            recyclerViewLayoutManager.scrollToPosition(0)
            recyclerViewLayoutManager.setIsScrollingEnabled(false)
        }
    }

    /**
     * Gallery access is checked first: with neither access granted, only the gallery prompt shows,
     * and the camera prompt appears only after gallery access is true.
     */
    private fun refreshActionText() {
        when {
            !hasPhotosAccess -> {
                textViewAction.setText(R.string.story_bg_no_gallery)
            }
            !hasCameraAccess -> {
                textViewAction.setText(R.string.story_bg_no_camera)
            }
            else -> {
                textViewAction.text = ""
            }
        }
    }

    /**
     * The adapter must get the list first, because adjustRecyclerViewScrolling reads its
     * hasImages.
     */
    fun setImages(images: List<Uri>) {
        recyclerViewAdapter.setImages(images)

        // Adjusting scrolling
        adjustRecyclerViewScrolling()
    }

    /**
     * Updates the view's flag for the action text and the adapter's flag, which decides between
     * the camera and no-camera tile.
     */
    fun setHasCameraAccess(hasCameraAccess: Boolean) {
        this.hasCameraAccess = hasCameraAccess

        recyclerViewAdapter.setHasCameraAccess(hasCameraAccess)

        // Refreshing action text
        refreshActionText()
    }

    fun setHasPhotosAccess(hasPhotosAccess: Boolean) {
        this.hasPhotosAccess = hasPhotosAccess

        recyclerViewAdapter.setHasPhotosAccess(hasPhotosAccess)

        // Refreshing action text
        refreshActionText()
    }

    /**
     * A non-null owner adds a camera or no-camera tile at position 0; null removes that tile
     * entirely.
     */
    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        recyclerViewAdapter.setLifecycleOwner(lifecycleOwner)
    }

    fun setOnGalleryAccessRequest(listener: OnGalleryAccessRequestListener) {
        listenerOnGalleryAccessRequest = listener
    }

    fun setOnCameraAccessRequestListener(listener: OnCameraAccessRequestListener) {
        listenerOnCameraAccessRequest = listener
    }

    fun setOnCameraSelectedListener(listener: OnCameraSelectedListener) {
        listenerOnCameraSelected = listener
    }

    /**
     * Turns the current state into a flat list of Items and builds one holder type per
     * ItemViewType; every setter recomputes the list from scratch.
     */
    private class RecyclerViewAdapter(
        private val listener: Listener,
        private val listenerOnCameraSelected: OnCameraSelectedListener
    ) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        sealed class ViewHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView) {

            /**
             * Wraps a PreviewView inside a rounded card; each bind asks the camera provider for a
             * back-lens preview tied to the item's lifecycle owner.
             */
            class CameraViewHolder(
                view: View,
                private val viewCamera: PreviewView,
                private val listenerOnCameraSelected: OnCameraSelectedListener
            ) : ViewHolder(view) {

                /**
                 * The Preview this holder last bound, kept so that a rebind removes the old one
                 * and does not leave extra preview use cases bound to the camera.
                 */
                private var boundPreview: Preview? = null

                init {
                    viewCamera.setOnClickListener {
                        listenerOnCameraSelected.onCameraSelected()
                    }
                }

                /**
                 * Getting the provider is asynchronous. The listener runs on the main thread once
                 * the future completes, and it builds a preview fed into this holder's
                 * PreviewView.
                 */
                fun bind(cameraItem: Item.CameraItem) {
                    val future = try {
                        ProcessCameraProvider.getInstance(viewCamera.context)
                    } catch (e: CancellationException) {
                        return
                    }

                    future.addListener(
                        {
                            try {
                                val cameraProvider = future.get()

                                val preview = Preview.Builder()
                                    .build()
                                    .apply {
                                        setSurfaceProvider(viewCamera.surfaceProvider)
                                    }

                                val cameraSelector =
                                    CameraSelector.Builder()
                                        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                                        .build()

                                // Only this holder's earlier preview is unbound, so other use
                                // cases bound to the provider stay as they are.
                                boundPreview?.let { cameraProvider.unbind(it) }
                                // The camera opens and closes with the owner's lifecycle, so the
                                // preview stops on its own when that owner stops.
                                val camera = cameraProvider.bindToLifecycle(cameraItem.lifecycleOwner, cameraSelector, preview)
                                boundPreview = preview

                                // Cancels auto-focus
                                camera.cameraControl.cancelFocusAndMetering()
                            } catch (th: Throwable) {
                                // Any failure while getting the provider or binding the camera is
                                // logged and then swallowed, and the tile just shows no preview.
                                Timber.e(th)
                            }
                        },
                        ContextCompat.getMainExecutor(viewCamera.context)
                    )
                }

            }

            /**
             * Tapping the no-camera icon sends the same onCameraSelected call as the live tile, so
             * the host sees one event for both states.
             */
            class NoCameraViewHolder(
                private val view: ImageView,
                private val listenerOnCameraSelected: OnCameraSelectedListener
            ) : ViewHolder(view) {

                init {
                    view.setOnClickListener {
                        listenerOnCameraSelected.onCameraSelected()
                    }
                }

                fun bind() {
                    view.setImageResource(R.drawable.view_story_background_photos_no_camera)
                }

            }

            class PhotoViewHolder(
                private val view: ImageView,
                private val listener: Listener
            ) : ViewHolder(view) {

                /**
                 * Set by bind and read when the view is tapped, so a recycled holder reports the
                 * uri it currently shows.
                 */
                private lateinit var item: Item.PhotoItem

                init {
                    view.setOnClickListener {
                        listener.onBackgroundSelected(
                            uri = item.uri,
                            backgroundImageSource = BackgroundImageSource.GALLERY
                        )
                    }
                }

                /**
                 * Glide center-crops the image into the square, rounded view made in
                 * onCreateViewHolder.
                 */
                fun bind(item: Item.PhotoItem) {
                    this.item = item
                    GlideApp.with(view)
                        .load(item.uri)
                        .centerCrop()
                        .into(view)
                }

            }

            /**
             * Has no click listener, so placeholder cells do nothing when tapped.
             */
            class NoPhotoViewHolder(private val view: ImageView) :
                ViewHolder(view) {

                fun bind() {
                    view.setImageResource(R.drawable.view_story_background_photos_no_photo)
                }

            }

        }

        /**
         * Each item carries its view type, and the type's ordinal is the int that RecyclerView
         * passes back to onCreateViewHolder.
         */
        sealed class Item(val viewType: ItemViewType) {

            data class CameraItem(val lifecycleOwner: LifecycleOwner)
                : Item(ItemViewType.CAMERA)

            class NoCameraItem
                : Item(ItemViewType.NO_CAMERA)

            data class PhotoItem(val uri: Uri)
                : Item(ItemViewType.PHOTO)

            class NoPhotoItem
                : Item(ItemViewType.NO_PHOTO)

        }

        /**
         * The ordinals serve as view type ints in both directions, getItemViewType and
         * onCreateViewHolder, so reordering the entries keeps the mapping consistent.
         */
        enum class ItemViewType {
            CAMERA,
            NO_CAMERA,
            PHOTO,
            NO_PHOTO
        }

        private var items: List<Item> = listOf()
        private var images: List<Uri> = listOf()

        val hasImages: Boolean
            get() = images.isNotEmpty()

        private var hasPhotosAccess = false
        private var hasCameraAccess = false

        private var lifecycleOwner: LifecycleOwner? = null

        /**
         * Example: owner set, camera access true and 3 images give [CameraItem, PhotoItem ×3], so
         * 4 items. With no owner and no images, (0..100) is inclusive and gives 101 NoPhotoItems.
         * The `!!` is needed because lifecycleOwner is a mutable property, so Kotlin will not
         * smart-cast it.
         */
        private fun rebuildItemsList() {
            items = mutableListOf<Item>().also { list ->
                if (lifecycleOwner != null) {
                    if (hasCameraAccess) {
                        list.add(Item.CameraItem(lifecycleOwner!!))
                    } else {
                        list.add(Item.NoCameraItem())
                    }
                }

                if (images.isNotEmpty()) {
                    list.addAll(images.map { Item.PhotoItem(uri = it) })
                } else {
                    // Placeholder cells while there are no photos
                    list.addAll((0..100).map { Item.NoPhotoItem() })
                }
            }

            // A full data-set change rebinds every visible holder, so each setter call runs
            // CameraViewHolder.bind again. That bind unbinds and rebinds the preview.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        /**
         * The value is an ordinal that onCreateViewHolder maps back through ItemViewType.values().
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].viewType.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (ItemViewType.values()[viewType]) {
                ItemViewType.CAMERA -> {
                    // The MaterialCardView's rounded corners clip the live preview to the same
                    // shape as the photo tiles.
                    val dimen = parent.resources.getDimensionPixelSize(R.dimen.view_story_background_photos_item_size)

                    val card = MaterialCardView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(dimen, dimen)
                        shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                            .setAllCorners(CornerFamily.ROUNDED, parent.resources.getDimension(R.dimen.view_story_background_photos_item_corner_radius))
                            .build()
                    }

                    val preview = PreviewView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(dimen, dimen)
                    }

                    // The preview fills the card, so the card alone sets the tile's size.
                    card.addView(
                        preview,
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    )

                    ViewHolder.CameraViewHolder(
                        view = card,
                        viewCamera = preview,
                        listenerOnCameraSelected = listenerOnCameraSelected
                    )
                }
                ItemViewType.NO_CAMERA -> {
                    // A plain ImageView with no layout params gets the layout manager's default
                    // wrap-content params, so the drawable decides the tile's size. The same holds
                    // for the placeholder cells.
                    ViewHolder.NoCameraViewHolder(
                        view = ImageView(parent.context),
                        listenerOnCameraSelected = listenerOnCameraSelected
                    )
                }
                // Photo tiles use the same size and corner radius as the camera card, which keeps
                // the strip even.
                ItemViewType.PHOTO -> {
                    val dimen = parent.resources.getDimensionPixelSize(R.dimen.view_story_background_photos_item_size)

                    ViewHolder.PhotoViewHolder(
                        view = ShapeableImageView(parent.context).apply {
                            layoutParams = RecyclerView.LayoutParams(dimen, dimen)
                            shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                                .setAllCorners(
                                    CornerFamily.ROUNDED,
                                    parent.resources.getDimension(R.dimen.view_story_background_photos_item_corner_radius)
                                )
                                .build()
                        },
                        listener = listener
                    )
                }
                ItemViewType.NO_PHOTO -> {
                    ViewHolder.NoPhotoViewHolder(
                        view = ImageView(parent.context)
                    )
                }
            }
        }

        /**
         * Each cast is safe because RecyclerView hands over a holder that was created for this
         * position's own view type.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (holder) {
                is ViewHolder.CameraViewHolder -> {
                    holder.bind(items[position] as Item.CameraItem)
                }
                is ViewHolder.NoCameraViewHolder -> {
                    holder.bind()
                }
                is ViewHolder.PhotoViewHolder -> {
                    holder.bind(items[position] as Item.PhotoItem)
                }
                is ViewHolder.NoPhotoViewHolder -> {
                    holder.bind()
                }
            }
        }

        /**
         * Every setter stores its value and triggers a full rebuild, so calling several setters in
         * a row rebuilds the list once per call.
         */
        fun setHasCameraAccess(hasCameraAccess: Boolean) {
            this.hasCameraAccess = hasCameraAccess

            rebuildItemsList()
        }

        fun setHasPhotosAccess(hasPhotosAccess: Boolean) {
            this.hasPhotosAccess = hasPhotosAccess

            rebuildItemsList()
        }

        fun setImages(images: List<Uri>) {
            this.images = images

            rebuildItemsList()
        }

        fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
            this.lifecycleOwner = lifecycleOwner

            rebuildItemsList()
        }

    }

    /**
     * Adds spacing by layout position instead of through margins on each item.
     */
    private class ItemDecoration(
        private val firstLeftOffset: Int,
        private val rightOffset: Int
    ) : RecyclerView.ItemDecoration()  {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // Example: the cell at position 0 gets (firstLeftOffset, 0, rightOffset, 0), and every
            // later cell gets (0, 0, rightOffset, 0), so the start margin appears once and the
            // gaps stay even.
            if ((view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition == 0) {
                outRect.set(firstLeftOffset, 0, rightOffset, 0)
            } else {
                outRect.set(0, 0, rightOffset, 0)
            }
        }

    }

}
