/*
 * Shows a camera preview with a shutter, a gallery picker, a facing toggle and a horizontal strip
 * of background colors for starting a story. Each click is handed to AddStoriesViewModel, which
 * answers through eventsFlow. The fragment acts on those events by driving CameraView, opening a
 * gallery chooser, or reporting to its parent fragment through that fragment's onActivityResult,
 * using parentRequestCode and one of the RESULT_CODE constants. onStart asks the view model to
 * start the camera, and onStop stops CameraView directly.
 */
package com.velralia.app.stories.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.camera.views.CameraView
import com.velralia.app.camera.views.TakePhotoButton
import com.velralia.app.stories.R
import com.velralia.app.stories.repositories.StoriesBackgroundColorsRepository
import com.velralia.app.stories.views.StoriesColorView
import com.velralia.core.adapters.SelectableViewAdapter
import com.velralia.core.coroutines.collect
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.di
import org.kodein.di.instance

import timber.log.Timber

class AddStoriesFragment : MirrorFragment(), DIAware {
	companion object {
		/**
		 * Matched in this fragment's own onActivityResult to recognise the gallery chooser's
		 * result.
		 */
		const val REQUEST_CODE_PICK_IMAGE = 1

		/**
		 * These codes go to the parent fragment's onActivityResult together with
		 * parentRequestCode; they are not Activity result codes.
		 */
		const val RESULT_CODE_DISMISS = 2
		const val RESULT_CODE_REQUEST_CAMERA_PERMISSIONS = 3
		const val RESULT_CODE_REQUEST_ADD_STICKER = 4

		/**
		 * Keys of the Intent built in showStickers: EXTRA_IMAGE holds a Uri and EXTRA_COLOR holds
		 * an ArrayList of color resource ids.
		 */
		const val EXTRA_IMAGE = "image"
		const val EXTRA_COLOR = "color"
	}

	private lateinit var viewCamera: CameraView

	override val di by di(this)

	private val mira by instance<Mira>()

	private val recyclerViewAdapter = ColorsRecyclerViewAdapter()

	private val viewModel: AddStoriesViewModel by viewModels { DIViewModelFactory(di) }

