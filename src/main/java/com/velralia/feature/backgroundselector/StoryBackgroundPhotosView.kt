/*
 * Shows a horizontal strip of story background choices: a camera tile first, then gallery photos
 * or a run of placeholders, with an action text that asks for missing gallery or camera access.
 * The outer view keeps the access flags and forwards each setter to the private adapter, which
 * rebuilds its whole item list on every call. Camera tiles bind a CameraX back-camera preview to
 * the lifecycle owner that was passed in, and no camera tile exists while that owner is null.
 * Scrolling stays off until real images are set. Tile taps reach the Listener, or the
 * camera-selected listener through an internal relay.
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
import com.velralia.app.stories.StoryBackgroundType
import com.velralia.core.glide.GlideApp
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

class StoryBackgroundPhotosView : FrameLayout {
	interface Listener {
		fun onBackgroundSelected(uri: Uri, storyBackgroundType: StoryBackgroundType)
	}

	interface OnCameraSelectedListener {
		fun onCameraSelected()
	}

	interface OnCameraAccessRequestListener {
		fun onCameraAccessRequest()
	}

	interface OnGalleryAccessRequestListener {
		fun onGalleryAccessRequest()
	}

	/**
	 * With this view as root, inflate attaches the layout here and returns this view, so the
	 * findViewById calls below search the inflated children.
	 */
	private val view = inflate(context, R.layout.view_story_background_photos, this)
	private val textViewAction: TextView = view.findViewById(R.id.action)
	private val recyclerViewAdapter: RecyclerViewAdapter
	private val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
	private val recyclerViewLayoutManager = RecyclerViewLayoutManager(context)
	private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

	private var listenerOnCameraSelected: OnCameraSelectedListener? = null
	private var listenerOnCameraAccessRequest: OnCameraAccessRequestListener? = null
	private var listenerOnGalleryAccessRequest: OnGalleryAccessRequestListener? = null
	/**
	 * The adapter is built in the constructor, before any camera-selected listener can be set, so
	 * it gets this relay instead; the relay reads listenerOnCameraSelected at tap time, so a
	 * listener set later still receives taps, and while none is set taps are ignored.
	 */
	private val listenerRecyclerViewAdapterOnCameraSelected = object : OnCameraSelectedListener {
		override fun onCameraSelected() {
			listenerOnCameraSelected?.onCameraSelected()
		}
	}

	/**
	 * These copies of the adapter's flags choose the action text and what a tap on it requests.
	 */
	private var hasCameraAccess = false
	private var hasPhotosAccess = false

	/**
	 * Every tile gets rightOffset on its right, and only the tile at layout position 0 also gets
	 * firstLeftOffset on its left, so the strip starts at the horizontal margin.
	 */
	private class ItemDecoration(
		private val firstLeftOffset: Int,
		private val rightOffset: Int
	) : RecyclerView.ItemDecoration() {
		override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
			super.getItemOffsets(outRect, view, parent, state)
			when ((view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition) {
				0 -> outRect.set(firstLeftOffset, 0, rightOffset, 0)
				else -> outRect.set(0, 0, rightOffset, 0)
			}
		}
	}

	private class RecyclerViewAdapter(
		private val listener: Listener,
		private val listenerOnCameraSelected: OnCameraSelectedListener
	) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
		/**
		 * getItemViewType returns the ordinal of viewType and onCreateViewHolder maps it back
		 * through enumValues, so both sides always agree on the ints.
		 */
		sealed class Item(val viewType: ItemViewType) {
			data class CameraItem(val lifecycleOwner: LifecycleOwner) : Item(ItemViewType.CAMERA)
			class NoCameraItem : Item(ItemViewType.NO_CAMERA)
			data class PhotoItem(val uri: Uri) : Item(ItemViewType.PHOTO)
			class NoPhotoItem : Item(ItemViewType.NO_PHOTO)
		}

		enum class ItemViewType {
			CAMERA,
			NO_CAMERA,
			PHOTO,
			NO_PHOTO
		}

		private var lifecycleOwner: LifecycleOwner? = null
		private var hasCameraAccess = false
		private var hasPhotosAccess = false
		private var images: List<Uri> = emptyList()
		private var items: List<Item> = emptyList()

		/**
		 * Rebuilds items from scratch: one camera tile first, only when a lifecycle owner is set
		 * (CameraItem with camera access, NoCameraItem without), then one PhotoItem per uri, or
		 * 101 NoPhotoItem placeholders when images is empty, since 0..100 is inclusive. Example:
		 * owner set, no camera access, 3 uris gives 4 items: NoCamera, Photo, Photo, Photo.
		 */
		private fun rebuildItemsList() {
			items = mutableListOf<Item>().apply {
				lifecycleOwner?.let { lifecycleOwner ->
					if(hasCameraAccess) {
						add(Item.CameraItem(lifecycleOwner))
					} else {
						add(Item.NoCameraItem())
					}
				}

				if(images.isEmpty()) {
					addAll((0..100).map { Item.NoPhotoItem() })
				} else {
					addAll(images.map { Item.PhotoItem(it) })
				}
			}

			// The list is replaced as a whole, so there are no item ranges to report and the whole
			// data set is flagged as changed.
			notifyDataSetChanged()
		}

		sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
			class CameraViewHolder(
				view: View,
				private val viewCamera: PreviewView,
				private val listenerOnCameraSelected: OnCameraSelectedListener
			) : ViewHolder(view) {
				private var preview: Preview? = null

				init {
					viewCamera.setOnClickListener {
						listenerOnCameraSelected.onCameraSelected()
					}
				}

				/**
				 * The provider may not be ready yet, so binding runs in a listener on the main
				 * executor; if getting the future is cancelled, the tile is left without a
				 * preview.
				 */
				fun bind(cameraItem: Item.CameraItem) {
					// Used to bind the lifecycle of cameras to the lifecycle owner
					val cameraProviderFuture = try {
						ProcessCameraProvider.getInstance(viewCamera.context)
					} catch (ex: CancellationException) {
						return
					}

					cameraProviderFuture.addListener(Runnable {
						try {
							val cameraProvider = cameraProviderFuture.get()

							// Release the preview bound by the previous bind of this tile
							this.preview?.let { cameraProvider.unbind(it) }

							// Preview
							val preview = Preview.Builder().build()
							this.preview = preview

							// Select back camera
							val cameraSelector = CameraSelector.Builder()
								.requireLensFacing(CameraSelector.LENS_FACING_BACK)
								.build()

							// Attach preview to the preview view
							preview.setSurfaceProvider(viewCamera.surfaceProvider)

							// Bind use cases to camera
							val camera = cameraProvider.bindToLifecycle(
								cameraItem.lifecycleOwner, cameraSelector, preview)

							camera.cameraControl.cancelFocusAndMetering()
						} catch(ex: Throwable) {
							Timber.e(ex)
						}
					}, ContextCompat.getMainExecutor(viewCamera.context))
				}
			}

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
				 * bind sets this before the holder is shown, and the click listener reads it at
				 * tap time, so a recycled holder reports the uri it was last bound to.
				 */
				private lateinit var item: Item.PhotoItem

				init {
					view.setOnClickListener {
						listener.onBackgroundSelected(item.uri, StoryBackgroundType.GALLERY)
					}
				}

				fun bind(item: Item.PhotoItem) {
					this.item = item

					// Scoping the request to the view lets Glide cancel or replace the load when
					// the holder is rebound to another uri.
					GlideApp.with(view)
						.load(item.uri)
						.centerCrop()
						.into(view)
				}
			}

			class NoPhotoViewHolder(
				private val view: ImageView
			) : ViewHolder(view) {
				fun bind() {
					view.setImageResource(R.drawable.view_story_background_photos_no_photo)
				}
			}
		}

		/**
		 * Only real uris count; a list of placeholders reports false.
		 */
		val hasImages get() = images.isNotEmpty()

		override fun getItemCount(): Int {
			return items.size
		}

		override fun getItemViewType(position: Int): Int {
			return items[position].viewType.ordinal
		}

		/**
		 * The casts hold because each holder was created for the view type that getItemViewType
		 * returned for items[position].
		 */
		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			when(holder) {
				is ViewHolder.CameraViewHolder -> holder.bind(items[position] as Item.CameraItem)
				is ViewHolder.NoCameraViewHolder -> holder.bind()
				is ViewHolder.PhotoViewHolder -> holder.bind(items[position] as Item.PhotoItem)
				is ViewHolder.NoPhotoViewHolder -> holder.bind()
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			return when(enumValues<ItemViewType>()[viewType]) {
				ItemViewType.CAMERA -> {
					// The camera tile is a rounded card that clips a PreviewView; the holder gets
					// that preview as the card's first child.
					val itemSize = parent.resources
						.getDimensionPixelSize(R.dimen.view_story_background_photos_item_size)

					MaterialCardView(parent.context).apply {
						layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
						shapeAppearanceModel = shapeAppearanceModel.toBuilder()
							.setAllCorners(CornerFamily.ROUNDED, parent.resources
								.getDimension(R.dimen.view_story_background_photos_item_corner_radius))
							.build()
					}.also { view ->
						view.addView(PreviewView(parent.context).apply {
							layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
						}, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
					}.let { view ->
						ViewHolder.CameraViewHolder(view, view.getChildAt(0) as PreviewView, listenerOnCameraSelected)
					}
				}
				// Placeholder tiles get no layout params here, so the RecyclerView gives them its
				// layout manager's default wrap-content params and they size to their drawable.
				ItemViewType.NO_CAMERA -> {
					ViewHolder.NoCameraViewHolder(
						ImageView(parent.context), listenerOnCameraSelected)
				}
				ItemViewType.PHOTO -> {
					val itemSize = parent.resources
						.getDimensionPixelSize(R.dimen.view_story_background_photos_item_size)

					ShapeableImageView(parent.context).apply {
						layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
						shapeAppearanceModel = shapeAppearanceModel.toBuilder()
							.setAllCorners(CornerFamily.ROUNDED, parent.resources
								.getDimension(R.dimen.view_story_background_photos_item_corner_radius))
							.build()
					}.let { view ->
						ViewHolder.PhotoViewHolder(view, listener)
					}
				}
				ItemViewType.NO_PHOTO -> {
					ViewHolder.NoPhotoViewHolder(ImageView(parent.context))
				}
			}
		}

		/**
		 * Each adapter setter stores its value and rebuilds the full list, so the order of setter
		 * calls does not change the result.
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
	 * One flag gates scrolling on both axes; it starts false, so the strip stays fixed until
	 * adjustRecyclerViewScrolling turns it on.
	 */
	private class RecyclerViewLayoutManager(
		context: Context
	) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
		var isScrollingEnabled = false

		override fun canScrollHorizontally(): Boolean = isScrollingEnabled
		override fun canScrollVertically(): Boolean = isScrollingEnabled
	}

	/**
	 * The view is created only from code with a Listener; there is no (Context, AttributeSet)
	 * constructor for inflating it from XML.
	 */
	constructor(context: Context, listener: Listener) : super(context) {
		recyclerViewAdapter = RecyclerViewAdapter(listener, listenerRecyclerViewAdapterOnCameraSelected)
		// The first tile's left offset reuses the fragment's horizontal margin, so the strip lines
		// up with the content around it.
		recyclerView.addItemDecoration(
			ItemDecoration(
				firstLeftOffset = resources.getDimensionPixelSize(R.dimen.fragment_story_backgrounds_horizontal_margin),
				rightOffset = resources.getDimensionPixelSize(R.dimen.view_story_background_photos_item_right_offset)
			))
		recyclerView.layoutManager = recyclerViewLayoutManager
		recyclerView.adapter = recyclerViewAdapter

		refreshActionText()
		// A tap asks for gallery access first; it asks for camera access only once gallery access
		// is granted, and with both granted it does nothing.
		textViewAction.setOnClickListener {
			if(!hasPhotosAccess) {
				listenerOnGalleryAccessRequest?.onGalleryAccessRequest()
			} else if(!hasCameraAccess) {
				listenerOnCameraAccessRequest?.onCameraAccessRequest()
			}
		}
	}

	/**
	 * With no real images, the strip jumps back to the first tile before scrolling is frozen, so
	 * it is not left frozen partway into the placeholders.
	 */
	private fun adjustRecyclerViewScrolling() {
		if(recyclerViewAdapter.hasImages) {
			recyclerViewLayoutManager.isScrollingEnabled = true
		} else {
			recyclerViewLayoutManager.scrollToPosition(0)
			recyclerViewLayoutManager.isScrollingEnabled = false
		}
	}

	/**
	 * Same order as the tap handler: gallery prompt, then camera prompt, then empty text once both
	 * are granted.
	 */
	private fun refreshActionText() {
		if(!hasPhotosAccess) {
			textViewAction.setText(R.string.story_bg_no_gallery)
		} else if(!hasCameraAccess) {
			textViewAction.setText(R.string.story_bg_no_camera)
		} else {
			textViewAction.setText("")
		}
	}

	/**
	 * The local flag drives the action text and tap handling, while the adapter's copy picks the
	 * camera tile, which only appears while a lifecycle owner is set.
	 */
	fun setHasCameraAccess(hasCameraAccess: Boolean) {
		this.hasCameraAccess = hasCameraAccess
		recyclerViewAdapter.setHasCameraAccess(hasCameraAccess)
		refreshActionText()
	}

	fun setHasPhotosAccess(hasPhotosAccess: Boolean) {
		this.hasPhotosAccess = hasPhotosAccess
		recyclerViewAdapter.setHasPhotosAccess(hasPhotosAccess)
		refreshActionText()
	}

	/**
	 * Scrolling is adjusted after the adapter holds the new images, because it reads hasImages
	 * from the adapter.
	 */
	fun setImages(images: List<Uri>) {
		recyclerViewAdapter.setImages(images)
		adjustRecyclerViewScrolling()
	}

	/**
	 * Null removes the camera tile from position 0; a non-null owner adds it, and it is used for
	 * CameraX binding.
	 */
	fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
		recyclerViewAdapter.setLifecycleOwner(lifecycleOwner)
	}

	fun setOnCameraAccessRequestListener(listener: OnCameraAccessRequestListener) {
		this.listenerOnCameraAccessRequest = listener
	}

	fun setOnCameraSelectedListener(listener: OnCameraSelectedListener) {
		this.listenerOnCameraSelected = listener
	}

	/**
	 * Each setter replaces the previous listener, and the non-null parameter means it cannot be
	 * cleared this way.
	 */
	fun setOnGalleryAccessRequest(listener: OnGalleryAccessRequestListener) {
		this.listenerOnGalleryAccessRequest = listener
	}
}
