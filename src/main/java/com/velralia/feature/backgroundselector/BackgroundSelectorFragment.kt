/*
 * Shows a Compose screen where the user picks a background from a camera shot, a device gallery
 * image or a remote template, and hands the choice back through a fragment result. The view model
 * exposes the flows that the composables collect: templates, gallery URIs, camera and gallery
 * access, the camera surface request, premium status and monetization icon. A tap on an unlocked
 * item sends the Background request key with a uri and a BackgroundImageSource. A tap on a locked
 * premium template sends the Purchase key with an empty bundle. The camera path starts with the
 * LaunchedEffect in onCreateView binding the camera, then goes through the viewfinder tap,
 * takePhoto, TakePicture and the launcher callback. newInstance must be used so the view model
 * finds its argument.
 */
package com.velralia.feature.backgroundselector

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.camera.compose.CameraXViewfinder
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.ExperimentalMaterial3AdaptiveApi
import androidx.compose.material3.adaptive.currentWindowDpSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import coil3.compose.AsyncImage
import com.velralia.core.ErrorDialogManager
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.monetization.MonetizationIcon
import com.velralia.mira.Mira
import com.velralia.styles.robotoFontFamily
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

internal class BackgroundSelectorFragment : MirrorFragment(), DIAware {

    /**
     * Logs template taps and successful camera shots.
     */
    private val mira: Mira by instance()
    /**
     * Shows the error dialog when launching the camera activity throws in takePhoto.
     */
    private val managerErrorDialog: ErrorDialogManager by instance()

    /**
     * The instance() properties above resolve through this container when they are first read.
     */
    override val di: DI by closestDI()

    /**
     * Request keys passed to setFragmentResult, so the receiving side must listen on these exact
     * strings. Background carries the bundle built in setBackgroundFragmentResult. Purchase always
     * carries an empty bundle.
     */
    enum class RequestKey(val value: String) {
        Background("com.velralia.feature.backgroundselector.StoryBackgroundsFragment.BACKGROUND"),
        Purchase("com.velralia.feature.backgroundselector.StoryBackgroundsFragment.PURCHASE"),
    }

    /**
     * Keys inside the Background result bundle: Uri maps to the chosen android.net.Uri and Type to
     * a BackgroundImageSource value.
     */
    enum class BackgroundResultKey(val value: String) {
        Uri("uri"),
        Type("type"),
    }

