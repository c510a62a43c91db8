/*
 * Holds fixed composable lambdas used as content slots: a close icon, a centered loading spinner
 * for an asynchronously loaded image, and one-line premium button text. Each is a val on a
 * singleton object, so one lambda instance is created and reused rather than rebuilt on each
 * recomposition.
 */
package com.velralia.app.fragments.main.share

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

import com.velralia.app.R

internal object ComposableSingletonsShareStickerFragmentKt {
    // Content slot that renders nothing.
    val lambdaEmptyContent: @Composable () -> Unit = {
    }

    /**
     * The description comes from a string resource, so accessibility services announce it in the
     * current locale.
     */
    val lambdaCloseIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.close),
        )
    }

    /**
     * The scope and Loading state are ignored; fillMaxSize with Center alignment puts the spinner
     * in the middle of the image's area.
     */
    val lambdaLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    color = colorResource(R.color.emoji_loading_placeholder_spinner),
                )
            }
        }

    /**
     * The RowScope receiver matches a button's content slot; the white color is fixed regardless
     * of theme.
     */
    val lambdaPremiumButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.get_premium_btn),
                color = Color.White,
                maxLines = 1,
            )
        }
}
