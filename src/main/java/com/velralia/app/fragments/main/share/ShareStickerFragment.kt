/*
 * Shows a sticker above a grid of share targets, built in Compose, and reports the outcome to the
 * parent fragment through onActivityResult with parentRequestCode and one of the companion result
 * codes. Launch data travels as a hand-written Parcelable Arguments stored under
 * ARGUMENT_ARGUMENTS; the lazy args reads it and passes it to the view model factory. The view
 * model supplies the sticker, share items and lock state as flows, which the composables collect.
 * Emotion taps and share taps go back to the view model. When locked, a translucent overlay covers
 * everything below the sticker image, and scrolling is turned off.
 */
package com.velralia.app.fragments.main.share

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import coil3.compose.SubcomposeAsyncImage
import com.velralia.app.R
import com.velralia.core.data.ShareItem
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.getDrawableResBig
import com.velralia.core.data.repository.getDrawableResIdSmall
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraStickerSource
import com.velralia.styles.robotoFontFamily
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class ShareStickerFragment : MirrorFragment(), DIAware {

	override val di by closestDI()

	/**
	 * Parcelled by hand, so writeToParcel and createFromParcel must handle the fields in exactly
	 * the same order; adding a field means changing both.
	 */
	data class Arguments(
		val sticker: Sticker,
		val section: Int = 0,
		val position: Int = 0,
		val shareSource: MiraStickerSource,
		val stickerPackName: String? = null,
		val categorySource: MiraCategorySource? = null,
		val categoryId: String? = null,
		val customText: String? = null
	) : Parcelable {

		// Enums are written by their name, and nullable strings go through writeString, which
		// accepts null.
		override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
			writeParcelable(sticker, flags)
			writeInt(section)
			writeInt(position)
			writeString(shareSource.name)
			writeString(stickerPackName)
			// writeString can store a null name, but the nullable enum is marked with an int flag
			// first: 0 means null and no name follows, 1 means a name follows.
			if (categorySource == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeString(categorySource.name)
			}
			writeString(categoryId)
			writeString(customText)
		}

		override fun describeContents() = 0

		companion object CREATOR : Parcelable.Creator<Arguments> {

			/**
			 * Reads in the same order as writeToParcel. A missing sticker or shareSource fails on
			 * !!, and valueOf throws if a stored name no longer matches an enum constant.
			 */
			override fun createFromParcel(parcel: Parcel) = with(parcel) {
				Arguments(
					sticker = readParcelable(Arguments::class.java.classLoader)!!,
					section = readInt(),
					position = readInt(),
					shareSource = MiraStickerSource.valueOf(readString()!!),
					stickerPackName = readString(),
					categorySource = if (readInt() == 0) null else MiraCategorySource.valueOf(readString()!!),
					categoryId = readString(),
					customText = readString(),
				)
			}

			/**
			 * Required by Parcelable.Creator; it gives an array of nulls for the platform to fill.
			 */
			override fun newArray(size: Int): Array<Arguments?> = arrayOfNulls(size)
		}
	}

	/**
	 * Read once, on first access, which normally happens when the view model factory runs. It
	 * throws if the fragment was not built through newInstance, because requireArguments or !!
	 * fails.
	 */
	private val args: Arguments by lazy {
		requireArguments().getParcelable(ARGUMENT_ARGUMENTS)!!
	}

	/**
	 * The factory gets the DI container and the arguments, so the view model and its flows are set
	 * up for this one sticker.
	 */
	internal val viewModel: ShareStickerViewModel by viewModels { ShareStickerViewModel.Factory(di, args) }

	@OptIn(ExperimentalMaterial3Api::class)
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		ComposeView(inflater.context).apply {
			setContent {
				MaterialTheme {
					Scaffold(
						topBar = {
							TopAppBar(
								title = { Text(stringResource(R.string.title_share_sticker)) },
								navigationIcon = {
									IconButton(onClick = { cancel() }) {
										Icon(imageVector = Icons.Filled.Close, contentDescription = null)
									}
								},
								colors = TopAppBarDefaults.topAppBarColors().copy(containerColor = Color.White)
							)
						},
					) {
						// Applies the Scaffold's inner padding so the content starts below the top
						// bar; the sticker composable and the overlay both draw inside this Box,
						// and the overlay, drawn later, sits on top.
						Box(modifier = Modifier.padding(it), contentAlignment = Alignment.TopStart) {
							ShareStickerFragmentComposable()
						}
					}
				}
			}
		}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Tied to viewLifecycleOwner, so the callback is removed with the view. While it is
		// enabled, back goes to cancel instead of the default handling, which means the parent
		// always gets a result.
		requireActivity().onBackPressedDispatcher.addCallback(
			viewLifecycleOwner,
			object : OnBackPressedCallback(true) {
				override fun handleOnBackPressed() {
					cancel()
				}
			}
		)

		viewModel.onViewCreated(requireActivity())

		// repeatOnLifecycle starts collectShareStickerEvents each time the view reaches RESUMED
		// and cancels it when the view falls below that state, so it runs only while the screen is
		// in front.
		viewLifecycleOwner.lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				collectShareStickerEvents()
			}
		}
	}

	@Composable
	private fun ShareStickerFragmentComposable() {
		// collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
		// recomposes when a new value arrives.
		val sticker by viewModel.stickerFlow.collectAsStateWithLifecycle()
		val shareItems by viewModel.shareItemsFlow.collectAsStateWithLifecycle()
		val isLocked by viewModel.isLockedFlow.collectAsStateWithLifecycle()

		val emotionChangeable = sticker.emoji.isEmotionChangeable

		// Stays 0 until the sticker image has been laid out; the lock logic below uses 0 to mean
		// "not yet measured".
		val overlayHeightPx = remember { mutableIntStateOf(0) }

		// Adaptive columns fit as many 80dp cells as the width allows, counting the 6dp gaps: on a
		// 360dp width, (360+6)/(80+6) gives 4 columns. Scrolling is turned off while locked, so
		// the overlay stays put.
		LazyVerticalGrid(
			columns = GridCells.Adaptive(minSize = 80.dp),
			modifier = Modifier
				.fillMaxSize()
				.background(color = Color.White),
			verticalArrangement = Arrangement.spacedBy(12.dp),
			horizontalArrangement = Arrangement.spacedBy(6.dp),
			userScrollEnabled = !isLocked,
		) {
			// maxLineSpan makes the sticker fill a whole row whatever the column count is.
			item(
				key = "sticker",
				span = { GridItemSpan(maxLineSpan) },
				contentType = "sticker",
			) {
				// Keeps overlayHeightPx equal to the image's bottom edge in pixels, in its
				// parent's coordinates, rounded to an int.
				SubcomposeAsyncImage(
					model = sticker,
					contentDescription = sticker.emoji.emotion,
					modifier = Modifier
						.fillMaxWidth()
						.aspectRatio(1f)
						.onGloballyPositioned {
							// The locked overlay starts below the sticker
							overlayHeightPx.intValue = it.boundsInParent().bottom.roundToInt()
						},
					loading = {
						CircularProgressIndicator()
					},
				)
			}

			// If unlocked, the targets show at once. If locked, they wait until the sticker has
			// been measured, so they never appear without the overlay that covers them; together
			// with the check below, a locked screen shows only the sticker until overlayHeightPx
			// becomes positive.
			if (!isLocked || overlayHeightPx.intValue > 0) {
				if (emotionChangeable) {
					item(
						key = "emotionSelector",
						span = { GridItemSpan(maxLineSpan) },
						contentType = "emotionSelector",
					) {
						StickerEmotionSelectorComposable()
					}
				}
				// Package names are the lazy keys, so they must be unique within shareItems; a
				// duplicate key makes the lazy grid throw.
				itemsIndexed(items = shareItems, key = { _, item -> item.packageName }) { index, item ->
					ShareTargetGridItemComposable(index = index, item = item)
				}
			}
		}

		// Same condition as the locked branch above, so the overlay appears in the same frame as
		// the targets it covers.
		if (isLocked && overlayHeightPx.intValue > 0) {
			SharingLockedComposable(overlayHeightPx = overlayHeightPx.intValue)
		}
	}

	@Composable
	private fun SharingLockedComposable(overlayHeightPx: Int) {
		val localDensity = LocalDensity.current

		// The outer box fills the whole content area; the visible layer starts lower down.
		Box(
			modifier = Modifier
				.fillMaxSize()
				.clickable(enabled = false, onClick = {}),
		) {
			// Turns the sticker's pixel bottom into dp for the top padding: 1080px at density 3
			// gives 360dp, so the overlay begins right under the sticker.
			Box(
				modifier = Modifier
					.align(Alignment.BottomCenter)
					.fillMaxSize()
					.padding(top = with(localDensity) { overlayHeightPx.toDp() }),
			) {
				// 90%-opaque white lets the hidden targets show through faintly.
				Box(
					modifier = Modifier
						.fillMaxSize()
						.background(color = Color.White.copy(alpha = 0.9f))
				)

				Box(
					modifier = Modifier
						.fillMaxSize()
						.padding(horizontal = 16.dp),
				) {
					Text(
						modifier = Modifier.align(Alignment.Center),
						text = stringResource(id = R.string.monetization_onboarding_get_premium_stickers),
						color = Color.Black,
						fontSize = 24.sp,
						fontWeight = FontWeight.Bold,
						fontFamily = robotoFontFamily,
						textAlign = TextAlign.Center,
					)

					Box(
						modifier = Modifier
							.fillMaxWidth()
							.align(Alignment.BottomCenter)
					) {
						// Sends no intent, only RESULT_CODE_SHOW_MONETIZATION_ONBOARDING. If there
						// is no parent fragment, the tap does nothing.
						Button(
							onClick = {
								parentFragment?.onActivityResult(
									parentRequestCode,
									RESULT_CODE_SHOW_MONETIZATION_ONBOARDING,
									null
								)
							},
							modifier = Modifier
								.fillMaxWidth()
								.height(50.dp),
							shape = RoundedCornerShape(10.dp),
							colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.monetizationOnboardingAccent))
						) {
							Text(
								text = stringResource(id = R.string.monetization_onboarding_use_now),
								fontSize = 16.sp,
								color = Color.White,
								fontFamily = robotoFontFamily
							)
						}

						// Drawn after the Button in the same Box, so the icon lies over the
						// button's right end.
						Image(
							painter = painterResource(id = R.drawable.ic_monetization_promo_unlock_stickers),
							contentDescription = null,
							modifier = Modifier
								.align(Alignment.CenterEnd)
								.padding(end = 16.dp)
						)
					}
				}
			}
		}
	}

	@Composable
	private fun StickerEmotionSelectorComposable() {
		// The highlight is local UI state starting at the first emotion, not read from the
		// sticker. Being in remember, it resets to 0 if this grid item leaves composition.
		val selectedItemIndex = remember { mutableIntStateOf(0) }
		val iconSize = dimensionResource(id = R.dimen.fragment_share_sticker_emotion_icon_size)
		Row(
			modifier = Modifier
				.fillMaxWidth()
				.height(iconSize)
				.padding(top = 2.dp, bottom = 5.dp)
				.background(color = Color.White),
			horizontalArrangement = Arrangement.SpaceEvenly,
			verticalAlignment = Alignment.CenterVertically,
		) {
			// Index order follows the enum's entries. The selected emotion uses the big drawable,
			// and all others use the small one.
			EmotionsRepository.Emotion.entries.forEachIndexed { index, emotion ->
				Image(
					painter = painterResource(
						id = if (index == selectedItemIndex.intValue) {
							emotion.getDrawableResBig()
						} else {
							emotion.getDrawableResIdSmall()
						}
					),
					contentDescription = emotion.name,
					modifier = Modifier
						.size(iconSize)
						.clickable(enabled = true) {
							// Updates the local highlight first, then tells the view model, which
							// handles the sticker change.
							selectedItemIndex.intValue = index
							viewModel.selectEmotion(emotion)
						},
					contentScale = ContentScale.None
				)
			}
		}
	}

	@Composable
	private fun ShareTargetGridItemComposable(index: Int, item: ShareItem) {
		// Starts empty, so the cell shows no text until the caption has loaded.
		val caption = remember { mutableStateOf("") }

		// Loads again only when item changes. A null caption becomes an empty string.
		LaunchedEffect(key1 = item) {
			caption.value = viewModel.getShareTargetItemCaption(item)?.toString() ?: ""
		}

		Column(
			modifier = Modifier.clickable {
				// index is the position in shareItems, passed along with the item the user tapped.
				viewModel.shareSticker(requireActivity(), item, index)
			},
			horizontalAlignment = Alignment.CenterHorizontally,
		) {
			AsyncImage(
				model = item,
				contentDescription = item.packageName,
				modifier = Modifier.size(45.dp)
			)

			Spacer(Modifier.height(8.dp))

			Text(
				modifier = Modifier.wrapContentSize(align = Alignment.Center),
				text = caption.value,
				color = Color.Black,
				style = MaterialTheme.typography.bodyMedium.copy(lineHeight = 14.sp),
				fontSize = 12.sp,
				textAlign = TextAlign.Center,
				overflow = TextOverflow.Ellipsis,
				maxLines = 2,
			)
		}
	}

	/**
	 * Always reports RESULT_CODE_CANCELLED. The sticker is returned in EXTRA_STICKER only if
	 * nothing was shared during this session; otherwise the intent is null.
	 */
	private fun cancel() {
		val intent = if (!viewModel.isSharedDuringSession) {
			Intent().apply {
				putExtra(EXTRA_STICKER, viewModel.sticker)
			}
		} else {
			null
		}
		parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CANCELLED, intent)
	}

	/**
	 * Result codes that this fragment passes to the parent's onActivityResult.
	 */
	companion object {
		const val RESULT_CODE_SHARED = 1
		const val RESULT_CODE_CANCELLED = 2
		const val RESULT_CODE_SHOW_MONETIZATION_ONBOARDING = 3

		const val EXTRA_STICKER = "sticker"

		const val ARGUMENT_ARGUMENTS = "arguments"

		/**
		 * Full form carrying section, position, pack and category details; customText stays null.
		 */
		fun newInstance(
			sticker: Sticker, section: Int, position: Int, shareSource: MiraStickerSource,
			packName: String?, categorySource: MiraCategorySource?, categoryId: String?
		) = ShareStickerFragment().apply {
			arguments = bundleOf(
				ARGUMENT_ARGUMENTS to Arguments(
					sticker = sticker,
					section = section,
					position = position,
					shareSource = shareSource,
					stickerPackName = packName,
					categorySource = categorySource,
					categoryId = categoryId
				)
			)
		}

		/**
		 * section and position fall back to 0, and all optional fields stay null.
		 */
		fun newInstance(sticker: Sticker, shareSource: MiraStickerSource) = ShareStickerFragment().apply {
			arguments = bundleOf(
				ARGUMENT_ARGUMENTS to Arguments(
					sticker = sticker,
					shareSource = shareSource
				)
			)
		}

		/**
		 * The source is fixed to STICKER_CONSTRUCTOR, and the caller's text goes in customText.
		 */
		fun newInstance(sticker: Sticker, customText: String) = ShareStickerFragment().apply {
			arguments = bundleOf(
				ARGUMENT_ARGUMENTS to Arguments(
					sticker = sticker,
					shareSource = MiraStickerSource.STICKER_CONSTRUCTOR,
					customText = customText
				)
			)
		}
	}
}
