/*
 * Chooses the first screen: if ProfileStorage allows moving to the main screen, it opens main with
 * the optional deep link and false as the first argument; otherwise it opens startup and the deep
 * link is not passed on.
 */
package com.velralia.app.main

import android.net.Uri
import com.velralia.core.ActivityNavigator
import com.velralia.core.ProfileStorage

class InitialScreenUseCase(
    private val navigatorActivity: ActivityNavigator,
    private val profileStorage: ProfileStorage
) {

    fun navigateToInitialScreen(deeplink: Uri? = null) {
        val allowedMoveToMainScreen = profileStorage.isAllowedMoveToMainScreen()

        if (allowedMoveToMainScreen) {
            navigatorActivity.navigateToMain(
                false,
                deeplink
            )
        } else {
            navigatorActivity.navigateToStartup()
        }
    }

}
