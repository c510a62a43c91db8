/*
 * Shows a three-column grid of emotion stickers for one face, drawn with Compose inside a
 * ComposeView. The face arrives through the fragment arguments. It goes to a view model that is
 * built lazily by a factory, together with the Kodein container. The grid redraws from the view
 * model's sticker flow, and taps on a sticker or on the back arrow go to the view model. Create
 * the fragment through newInstance, since the view model reads the face from the arguments.
 */
package com.velralia.app.stories.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.SubcomposeAsyncImage
import com.velralia.app.stories.R
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class StoryEmotionsFragment : MirrorFragment(), DIAware {

    companion object {
        private const val ARG_FACE = "face"

        /**
         * Keeps the face in the arguments bundle so it survives fragment recreation; the view
         * model factory reads it back under the same key.
         */
        fun newInstance(face: Face) = StoryEmotionsFragment().apply {
            arguments = bundleOf(
                ARG_FACE to face,
            )
        }
    }

    /**
     * Resolves the nearest Kodein container up the fragment, activity and application chain.
     */
    override val di: DI by closestDI()

    /**
     * The factory runs only when the view model store has no instance yet, first on composition.
     * requireArguments throws if the fragment has no arguments, and the non-null assertion throws
     * if the face is missing.
     */
    private val viewModel: StoryEmotionsViewModel by viewModels {
        StoryEmotionsViewModel.Factory(
            di,
            StoryEmotionsViewModel.Arguments(
                face = requireArguments().getParcelable(ARG_FACE)!!
            )
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun StoryEmotionsScreen() {
        // Collection pauses while the lifecycle is below STARTED; each new list recomposes the
        // grid.
        val emotionStickers by viewModel.emotionStickersFlow
            .collectAsStateWithLifecycle()

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { StoryEmotionsTitle() },
                    navigationIcon = {
                        IconButton(
                            onClick = {
                                viewModel.onBackClicked()
                            }
                        ) {
                            BackIconContent()
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors().copy(
                        containerColor = Color.White
                    )
                )
            },
            containerColor = Color.White
        ) { innerPadding ->
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // Each sticker's hashCode is its item key, so the grid can match items across list
                // updates.
                items(
                    items = emotionStickers,
                    key = { it.hashCode() }
                ) { sticker ->
                    StickerItemComposable(
                        sticker = sticker
                    )
                }
            }
        }
    }

    @Composable
    private fun StoryEmotionsTitle() {
        Text(text = stringResource(R.string.story_emotions_list_title))
    }

    @Composable
    private fun BackIconContent() {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }

    @Composable
    private fun StickerLoadingContent() {
        Box(contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }

    @Composable
    internal fun StickerItemComposable(
        sticker: Sticker
    ) {
        // The sticker's emotion text doubles as the image's accessibility label.
        val emotion = sticker.emoji.emotion

        // The whole Sticker object is passed as the image model. The square aspect ratio makes
        // each cell as tall as its column is wide, a third of the grid width. The loading slot
        // shows a centered spinner until the image arrives.
        SubcomposeAsyncImage(
            model = sticker,
            contentDescription = emotion,
            modifier = Modifier
                .aspectRatio(1f)
                .clickable {
                    viewModel.onStickerClick(sticker)
                },
            loading = {
                StickerLoadingContent()
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The composition is disposed when the fragment's view lifecycle is destroyed, not the
        // fragment's own. A fragment on the back stack therefore drops its UI but keeps the view
        // model.
        return ComposeView(inflater.context).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                // Wraps the screen in a default MaterialTheme; the top bar and background override
                // the container color to white.
                MaterialTheme {
                    StoryEmotionsScreen()
                }
            }
        }
    }
}
