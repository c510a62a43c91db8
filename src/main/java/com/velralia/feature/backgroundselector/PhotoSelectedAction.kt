/*
 * Click action that reports the chosen photo Uri to the fragment as a gallery background result.
 */
package com.velralia.feature.backgroundselector

import android.net.Uri

internal class PhotoSelectedAction(
    private val fragment: BackgroundSelectorFragment,
    private val photoUri: Uri
) : () -> Unit {

    override fun invoke() {
        fragment.setBackgroundFragmentResult(photoUri, BackgroundImageSource.GALLERY)
    }
}