    /**
     * Lazily created on first access and kept per owner. requireArguments throws if the fragment
     * was not built through newInstance, and the cast fails if the stored value is not a
     * BackgroundType.
     */
    internal val viewModel: BackgroundSelectorViewModel by viewModels {
        val backgroundType = requireArguments().getSerializable(ARGUMENT_BACKGROUND_TYPE) as BackgroundType
        BackgroundSelectorViewModel.Factory(di, BackgroundSelectorViewModel.Arguments(backgroundType))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(inflater.context)
        // Keeps the composition alive until the fragment's view lifecycle is destroyed, rather
        // than disposing it on every window detach.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            val lifecycle = LocalLifecycleOwner.current
            // Keyed on the lifecycle owner, so the effect restarts if the owner changes and is
            // cancelled when the composition leaves. That cancellation ends the camera binding
            // started in runOwnerEffects.
            LaunchedEffect(lifecycle) {
                runOwnerEffects(this@BackgroundSelectorFragment, lifecycle)
            }
            MaterialTheme {
                FragmentComposable()
            }
        }
        return composeView
    }

    @Composable
    private fun FragmentComposable() {
        // Starts as an empty list, so the grid shows only the two headers until the first emission
        // arrives.
        val remoteBackgrounds = viewModel.remoteBackgroundsFlow
            .collectAsStateWithLifecycle(initialValue = emptyList())
        val monetizationIconState = viewModel.monetizationIconStateFlow
            .collectAsStateWithLifecycle()
        val hasPremiumState = viewModel.hasPremiumStateFlow
            .collectAsStateWithLifecycle()

        // Two full-width header items come first, so the template cells that follow always start
        // on a fresh row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(COLUMNS_COUNT),
            modifier = Modifier.background(Color.White)
        ) {
            item(
                key = ComposableKeys.PhotosSection,
                span = { GridItemSpan(COLUMNS_COUNT) }
            ) {
                PhotosSectionComposable()
            }

            item(
                key = ComposableKeys.TemplatesHeaderSection,
                span = { GridItemSpan(COLUMNS_COUNT) }
            ) {
                TemplatesHeaderSectionComposable()
            }

            // Keys use template ids, so ids must be unique within the list, because lazy layouts
            // reject duplicate keys.
            items(
                count = remoteBackgrounds.value.size,
                key = { index: Int ->
                    remoteBackgrounds.value[index].id
                },
                contentType = { index: Int ->
                    index % COLUMNS_COUNT
                }
            ) { index ->
                val background = remoteBackgrounds.value[index]
                // Indices count template items only, since the headers are separate item calls.
                val isLeft = index % COLUMNS_COUNT == 0
                val marginOuter = dimensionResource(R.dimen.fragment_story_backgrounds_background_outer_horizontal_margin)
                val marginInnerHorizontal = dimensionResource(R.dimen.fragment_story_backgrounds_background_inner_horizontal_margin)
                val marginInnerVertical = dimensionResource(R.dimen.fragment_story_backgrounds_background_inner_vertical_margin)
                // Puts the outer margin on the screen edge and the inner margin on the gutter
                // side. For a left cell, start is outer and end is inner. A right cell gets the
                // mirror image, so the gutter between the two columns is twice the inner margin.
                val start = if (isLeft) marginOuter else marginInnerHorizontal
                val end = if (isLeft) marginInnerHorizontal else marginOuter
                // A template counts as locked only when it is premium and the premium state is
                // exactly false.
                val locked = background.isPremium && hasPremiumState.value == false

                Box(
                    modifier = Modifier.padding(
                        start = start,
                        top = 0.dp,
                        end = end,
                        bottom = marginInnerVertical,
                    ),
                    contentAlignment = Alignment.TopStart
                ) {
                    ImagePreviewComposable(
                        imageUrl = background.previewUrl,
                        isLocked = locked,
                        monetizationIconState = monetizationIconState.value,
                    ) {
                        // Logged on every tap, locked or not, before the branch.
                        mira.logEventStoryBackgroundTemplateTapped(background.id, background.isPremium)

                        if (locked) {
                            // No background is returned here. The caller receives only the
                            // purchase request.
                            setFragmentResult(RequestKey.Purchase.value, bundleOf())
                        } else {
                            setBackgroundFragmentResult(background.fullUri, BackgroundImageSource.TEMPLATE)
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun ImagePreviewComposable(
        imageUrl: String,
        isLocked: Boolean,
        monetizationIconState: MonetizationIcon,
        onClick: () -> Unit,
    ) {
        // Square template preview: fillMaxWidth followed by aspectRatio(1f) sizes the cell from
        // the column width. Clipping before clickable keeps the touch ripple inside the rounded
        // corners.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                modifier = Modifier.Companion
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.view_story_background_preview_corner_radius)))
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clickable(onClick = onClick),
                model = imageUrl,
                contentDescription = null,
            )
            // The badge is drawn over the bottom center of the preview, 4dp above its edge, and
            // only for locked templates.
            if (isLocked) {
                Box(
                    modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 4.dp)
                ) {
                    premiumBadgeComposable(monetizationIconState)
                }
            }
        }
    }

    @Composable
    private fun PhotosSectionComposable() {
        // Both access flags are collected here and passed down, so the header hint and the camera
        // tile read the same values.
        val hasCameraAccessState = viewModel.hasCameraAccessStateFlow
            .collectAsStateWithLifecycle()
        val hasPhotosAccessState = viewModel.hasPhotosAccessStateFlow
            .collectAsStateWithLifecycle()

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PhotosHeaderComposable(hasCameraAccessState.value, hasPhotosAccessState.value)

            PhotosItemsComposable(hasCameraAccessState.value, hasPhotosAccessState.value)
        }
    }

    @Composable
    private fun PhotosHeaderComposable(hasCameraAccess: Boolean, hasPhotosAccess: Boolean) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 24.dp, end = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.story_bg_photos_title),
                color = colorResource(R.color.background_selector_header_text),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = robotoFontFamily,
            )
            // Gallery access takes priority: when both permissions are missing, only the gallery
            // hint is shown. The click handler below checks in the same order, so the request
            // matches the text. For example, gallery granted with camera denied shows the
            // no-camera text, and a tap calls requestAccessToCamera.
            val helperTextResource = if (!hasPhotosAccess) {
                R.string.story_bg_no_gallery
            } else if (!hasCameraAccess) {
                R.string.story_bg_no_camera
            } else {
                null
            }
            if (helperTextResource != null) {
                Text(
                    modifier = Modifier.clickable {
                        if (!hasPhotosAccess) {
                            viewModel.requestAccessToGallery()
                        } else if (!hasCameraAccess) {
                            viewModel.requestAccessToCamera()
                        }
                    },
                    text = stringResource(helperTextResource),
                    color = colorResource(R.color.background_selector_camera_roll_tip_text),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = robotoFontFamily,
                )
            }
        }
    }

    @Composable
    private fun TemplatesHeaderSectionComposable() {
        Text(
            text = stringResource(R.string.story_bg_templates_title),
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.fragment_story_backgrounds_horizontal_margin),
                top = dimensionResource(R.dimen.fragment_story_backgrounds_header_vertical_margin),
                bottom = dimensionResource(R.dimen.fragment_story_backgrounds_header_vertical_margin)
            ),
            color = colorResource(R.color.story_background_header_text),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = robotoFontFamily
        )
    }

    /**
     * Every placeholder draws the same image and is left out of accessibility announcements.
     */
    @Composable
    private fun PhotosPlaceholderComposable() {
        // Each placeholder draws the same image and is skipped by accessibility announcements.
        Image(
            painter = painterResource(R.drawable.view_story_background_photos_no_photo),
            contentDescription = null,
        )
    }

    @Composable
    private fun PhotosItemComposable(uri: Uri, onClick: () -> Unit) {
        // Returns the tapped gallery URI directly with the GALLERY source, without going through
        // the view model.
        AsyncImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier.clickable(onClick = onClick)
        )
    }

    @OptIn(ExperimentalMaterial3AdaptiveApi::class)
    @Composable
    private fun PhotosItemsComposable(
        hasCameraAccess: Boolean,
        hasPhotosAccess: Boolean,
    ) {
        // The surface request is null until the camera is bound. The viewfinder needs it together
        // with camera access.
        val cameraSurfaceRequestState = viewModel.cameraSurfaceRequestStateFlow
            .collectAsStateWithLifecycle()
        val galleryImages = viewModel.galleryImagesStateFlow
            .collectAsStateWithLifecycle()

        val photosItemSize = dimensionResource(R.dimen.view_story_background_photos_item_size)
        val photosRightOffset = dimensionResource(R.dimen.view_story_background_photos_item_right_offset)

        val windowSize = currentWindowDpSize()
        // Dp divided by Dp gives a Float, and toInt truncates. For example, a 360dp window with
        // 80dp items and 8dp spacing gives 360/88 ≈ 4.09, plus 2 is 6.09, so 6 placeholders are
        // shown: enough to overrun the visible width.
        val dummyPhotoItemsCount = (windowSize.width / (photosItemSize + photosRightOffset) + 2).toInt()

        Spacer(
            modifier = Modifier
                .height(16.dp)
                .fillMaxWidth(),
        )

        // The row does not scroll without gallery access, so the placeholders stay put.
        LazyRow(
            modifier = Modifier.height(photosItemSize),
            horizontalArrangement = Arrangement.spacedBy(photosRightOffset),
            userScrollEnabled = hasPhotosAccess,
        ) {
            val cameraSurfaceRequest = cameraSurfaceRequestState.value

            // The leading margin lives inside the first item, next to the camera tile, so it
            // scrolls away with the row instead of staying fixed.
            item {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    val startPaddingWidth = dimensionResource(R.dimen.fragment_story_backgrounds_horizontal_margin)

                    Spacer(
                        modifier = Modifier
                            .width(startPaddingWidth)
                            .fillMaxHeight()
                    )

                    Box(
                        modifier = Modifier.size(photosItemSize),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The fallback image covers both missing camera access and a surface
                        // request that has not arrived yet.
                        if (hasCameraAccess && cameraSurfaceRequest != null) {
                            CameraXViewfinder(
                                surfaceRequest = cameraSurfaceRequest,
                                modifier = Modifier
                                    .size(photosItemSize)
                                    .clip(RoundedCornerShape(dimensionResource(R.dimen.view_story_background_photos_item_corner_radius)))
                                    .clickable { takePhoto() }
                            )
                        } else {
                            Image(
                                painter = painterResource(R.drawable.view_story_background_photos_no_camera),
                                contentDescription = null,
                            )
                        }
                    }
                }
            }

            // An empty gallery list, whether from missing access or from having no images, shows
            // placeholders instead.
            if (galleryImages.value.isEmpty()) {
                items(count = dummyPhotoItemsCount) {
                    PhotosPlaceholderComposable()
                }
            } else {
                // Each URI is its own key, so a duplicated URI in the list would break the lazy
                // row.
                items(
                    items = galleryImages.value,
                    key = { item -> item },
                ) { item ->
                    PhotosItemComposable(
                        uri = item,
                        onClick = { setBackgroundFragmentResult(item, BackgroundImageSource.GALLERY) },
                    )
                }
            }
        }
    }

    @Composable
    private fun premiumBadgeComposable(monetizationIcon: MonetizationIcon) = when (monetizationIcon) {
        MonetizationIcon.WHITE_ICON_WITH_TEXT ->
            premiumBadgeComposable(
                textColor = Color.Black,
                iconResId = com.velralia.app.widgets.R.drawable.ic_diamond,
                backgroundResId = com.velralia.app.widgets.R.drawable.ic_monetization_white_with_text,
            )
        MonetizationIcon.PURPLE_ICON_WITH_TEXT ->
            premiumBadgeComposable(
                textColor = Color.White,
                iconResId = com.velralia.app.widgets.R.drawable.ic_diamond,
                backgroundResId = com.velralia.app.widgets.R.drawable.ic_monetization_purple_with_text,
            )
        // Pairs the violet icon with the white text background and black text.
        MonetizationIcon.VIOLET_ICON_WITH_TEXT ->
            premiumBadgeComposable(
                textColor = Color.Black,
                iconResId = com.velralia.app.widgets.R.drawable.ic_premium_violet,
                backgroundResId = com.velralia.app.widgets.R.drawable.ic_monetization_white_with_text,
            )
        MonetizationIcon.WHITE_ICON -> {}
        MonetizationIcon.PURPLE_ICON -> {}
    }

    /**
     * The background drawable is stretched with FillBounds to whatever size the icon, spacer and
     * text give the row.
     */
    @Composable
    private fun premiumBadgeComposable(
        textColor: Color,
        @DrawableRes iconResId: Int,
        @DrawableRes backgroundResId: Int,
    ) {
        Row(
            modifier = Modifier.paint(
                painterResource(backgroundResId),
                contentScale = ContentScale.FillBounds,
            ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(iconResId),
                contentDescription = null,
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = stringResource(R.string.category_name_premium),
                color = textColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = robotoFontFamily,
            )
        }
    }

    /**
     * On every resume the view model is notified and the gallery list is read again, so the strip
     * reflects changes made while the user was on another screen.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onResumeFragment()
        viewModel.refreshGalleryImages()
    }

    /**
     * The bundle holds the uri under BackgroundResultKey.Uri and the source enum under
     * BackgroundResultKey.Type, sent with the Background request key.
     */
    internal fun setBackgroundFragmentResult(uri: Uri, type: BackgroundImageSource) {
        setFragmentResult(
            requestKey = RequestKey.Background.value,
            result = bundleOf(
                BackgroundResultKey.Uri.value to uri,
                BackgroundResultKey.Type.value to type,
            )
        )
    }

    /**
     * Registered while the fragment is being constructed, which the Activity Result API requires.
     * The callback gets only a Boolean, so the photo's URI is read back from the view model's
     * cache. A cancelled shot, or a null cached URI, sends no result.
     */
    private val takePhotoLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { isPhotoTaken ->
        if (isPhotoTaken) {
            mira.logEventAddStoryCameraPhotoTaken()

            viewModel.getCachedPhotoUri()?.let { uri -> setBackgroundFragmentResult(uri, BackgroundImageSource.CAMERA) }
        }
    }

    /**
     * Runs in the view lifecycle scope, so it is cancelled if the view is destroyed while the
     * permission request is suspended. Denied permission and a null generated URI both end without
     * any feedback.
     */
    private fun takePhoto() = viewLifecycleOwner.lifecycleScope.launch {
        if (viewModel.requestCameraPermission()) {
            val uri = viewModel.generatePhotoUri() ?: return@launch

            try {
                // Launching can throw, for example when no activity handles image capture.
                takePhotoLauncher.launch(uri)
            } catch (error: Throwable) {
                // Image can't be taken
                managerErrorDialog.showErrorDialog(error)
            }
        }
    }

    companion object {
        /**
         * Bundle key shared by newInstance and the viewModel factory.
         */
        private const val ARGUMENT_BACKGROUND_TYPE = "background_type"

        /**
         * Drives the grid columns, the header spans, the template content types and the left/right
         * margin choice.
         */
        private const val COLUMNS_COUNT = 2

        /**
         * Stores the BackgroundType that the viewModel factory reads through requireArguments.
         */
        fun newInstance(backgroundType: BackgroundType) =
            BackgroundSelectorFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_BACKGROUND_TYPE to backgroundType,
                )
            }
    }

    /**
     * Stable keys for the two full-width header items. Enum constants are Serializable, which lazy
     * layouts on Android need for item keys.
     */
    private enum class ComposableKeys {
        PhotosSection,
        TemplatesHeaderSection,
    }

}

/**
 * Keeps the camera preview bound to the composition's lifecycle owner until the effect is
 * cancelled.
 */
private suspend fun runOwnerEffects(fragment: BackgroundSelectorFragment, lifecycleOwner: LifecycleOwner) {
    // The owner comes from LocalLifecycleOwner inside the fragment's ComposeView, so it is the
    // fragment's view lifecycle owner.
    fragment.bindCamera(lifecycleOwner)
}
