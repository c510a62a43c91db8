/*
 * Extension that binds the fragment's view model to the camera.
 */
package com.velralia.feature.backgroundselector

import androidx.lifecycle.LifecycleOwner

internal suspend fun BackgroundSelectorFragment.bindCamera(lifecycleOwner: LifecycleOwner) {
    viewModel.bindToCamera(lifecycleOwner)
}
