/*
 * Draws one gallery photo in a lazy list. It reads the Uri at the given index, shows it with
 * Coil's AsyncImage, and on click passes it to the fragment as the chosen gallery background.
 */
package com.velralia.feature.backgroundselector

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import coil3.compose.AsyncImage

internal class PhotoItemContent(
    private val items: List<Any?>,
    private val fragment: BackgroundSelectorFragment
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every item must be a Uri; anything else throws ClassCastException during composition.
        val photoUri = items[index] as Uri
        // Keyed on the fragment and the Uri, so the click action is rebuilt only when one of them
        // changes and stays the same object across recompositions.
        val onClick = remember(fragment, photoUri) {
            PhotoSelectedAction(
                fragment = fragment,
                photoUri = photoUri
            )
        }
        AsyncImage(
            contentDescription = null,
            model = photoUri,
            modifier = Modifier.clickable(
                onClick = onClick
            )
        )
    }
}
