/*
 * Presents a chooser for a story background: one full-width photos row (gallery images plus camera
 * entry), then, when templates exist, a header and a two-column grid of remote templates. The
 * fragment owns a single adapter that rebuilds a flat item list whenever any input changes (access
 * flags, gallery images, templates, premium state, monetization icon or lifecycle owner) and
 * applies the difference through DiffUtil. Picks travel back to the host as fragment results: a
 * chosen image or template sends its URI and type under the background key, and tapping a locked
 * template sends an empty bundle under the purchase key. Camera capture first asks the view model
 * for permission and an output URI, then starts the system camera; the photo URI is read back from
 * the view model once the result arrives.
 */
package com.velralia.feature.backgroundselector

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.StoryBackgroundPreviewView
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.RemoteStoryBackground
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.monetization.MonetizationIcon
import com.velralia.mira.Mira
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class StoryBackgroundsFragment : MirrorFragment(), DIAware
{

    // Request keys under which results are posted with setFragmentResult; the host must listen on
    // these exact strings.
    enum class RequestKey(val value: String)
    {
        Background("com.velralia.feature.backgroundselector.StoryBackgroundsFragment.BACKGROUND"),
        Purchase("com.velralia.feature.backgroundselector.StoryBackgroundsFragment.PAYMENT")
    }

    // Bundle keys used inside the Background result: Uri carries the picked image or template URI
    // and Type carries its StoryBackgroundType.
    enum class BackgroundResultKey(val value: String)
    {
        Uri("uri"),
        Type("type")
    }

    private val mira: Mira by instance()

    override val di by closestDI()

    private val viewModel: StoryBackgroundsViewModel by viewModels { DIViewModelFactory(di) }

    private val managerErrorDialog: ErrorDialogManager by instance()

    // Shared by the photos row and the template cells, so gallery picks and template picks reach
    // the host through the same result call.
    private val listenerOnBackgroundSelected = object : RecyclerViewAdapter.OnBackgroundSelectedListener
    {

        override fun onBackgroundSelected(uri: Uri, storyBackgroundType: StoryBackgroundType)
        {
            setBackgroundFragmentResult(uri, storyBackgroundType)
        }
    }

    private val listenerOnGalleryAccessRequest = object : StoryBackgroundPhotosView.OnGalleryAccessRequestListener
    {

        override fun onGalleryAccessRequest()
        {
            viewModel.requestAccessToGallery()
        }
    }

    private val listenerOnCameraAccessRequest = object : StoryBackgroundPhotosView.OnCameraAccessRequestListener
    {

        override fun onCameraAccessRequest()
        {
            viewModel.requestAccessToCamera()
        }
    }

    private val listenerOnCameraSelected = object : StoryBackgroundPhotosView.OnCameraSelectedListener
    {

        override fun onCameraSelected()
        {
            takePhoto()
        }
    }

    // Locked templates do not select anything; they only post an empty Purchase result so the host
    // can start its own purchase flow.
    private val listenerOnPurchaseRequested = object : RecyclerViewAdapter.OnPurchaseRequestedListener
    {

        override fun onPurchaseRequestedListener() {
            setFragmentResult(RequestKey.Purchase.value, bundleOf())
        }
    }

    // Lazy and held by the fragment rather than the view, so one adapter instance, with its
    // collected state, is created on first use and reused if the view is recreated.
    private val recyclerViewAdapter by lazy {
        RecyclerViewAdapter(
            mira,
            listenerOnBackgroundSelected,
            listenerOnGalleryAccessRequest,
            listenerOnCameraAccessRequest,
            listenerOnCameraSelected,
            listenerOnPurchaseRequested
        )
    }

    // Bundles the URI and type under the BackgroundResultKey names; every selection path (gallery,
    // template, camera) ends here.
    private fun setBackgroundFragmentResult(uri: Uri, type: StoryBackgroundType)
    {
        setFragmentResult(
            RequestKey.Background.value,
            bundleOf(
                BackgroundResultKey.Uri.value to uri,
                BackgroundResultKey.Type.value to type
            )
        )
    }

    // Runs in the view lifecycle scope, so the pending permission request and launch are dropped
    // if the view is destroyed. Nothing is launched when permission is refused or no output URI
    // can be produced.
    private fun takePhoto(): Job
    {
        return viewLifecycleOwner.lifecycleScope.launch {
            if (viewModel.requestCameraPermission())
            {
                val uri = viewModel.generatePhotoUri() ?: return@launch
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    // EXTRA_OUTPUT makes the camera write the full image to this URI instead of
                    // returning a thumbnail in the result intent, which is why onActivityResult
                    // ignores data.
                    putExtra(MediaStore.EXTRA_OUTPUT, uri)
                }
                try
                {
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO)
                }
                catch (throwable: Throwable)
                {
                    // A failure to start the camera, for example when no app handles the capture
                    // intent, is shown as an error dialog instead of crashing.
                    managerErrorDialog.showErrorDialog(throwable)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful capture for this fragment's own request code is handled; a cancelled
        // capture posts nothing.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK)
        {
            mira.logEventAddStoryCameraPhotoTaken()
            // If the view model no longer holds the photo URI, the result is silently dropped.
            val cachedPhotoUri = viewModel.getCachedPhotoUri() ?: return
            setBackgroundFragmentResult(cachedPhotoUri, StoryBackgroundType.CAMERA)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_story_backgrounds, container, false)

    // Access flags are pushed and gallery images refreshed on every resume, so values that change
    // while the fragment is paused are shown when it returns.
    override fun onResume()
    {
        super.onResume()
        recyclerViewAdapter.setCameraAndPhotosAccess(viewModel.hasCameraAccess, viewModel.hasPhotosAccess)
        viewModel.refreshGalleryImages()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val gridLayoutManager = GridLayoutManager(context, COLUMNS_COUNT, RecyclerView.VERTICAL, false)
        // With two columns, the photos row and headers take the full width and each template takes
        // one column.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup()
        {

            override fun getSpanSize(position: Int): Int
            {
                return when (recyclerViewAdapter.getItemViewTypeEnum(position))
                {
                    RecyclerViewAdapter.ItemViewType.PHOTOS,
                    RecyclerViewAdapter.ItemViewType.HEADER     -> 2
                    RecyclerViewAdapter.ItemViewType.BACKGROUND -> 1
                }
            }
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(
            RemoteBackgroundItemDecoration(
                outerHorizontalMargin   = resources.getDimensionPixelSize(R.dimen.fragment_story_backgrounds_background_outer_horizontal_margin),
                innerHorizontalMargin   = resources.getDimensionPixelSize(R.dimen.fragment_story_backgrounds_background_inner_horizontal_margin),
                innerVerticalMargin     = resources.getDimensionPixelSize(R.dimen.fragment_story_backgrounds_background_inner_vertical_margin)
            )
        )
        // With no item animator, the diff results from each rebuild appear immediately without
        // change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = recyclerViewAdapter

        // Each flow feeds one adapter setter, and every setter that changes state triggers a full
        // rebuild and diff.
        collectWhenResumed(viewModel.remoteBackgroundsFlow, viewLifecycleOwner, recyclerViewAdapter::setRemoteBackgrounds)
        collectWhenResumed(viewModel.galleryImagesFlow, viewLifecycleOwner, recyclerViewAdapter::setGalleryImages)
        collectWhenResumed(viewModel.hasPremiumFlow, viewLifecycleOwner, recyclerViewAdapter::setHasPremium)
        collectWhenResumed(viewModel.monetizationIconFlow, viewLifecycleOwner, recyclerViewAdapter::setMonetizationIcon)
        // Gives the photos row the view lifecycle owner; the adapter stores it in the photos item
        // so the row is rebound with it.
        recyclerViewAdapter.setLifecycleOwner(viewLifecycleOwner)
    }

    // Adds side and bottom spacing to template cells only, putting the wider outer margin on the
    // screen edge of each column.
    private class RemoteBackgroundItemDecoration(
        private val outerHorizontalMargin: Int,
        private val innerHorizontalMargin: Int,
        private val innerVerticalMargin: Int
    ): RecyclerView.ItemDecoration()
    {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
        {
            val adapter = parent.adapter as? RecyclerViewAdapter ?: return
            // Uses the layout position so offsets match the position the view is being laid out
            // at.
            val viewPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition

            if (adapter.getItemViewTypeEnum(viewPosition) != RecyclerViewAdapter.ItemViewType.BACKGROUND)
            {
                return
            }

            // Column is found relative to the first template, not to position zero. Example: start
            // 2, position 2 gives 0 and is the left column; position 3 gives -1 and is the right
            // column; position 4 gives -2, which is 0 mod 2, so left again.
            if ((adapter.remoteBackgroundsStartPosition - viewPosition) % COLUMNS_COUNT == 0)
            {
                outRect.set(outerHorizontalMargin, 0, innerHorizontalMargin, innerVerticalMargin)
            }
            else
            {
                outRect.set(innerHorizontalMargin, 0, outerHorizontalMargin, innerVerticalMargin)
            }
        }
    }

    // Flattens the fragment's inputs into a list of photos, header and template items and renders
    // each with its own view holder type.
    private class RecyclerViewAdapter(
        private val mira: Mira,
        private val listenerOnBackgroundSelected: OnBackgroundSelectedListener,
        private val listenerOnGalleryAccessRequest: StoryBackgroundPhotosView.OnGalleryAccessRequestListener,
        private val listenerOnCameraAccessRequest: StoryBackgroundPhotosView.OnCameraAccessRequestListener,
        private val listenerOnCameraSelected: StoryBackgroundPhotosView.OnCameraSelectedListener,
        private val listenerOnPurchaseRequested: OnPurchaseRequestedListener
    ) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>()
    {

        /**
         * Reuses the photos view's listener contract so one callback serves both gallery and
         * template selection.
         */
        interface OnBackgroundSelectedListener : StoryBackgroundPhotosView.Listener

        interface OnPurchaseRequestedListener {
            fun onPurchaseRequestedListener()
        }

        /**
         * Ordinals are used as RecyclerView view types and mapped back in onCreateViewHolder, so
         * order changes here change both consistently.
         */
        enum class ItemViewType
        {
            PHOTOS,
            BACKGROUND,
            HEADER
        }

        /**
         * Data-class subclasses give structural equality, which areContentsTheSame relies on to
         * decide whether a row must be rebound.
         */
        abstract class Item(val viewType: ItemViewType)
        {

            data class PhotosItem(
                val lifecycleOwner: LifecycleOwner?,
                val hasCameraAccess: Boolean,
                val hasPhotosAccess: Boolean,
                val images: List<Uri>
            ) : Item(ItemViewType.PHOTOS)

            data class BackgroundItem(val background: RemoteStoryBackground, val isLocked: Boolean, val monetizationIcon: MonetizationIcon) : Item(ItemViewType.BACKGROUND)

            data class HeaderItem(@StringRes val resId: Int) : Item(ItemViewType.HEADER)
        }

        abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
        {

            class PhotosViewHolder(private val view: StoryBackgroundPhotosView) : ViewHolder(view)
            {

                fun bind(item: Item.PhotosItem)
                {
                    view.setLifecycleOwner(item.lifecycleOwner)
                    view.setHasCameraAccess(item.hasCameraAccess)
                    view.setHasPhotosAccess(item.hasPhotosAccess)
                    view.setImages(item.images)
                }
            }

            class BackgroundViewHolder(
                private val mira: Mira,
                private val view: StoryBackgroundPreviewView,
                listenerOnBackgroundSelected: OnBackgroundSelectedListener,
                listenerOnPurchaseRequested: OnPurchaseRequestedListener
            ) : ViewHolder(view)
            {

                /**
                 * Set by bind; the click listener reads it at click time, so a recycled holder
                 * always acts on the item it currently shows.
                 */
                private lateinit var item: Item.BackgroundItem

                init
                {
                    view.setOnClickListener {
                        mira.logEventStoryBackgroundTemplateTapped(item.background.id, item.background.isPremium)
                        // Locked means premium template without premium access; the tap is logged
                        // either way before deciding between purchase and selection.
                        if (item.isLocked) {
                            listenerOnPurchaseRequested.onPurchaseRequestedListener()
                        } else {
                            listenerOnBackgroundSelected.onBackgroundSelected(item.background.fullUri, StoryBackgroundType.TEMPLATE)
                        }
                    }
                }

                fun bind(item: Item.BackgroundItem)
                {
                    this.item = item
                    view.setIsLocked(item.isLocked)
                    view.setPreviewUrl(item.background.previewUrl)
                    view.setMonetizationIcon(item.monetizationIcon)
                }
            }

            class HeaderViewHolder(view: View, private val textView: TextView) : ViewHolder(view)
            {

                fun bind(item: Item.HeaderItem)
                {
                    textView.setText(item.resId)
                }
            }
        }

        /**
         * Lets rebuildItems replace the whole list while only notifying rows that actually
         * changed.
         */
        private class DiffUtilCallback(
            private val itemsOld: List<Item>,
            private val itemsNew: List<Item>
        ) : DiffUtil.Callback()
        {

            override fun getOldListSize(): Int =
                itemsOld.size

            override fun getNewListSize(): Int =
                itemsNew.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
            {
                val itemOld = itemsOld[oldItemPosition]
                val itemNew = itemsNew[newItemPosition]

                // A type change at a position never counts as the same item, which also keeps the
                // casts below valid.
                if (itemOld.viewType != itemNew.viewType)
                {
                    return false
                }

                return when (itemOld.viewType)
                {
                    // There is a single photos row, so it is always the same item; a change in
                    // access flags or images shows up as a content change and rebinds it.
                    ItemViewType.PHOTOS     -> true
                    // Templates are identified by preview URL, so two templates sharing a preview
                    // URL would be treated as one moved item.
                    ItemViewType.BACKGROUND -> (itemOld as Item.BackgroundItem).background.previewUrl == (itemNew as Item.BackgroundItem).background.previewUrl
                    ItemViewType.HEADER     -> (itemOld as Item.HeaderItem).resId == (itemNew as Item.HeaderItem).resId
                }
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }

        private var hasCameraAccess: Boolean = false
        private var hasPhotosAccess: Boolean = false

        private var hasPremium: Boolean = false
        private var lifecycleOwner: LifecycleOwner? = null
        /**
         * Starting values used until the flows deliver; setHasPremium and setMonetizationIcon
         * compare against them and skip rebuilding when unchanged.
         */
        private var monetizationIcon: MonetizationIcon = MonetizationIcon.WHITE_ICON_WITH_TEXT
        private var remoteBackgrounds: List<RemoteStoryBackground> = emptyList()
        private var galleryImages: List<Uri> = emptyList()

        private var items: List<Item> = emptyList()

        /**
         * Index of the first template item, or -1 when there are no templates; read by the item
         * decoration to work out columns.
         */
        private var _remoteBackgroundsStartPosition: Int = -1
        val remoteBackgroundsStartPosition: Int
            get() = _remoteBackgroundsStartPosition

        private fun rebuildItems()
        {
            // Reset first so a rebuild with no templates leaves -1 rather than a stale index.
            _remoteBackgroundsStartPosition = -1

            val items = mutableListOf<Item>()
            items
                .add(
                    Item.PhotosItem(
                        lifecycleOwner  = lifecycleOwner,
                        hasCameraAccess = hasCameraAccess,
                        hasPhotosAccess = hasPhotosAccess,
                        images          = galleryImages
                    )
                )

            if (remoteBackgrounds.isNotEmpty())
            {
                items.add(Item.HeaderItem(R.string.story_bg_templates_title))
                // Photos item at 0 and header at 1 put the first template at 2 whenever templates
                // exist.
                _remoteBackgroundsStartPosition = items.size
                items
                    .addAll(
                        remoteBackgrounds
                            .map { Item.BackgroundItem(background = it, isLocked = !hasPremium && it.isPremium, monetizationIcon) }
                    )

            }

            // Moves are not detected; the diff runs against the old list still held in this.items.
            val diffUtilResult = DiffUtil.calculateDiff(DiffUtilCallback(this.items, items), false)

            // The new list must be in place before dispatching, because the notify calls can lead
            // to binds that read items at the new positions.
            this.items = items

            diffUtilResult.dispatchUpdatesTo(this)
        }

        override fun getItemCount(): Int =
            items.size

        override fun getItemViewType(position: Int): Int =
            items[position].viewType.ordinal

        fun getItemViewTypeEnum(position: Int): ItemViewType =
            items[position].viewType

        override fun onBindViewHolder(holder: ViewHolder, position: Int)
        {
            when (holder)
            {
                is ViewHolder.PhotosViewHolder      -> holder.bind(items[position] as Item.PhotosItem)
                is ViewHolder.BackgroundViewHolder -> holder.bind(items[position] as Item.BackgroundItem)
                is ViewHolder.HeaderViewHolder      -> holder.bind(items[position] as Item.HeaderItem)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            when (ItemViewType.values()[viewType])
            {
                ItemViewType.PHOTOS     -> {
                    val view = StoryBackgroundPhotosView(parent.context, listenerOnBackgroundSelected)
                    // The photos row sizes its own height; template cells fill the space the grid
                    // gives them.
                    view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    view.setOnGalleryAccessRequest(listenerOnGalleryAccessRequest)
                    view.setOnCameraAccessRequestListener(listenerOnCameraAccessRequest)
                    view.setOnCameraSelectedListener(listenerOnCameraSelected)
                    ViewHolder.PhotosViewHolder(view)
                }
                ItemViewType.BACKGROUND -> {
                    val view = StoryBackgroundPreviewView(parent.context)
                    view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                    ViewHolder.BackgroundViewHolder(mira, view, listenerOnBackgroundSelected, listenerOnPurchaseRequested)
                }
                ItemViewType.HEADER     -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_story_background_header, parent, false)
                    val textView = view.findViewById<TextView>(R.id.textViewHeader)
                    ViewHolder.HeaderViewHolder(view, textView)
                }
            }

        fun setCameraAndPhotosAccess(hasCameraAccess: Boolean, hasPhotosAccess: Boolean)
        {
            this.hasCameraAccess = hasCameraAccess
            this.hasPhotosAccess = hasPhotosAccess

            rebuildItems()
        }

        fun setGalleryImages(images: List<Uri>)
        {
            this.galleryImages = images
            rebuildItems()
        }

        fun setHasPremium(hasPremium: Boolean)
        {
            // Skips the rebuild when the premium state is unchanged, so repeated emissions do not
            // redo the diff.
            if (this.hasPremium != hasPremium) {
                this.hasPremium = hasPremium
                rebuildItems()
            }
        }

        fun setLifecycleOwner(lifecycleOwner: LifecycleOwner)
        {
            this.lifecycleOwner = lifecycleOwner
            rebuildItems()
        }

        /**
         * Same unchanged-value check as setHasPremium; a new icon rebuilds every template item
         * with it.
         */
        fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
            if (this.monetizationIcon != monetizationIcon) {
                this.monetizationIcon = monetizationIcon
                rebuildItems()
            }
        }

        /**
         * Always rebuilds; an empty list removes both the header and all templates.
         */
        fun setRemoteBackgrounds(remoteBackgrounds: List<RemoteStoryBackground>)
        {
            this.remoteBackgrounds = remoteBackgrounds
            rebuildItems()
        }
    }

    companion object
    {

        // Same string as RequestKey.Background.value, for callers that use constants rather than
        // the enum.
        const val REQUEST_BACKGROUND = "com.velralia.feature.backgroundselector.StoryBackgroundsFragment.BACKGROUND"

        const val REQUEST_PURCHASE = "com.velralia.feature.backgroundselector.StoryBackgroundsFragment.PURCHASE"
        // Same strings as the BackgroundResultKey values used in the result bundle.
        const val RESULT_BACKGROUND_URI = "uri"
        const val RESULT_BACKGROUND_TYPE = "type"

        // Shared by the grid layout manager and the decoration's column test, so both must agree
        // on two columns.
        const val COLUMNS_COUNT = 2

        // Request code that onActivityResult checks to recognise the camera capture.
        private const val REQUEST_TAKE_PHOTO = 1

        fun newInstance(): StoryBackgroundsFragment =
            StoryBackgroundsFragment()
    }
}
