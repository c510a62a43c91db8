/*
 * Decides whether to show the style switcher before the camera: false when
 * DevelopmentUtils.isOblik() holds, else the remote config flag.
 */
package com.velralia.app

import com.velralia.app.utils.DevelopmentUtils
import com.velralia.core.data.repository.RemoteConfigRepository

class ShouldDisplayStyleSwitcherBeforeCameraUseCase(
    private val repositoryRemoteConfig: RemoteConfigRepository,
) {
    /**
     * lazy fixes the first answer for this instance, so later remote config changes aren't seen.
     */
    val shouldDisplayStyleSwitcherBeforeCamera: Boolean by lazy {
        if (DevelopmentUtils.isOblik()) {
            false
        } else {
            repositoryRemoteConfig.shouldDisplayStyleSwitcherBeforeCamera
        }
    }
}
