/*
 * Keeps two fixed composable lambdas for the background selector as values of a singleton object,
 * so each lambda is created once and the same instance is returned every time it is read. The
 * first is a lazy grid header item that takes its text, start and vertical padding, and colour
 * from resources, with size, weight and font family fixed in code. The second is a lazy list item
 * that ignores its Int parameter, so every index shows the same image with no content description.
 */
package com.velralia.feature.backgroundselector

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velralia.styles.robotoFontFamily

/**
 * These lambdas can be held here because they capture no state and nothing they draw depends on
 * caller input.
 */
internal object ComposableSingletons {
    object BackgroundSelectorFragmentKt {
        // Header shown above the background templates grid.
        internal val `lambda-1510111741`: @Composable LazyGridItemScope.() -> Unit = {
            Text(
                text = stringResource(R.string.story_bg_templates_title),
                modifier = Modifier.padding(
                    start = dimensionResource(
                        R.dimen.fragment_story_backgrounds_horizontal_margin
                    ),
                    top = dimensionResource(
                        R.dimen.fragment_story_backgrounds_header_vertical_margin
                    ),
                    bottom = dimensionResource(
                        R.dimen.fragment_story_backgrounds_header_vertical_margin
                    )
                ),
                color = colorResource(R.color.story_background_header_text),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = robotoFontFamily
            )
        }

        // Placeholder item shown when there are no photos.
        internal val `lambda1846840354`: @Composable LazyItemScope.(Int) -> Unit = {
            Image(
                painter = painterResource(R.drawable.view_story_background_photos_no_photo),
                contentDescription = null,
                modifier = Modifier
            )
        }
    }
}