	private lateinit var imageButtonCancel: ImageButton
	private lateinit var imageButtonTakePhoto: TakePhotoButton
	private lateinit var buttonChangeCameraFacing: ImageButton
	private lateinit var buttonTakePhotoFromGallery: ImageButton
	private lateinit var recyclerViewColors: RecyclerView

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
			): View? {
		return inflater.inflate(R.layout.fragment_add_stories, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		viewCamera = view.findViewById(R.id.fragment_take_photo_view_camera)
		imageButtonTakePhoto = view.findViewById(R.id.fragment_add_stories_button_take_photo)
		imageButtonCancel = view.findViewById(R.id.fragment_add_stories_cancel_btn)
		buttonTakePhotoFromGallery = view.findViewById(R.id.fragment_add_stories_gallery)
		buttonChangeCameraFacing = view.findViewById(R.id.fragment_add_stories_camera_facing)
		recyclerViewColors = view.findViewById(R.id.fragment_add_stories_recycler_view_colors)

		imageButtonTakePhoto.setOnClickListener {
			viewModel.takePhoto()
		}

		imageButtonCancel.setOnClickListener {
			mira.logEventAddStoryClosed()

			// With no parent fragment the click only logs the event, and nothing closes this
			// screen.
			parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
		}

		buttonTakePhotoFromGallery.setOnClickListener {
			viewModel.takePhotoFromGallery()
		}

		buttonChangeCameraFacing.setOnClickListener {
			viewModel.changeCameraFacing()
		}


		recyclerViewColors.layoutManager = LinearLayoutManager(context, RecyclerView
				.HORIZONTAL, false)
		recyclerViewColors.addItemDecoration(ColorViewItemDecoration(requireContext()))
		recyclerViewColors.adapter = recyclerViewAdapter
		// The map's insertion order fixes the item order; each key is painted into a cell, and
		// each value is the gradient list that getItem returns.
		recyclerViewAdapter.setColorList(StoriesBackgroundColorsRepository.COLORS_IDS)

		recyclerViewAdapter.setOnItemClickListener { position, _ ->
			if (position < recyclerViewAdapter.itemCount) {
				val gradient = recyclerViewAdapter.getItem(position)
				// Only the first color of the gradient is logged. toHexString keeps alpha and
				// lowercases, so 0xFF2196F3 becomes "#ff2196f3". An empty gradient list would
				// throw here.
				val color = "#" + Integer.toHexString(ContextCompat.getColor(
						requireContext(),
						gradient[0]
						))
				mira.logEventAddStoryBackgroundColorSelected(color)
				viewModel.showStickersWithColor(gradient)
			}
		}

		// Collection is tied to viewLifecycleOwner, so it stops when the view is destroyed and
		// restarts with a new view.
		viewModel.cameraFacingFlow.collect(viewLifecycleOwner) {
			setCameraFacing(cameraFacing = it)
		}

		viewModel.eventsFlow.collect(viewLifecycleOwner) {
			when (it) {
				is AddStoriesViewModel.Event.ShowStickers -> showStickers(it.imageUri, it.colorList)
				is AddStoriesViewModel.Event.TakePhoto -> takePhoto()
				is AddStoriesViewModel.Event.TakePhotoFromGallery -> takePhotoFromGallery()
				is AddStoriesViewModel.Event.StartCamera -> startCamera()
				is AddStoriesViewModel.Event.RequestCameraPermissions -> requestCameraPermissions()
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Only a successful gallery pick that carries data is handled; every other result is
		// dropped without calling super.
		if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK &&
				data != null) {
			viewModel.uploadPhotoFromGallery(data)
		}
	}

	override fun onResume() {
		super.onResume()

		viewModel.onResume()
	}

	override fun onStart() {
		super.onStart()

		viewModel.startCamera()
	}

	override fun onStop() {
		// The camera is released before the base class finishes stopping.
		viewCamera.stopCamera()

		super.onStop()
	}

	//Camera
	private fun startCamera() {
		// A start failure is logged and followed by stopCamera. It is not sent to the view model,
		// unlike a failure in setCameraFacing, which goes to showError.
		try {
			viewCamera.startCamera(viewModel.cameraFacing)
		} catch (e: Exception) {
			Timber.e(e)
			viewCamera.stopCamera()
		}
	}

	private fun setCameraFacing(cameraFacing: Int) {
		try {
			viewCamera.setCameraFacing(cameraFacing = cameraFacing)
		} catch (e: Exception) {
			viewModel.showError(e)
		}
	}

	private fun takePhoto() {
		// The capture result comes back through this listener: a bitmap goes on to the sticker
		// step, and a failure is reported to the view model.
		viewCamera.takePhoto(object : CameraView.TakePhotoListener {
			override fun onBitmapReceived(bm: Bitmap) {
				viewModel.showStickersWithImage(bm)
			}

			override fun onError(e: Throwable) {
				viewModel.onTakePhotoError(e)
			}
		})
	}

	private fun takePhotoFromGallery() {
		// A chooser over ACTION_GET_CONTENT for any image type; the pick comes back to
		// onActivityResult with REQUEST_CODE_PICK_IMAGE.
		startActivityForResult(
				Intent.createChooser(
						Intent().apply {
							type = "image/*"
							action = Intent.ACTION_GET_CONTENT
						},
						"Select Picture"
						),
				REQUEST_CODE_PICK_IMAGE
				)
	}

	private fun requestCameraPermissions() {
		parentFragment?.onActivityResult(
				parentRequestCode,
				AddStoriesFragment.RESULT_CODE_REQUEST_CAMERA_PERMISSIONS,
				null
				)
	}

	//Callbacks
	private fun showStickers(imageUri: Uri?, colorList: ArrayList<Int>?) {
		// Either extra may be absent, because only non-null values are put, so the parent has to
		// handle an Intent with an image, a color list, both or neither.
		parentFragment?.onActivityResult(
				parentRequestCode,
				AddStoriesFragment.RESULT_CODE_REQUEST_ADD_STICKER,
				Intent().apply {
					if (imageUri != null) putExtra(EXTRA_IMAGE, imageUri)
					if (colorList != null) putExtra(EXTRA_COLOR, colorList)
				})
	}

	/**
	 * The same padding is added on the left and right of every cell, so neighbouring cells end up
	 * two paddings apart.
	 */
	class ColorViewItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
		private val hPadding: Int = context.resources.getDimensionPixelSize(R.dimen
				.fragment_add_stories_color_view_padding_between_items)

		override fun getItemOffsets(
				outRect: Rect,
				view: View,
				parent: RecyclerView,
				state: RecyclerView.State
				) {
			outRect.set(hPadding, 0, hPadding, 0)
		}
	}

	private class ColorViewHolder(internal val itemViewColor: StoriesColorView) : RecyclerView
	.ViewHolder(itemViewColor) {
		internal fun setColor(@ColorInt color: Int) {
			itemViewColor.setBackground(color)
		}
	}

	/**
	 * Holds the color map and reports clicks as (position, view) through a single optional
	 * listener.
	 */
	private class ColorsRecyclerViewAdapter : SelectableViewAdapter<ColorViewHolder>() {

		@ColorRes
		private var colorList: LinkedHashMap<Int, List<Int>> = linkedMapOf()

		@ColorRes
		private val colorsDrawableList: MutableList<Int> = arrayListOf()
		private val colorsColorsList: MutableList<List<Int>> = arrayListOf()

		private var clickListener: ((Int, View) -> Unit)? = null

		fun setOnItemClickListener(clickListener: (Int, View) -> Unit) {
			this.clickListener = clickListener
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
			val size =
					parent.resources.getDimensionPixelSize(R.dimen
							.fragment_add_stories_color_view_size)
			val itemView = StoriesColorView(parent.context).apply {
				layoutParams = RecyclerView.LayoutParams(size, size)
			}
			return ColorViewHolder(itemView)
		}

		override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
			super.onBindViewHolder(holder, position)

			// Position n maps to the n-th key in insertion order; a new key list is built on every
			// bind.
			val gradient = colorList.keys.toList()[position]

			holder.setColor(gradient)

			holder.itemViewColor.setOnClickListener {
				// The bound position is captured in the closure, which is why the fragment's
				// handler checks it against itemCount.
				clickListener?.invoke(position, holder.itemViewColor)
			}
		}

		override fun getItemCount(): Int {
			return colorList.size
		}

		fun setColorList(colorList: LinkedHashMap<Int, List<Int>>) {
			// Replacing the map then calling notifyDataSetChanged rebinds every cell.
			this.colorList = colorList
			colorsDrawableList.clear()
			colorsColorsList.clear()

			colorsDrawableList.addAll(colorList.keys.toList())
			colorsColorsList.addAll(colorList.values.toList())

			notifyDataSetChanged()
		}

		fun getItem(selectedPosition: Int): ArrayList<Int> {
			val ids = arrayListOf<Int>()
			// Copies the gradient into a new ArrayList, the type the caller later puts into an
			// Intent extra. An index outside the map throws IndexOutOfBoundsException.
			ids.addAll(colorList.values.map { it }[selectedPosition])
			return ids
		}
	}
}
